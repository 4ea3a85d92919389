/*
 * Side-menu fragment that shows the user's profile, a spinner of companies and a column of menu
 * rows, all read from static Navigator state. onCreateView finds the views, fills the spinner and
 * selects the default company, binds the profile, inflates the rows and only then attaches the
 * selection listener. Picking another company sends a PUT through UpdateCompanyTask. On success it
 * rewrites the isDefault flags and starts MainActivity again; on failure or cancel it puts the
 * spinner back on its prior position. Navigator.handleCompanySelection and spinnerInitialized stop
 * selections made in code from sending that request.
 */
package pk.ixrerix.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mihnati.employer.R;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;

import pk.ixrerix.model.StatusRecord;
import pk.meltatec.employer.ApiClient;
import pk.meltatec.employer.BitmapScaler;
import pk.meltatec.employer.MainActivity;
import pk.meltatec.employer.Navigator;
import pk.meltatec.employer.ApiResponse;

public class SlidingMenuFragmentNew extends Fragment {
/**
 * Index of the company the pending request will make default; handleResult reads it once the
 * server confirms.
 */
protected Integer pendingCompanyIndex;
    private TextView designationView;
    private ImageView profilePicView;

    private String profileImageUrl;

    private TextView personName;
    /**
     * Spinner position of the current default company, used to undo a selection when the request
     * fails or is cancelled.
     */
    private int selectedCompanyPosition;

    private Spinner companySpinner;

 
   /**
    * False until the first selection callback, which is skipped; it is reset to false after a
    * failed or cancelled change.
    */
   private boolean spinnerInitialized;
	private String pending_value = "";
	private String defaultValue = "0";
	Integer zeroIndex = 0;
	private ArrayList<String> companies = new ArrayList<String>();
	private ArrayAdapter<String> spinnerAdapter;
	private LinearLayout layoutMenu;
	int menuIndex;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.leftmenu_new, null);
		findView(view);
		bindSpinner();
		bindPlaceHolder();
		bindProfileLayout(view);
		writeMenu();
		// The listener is attached last, after bindSpinner has already set the initial selection.
		initSpinerListener();

		return view;
	}

	/**
	 * Inflates one row per Navigator.menuItems entry, tags the row with the item's key and uses
	 * its index as the view id. Type 0 rows become separators: they are not clickable, title, icon
	 * and counter are hidden and the separator shows. Other rows show a counter badge only when
	 * the count is above zero; for example, 3 shows "3" and 0 hides the badge.
	 */
	private void writeMenu() {
		for (menuIndex = 0; menuIndex < Navigator.menuItems.size(); menuIndex++) {
			final MenuViewHolder holder = new MenuViewHolder();
			LayoutInflater mInflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View menuitem = mInflater.inflate(R.layout.row_menu_item, null);
			holder.maincontainer = (RelativeLayout) menuitem
					.findViewById(R.id.main_container);
			holder.titleMenu = (TextView) menuitem.findViewById(R.id.titleMenu);
			holder.counter = (TextView) menuitem.findViewById(R.id.counter);
			holder.iconMenu = (ImageView) menuitem.findViewById(R.id.iconMenu);
			holder.counterLayout = (RelativeLayout) menuitem
					.findViewById(R.id.counterLayout);
			holder.sepratorMenu = menuitem.findViewById(R.id.sepratorMenu);
			menuitem.setTag(Navigator.menuItems.get(menuIndex).getKey());
			menuitem.setId(menuIndex);
			if (Navigator.menuItems.get(menuIndex).getType() == 0) {
				// runOnUiThread runs the block at once when already on the UI thread and posts it
				// otherwise; text, icon and typeface are set directly below.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						holder.maincontainer.setClickable(false);
						holder.titleMenu.setVisibility(View.GONE);
						holder.iconMenu.setVisibility(View.GONE);
						holder.counterLayout.setVisibility(View.GONE);
						holder.sepratorMenu.setVisibility(View.VISIBLE);
					}
				});
			} else {
				final int count = Navigator.menuItems.get(menuIndex).getCount();
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						holder.titleMenu.setVisibility(View.VISIBLE);
						holder.iconMenu.setVisibility(View.VISIBLE);
						holder.sepratorMenu.setVisibility(View.INVISIBLE);
						if (count > 0) {
							holder.counter.setText(count + "");
							holder.counterLayout.setVisibility(View.VISIBLE);
						} else {
							holder.counterLayout.setVisibility(View.GONE);
						}
					}
				});
			}
			holder.titleMenu.setText(Navigator.menuItems.get(menuIndex).getTitle());
			holder.iconMenu.setImageDrawable(Navigator.menuItems.get(menuIndex).getIcon());
			holder.titleMenu.setTypeface(Navigator.regularTypeface);
			layoutMenu.addView(menuitem);
		}
	}

	private void bindPlaceHolder() {
	}

	protected int typeOne = 1, typeTwo = 2;
	protected String imageType = "image";

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Refreshes Navigator data, then rebuilds the name list in company order. If there are no
	 * companies, no adapter is set and the selection is left untouched.
	 */
	private void bindSpinner() {
		Navigator.updateData();
		companies.clear();
		if (Navigator.companyProfile.companies.size() != 0) {
			for (int i = 0; i < Navigator.companyProfile.companies.size(); i++) {
				StatusRecord r = new StatusRecord();
				r = Navigator.companyProfile.companies.get(i);

				// If several companies are flagged default, the last one wins; if none is, the
				// earlier selectedCompanyPosition stays.
				if (r.isDefault()) {
					selectedCompanyPosition = i;
				}
				String name = r.getName();
				companies.add(name);

			}
			spinnerAdapter = new ArrayAdapter<String>(getActivity(),
					R.layout.spinner_item_withoutbg_smalltext, companies);
			spinnerAdapter
					.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
			companySpinner.setAdapter(spinnerAdapter);
			companySpinner.setSelection(selectedCompanyPosition);
		}
	}

	private void initSpinerListener() {
		companySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// A false flag marks a selection made by restoreSelection; it is consumed here and
				// re-armed without sending a request.
				if (Navigator.handleCompanySelection) {
					// The first callback after the adapter's initial selection only arms later
					// handling.
					if (spinnerInitialized) {
						Integer selectionPosition = (Integer) position;
						StatusRecord r = Navigator.companyProfile.companies.get(selectionPosition);
						pendingCompanyIndex = selectionPosition;
						changeDefaultCompany(r.getCode());
					} else {
						spinnerInitialized = true;
					}
				} else {
					Navigator.handleCompanySelection = true;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	/**
	 * Builds the form parameters and a URL from the rest_employer_change_default_company string
	 * with the company code and "/" appended. The task is stored in Navigator.currentTask so the
	 * progress dialog's cancel can stop it. Any exception thrown while starting it shows a
	 * server_unreachable toast.
	 */
	public void changeDefaultCompany(String company_code) {
		ArrayList<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("appKey", Navigator.appKey));
		valuePairs.add(new BasicNameValuePair("appId", Navigator.appId));
		String url = getResources().getString(
				R.string.rest_employer_change_default_company)
				+ company_code + "/";
		valuePairs.add(new BasicNameValuePair("user_id", Navigator.companyProfile.getUserId()));
		valuePairs.add(new BasicNameValuePair("isDefault", "Y"));
		valuePairs.add(new BasicNameValuePair("rows", Navigator.rowsPerPage));

		try {
			Navigator.ApiRequest t = new Navigator.ApiRequest();
			t.method = "PUT";
			t.url = url;
			t.params = valuePairs;
			t.body = null;
			Navigator.requestTag = t.url;
			Navigator.currentTask = new UpdateCompanyTask().execute(t);
		} catch (Exception ex) {
			Toast.makeText(getActivity(), R.string.server_unreachable,
					Toast.LENGTH_LONG).show();
		}
	}

	protected class UpdateCompanyTask extends
			AsyncTask<Navigator.ApiRequest, Integer, ApiResponse> {
		/**
		 * Holds the default failure response until the client call replaces it.
		 */
		public ApiResponse result;

		@Override
		protected void onPreExecute() {
			Navigator.showProgressDialog(getActivity(), "", false);
			// Cancelling the dialog cancels the shared current task, so onCancelled runs instead
			// of onPostExecute.
			Navigator.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					if (Navigator.currentTask != null) {
						Navigator.currentTask.cancel(true);
					}
				}
			});
			super.onPreExecute();

		}

		@Override
		protected ApiResponse doInBackground(Navigator.ApiRequest... params) {

			try {
				// Default response, returned when the request fails
				result = new ApiResponse(getActivity());
				result.message = Navigator.currentContext.getResources().getString(
						R.string.server_unreachable);
				// Code 0 differs from the success code 11, so a failed call lands in
				// handleResult's error branch.
				result.code = 0;
				ApiClient client = new ApiClient();
				result = client.execute(params[0].method, params[0].url, params[0].params,
						params[0].body);
			} catch (ParseException pe) {

			} catch (SocketTimeoutException ste) {

			} catch (UnknownHostException uhe) {

			} catch (IOException ioe) {

			} catch (Exception ex) {

			}
			// Exceptions are swallowed: result is then the default response, or null if building
			// that response threw.
			return result;
		}

		@Override
		protected void onPostExecute(ApiResponse response) {
			// Dismisses repeatedly until the dialog no longer reports itself as showing.
			for (; Navigator.progressDialog.isShowing();) {
				Navigator.progressDialog.dismiss();
			}
			handleResult(response);
			super.onPostExecute(response);
		}

		protected void handleResult(ApiResponse response) {
			if (response != null) {
				// Code 11 means success, and apiName tells which call is being answered.
				if (response.code == 11) {
					if (response.apiName.equals("employerCompany")) {
						// For an employerCompany answer, the dialog is closed only when companies
						// exist.
						if (Navigator.companyProfile.companies.size() > 0) {
							if (Navigator.progressDialog != null) {
								for (; Navigator.progressDialog.isShowing() == true;) {
									Navigator.progressDialog.dismiss();
								}
							}
						}
					} else if (response.apiName
							.equals("updateDefaultCompany")) {
						Toast.makeText(getActivity(), response.message,
								Toast.LENGTH_LONG).show();
						// Only the pending index is marked "Y" and every other company "N"; for
						// example, pending 2 of 4 gives N, N, Y, N. The activity is then
						// relaunched with the slidingMenu extra.
						for (int i = 0; i < Navigator.companyProfile.companies.size(); i++) {
							StatusRecord r = new StatusRecord();
							r = Navigator.companyProfile.companies.get(i);
							// Set to the confirmed index, so any later undo returns to the new
							// default company.
							selectedCompanyPosition = pendingCompanyIndex;
							if (i != pendingCompanyIndex) {
								r.setIsDefault("N");
								Navigator.companyProfile.companies.set(i, r);
							} else {
								r.setIsDefault("Y");
								Navigator.companyProfile.companies.set(i, r);
							}
						}
						Intent intent = new Intent(Navigator.currentContext,
								MainActivity.class);
						intent.putExtra("slidingMenu", true);
						Navigator.currentContext.startActivity(intent);
					}
				} else {
					Toast.makeText(getActivity(), R.string.server_unreachable,
							Toast.LENGTH_LONG).show();
					// Restores the prior position without animation and clears spinnerInitialized,
					// so the callback this fires is skipped instead of sending another request.
					companySpinner.setSelection(selectedCompanyPosition, false);
					spinnerInitialized = false;
				}
			}
		}

		@Override
		protected void onCancelled() {
			// Aborts the in-flight HTTP request, then restores the spinner the same way as a
			// failure does.
			if (Navigator.currentRequest != null) {
				Navigator.currentRequest.abort();
			}
			companySpinner.setSelection(selectedCompanyPosition, false);
			spinnerInitialized = false;
			// The base onCancelled runs only when no pending requests remain.
			if (Navigator.pendingRequests.size() == 0) {
				super.onCancelled();
			}
		}
	}

	/**
	 * Shows name and designation, then a placeholder avatar scaled to 120 and tagged "rounded".
	 * The real image is loaded only when the URL is non-empty. applyTypefaces ignores its View
	 * argument, which is why refresh callers can pass null.
	 */
	private void bindProfileLayout(View v) {
		this.personName.setText(Navigator.companyProfile.profile.getName());
		this.designationView.setText(Navigator.companyProfile.profile.getDesignation());
		this.profileImageUrl = Navigator.companyProfile.profile.getImageUrl();

		Bitmap tempPic = BitmapFactory.decodeResource(getResources(),
				R.drawable.pic_avatar);
		tempPic = BitmapScaler.scale(tempPic, 120);
		this.profilePicView.setTag("rounded");
		this.profilePicView.setImageBitmap(tempPic);

		if (!this.profileImageUrl.equals(""))
			Navigator.loadImage(profileImageUrl, this.profilePicView);
		applyTypefaces(v);
	}

	/**
	 * Must run before every other binding step, since they all use these fields; profileImageUrl
	 * starts out empty.
	 */
	private void findView(View v) {

		this.profilePicView = (ImageView) v
				.findViewById(R.id.profile_pic_leftmenu);
		this.personName = (TextView) v.findViewById(R.id.personName);
		this.designationView = (TextView) v.findViewById(R.id.personDesig);
		this.profileImageUrl = "";
		companySpinner = (Spinner) v.findViewById(R.id.companySpinner);
		layoutMenu = (LinearLayout) v.findViewById(R.id.menuLayout);

	}

	/**
	 * Groups one row's views so the runnables in writeMenu can reach them after the loop moves on.
	 */
	static class MenuViewHolder {
		TextView titleMenu;
		TextView counter;
		RelativeLayout counterLayout;
		ImageView iconMenu;
		RelativeLayout maincontainer;
		View sepratorMenu;
	}


	void applyTypefaces(View v) {

		personName.setTypeface(Navigator.headingTypeface);
		designationView.setTypeface(Navigator.regularTypeface);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Re-binds the profile and moves the spinner to the first company flagged default without
	 * sending a request. handleCompanySelection is cleared only when the position actually
	 * changes, so the resulting callback is skipped.
	 */
	public void restoreSelection() {
		bindProfileLayout(null);
		if (Navigator.companyProfile.companies != null) {
			for (Integer i = 0; i < Navigator.companyProfile.companies.size(); i++) {
				if (Navigator.companyProfile.companies.get(i).isDefault) {
					if (companySpinner.getSelectedItemPosition() != i) {
						Navigator.handleCompanySelection = false;
						companySpinner.setSelection(i, false);
					}
					break;
				}
			}
		}
	}

	public void refreshProfile() {
		bindProfileLayout(null);
	}

	/**
	 * Old rows must be removed first, because writeMenu only appends rows.
	 */
	public void refreshMenu() {
		Navigator.updateData();// update data
		layoutMenu.removeAllViews();// remove old menus
		writeMenu();// write menus again
	}

}
