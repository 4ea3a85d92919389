/*
 * Shows the employer a list of packages fetched from the server and lets each one be added to the
 * cart. onCreate builds the action bar and views, then fetchPackages sends a GET through
 * PackagesFetchTask, whose onResponse either fills the list via showPackageList or opens ShowCart
 * after an add-to-cart POST. Failures and connectivity changes go through setViewState, which
 * switches a no-data panel between a full-screen message and an overlay over the visible list.
 * viewState records which panel is up and requestName which request the retry button repeats,
 * while static Navigator fields such as packageInfo, progressDialog, currentTask and apiResponse
 * carry state shared with other screens.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.maps.model.Marker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.mihnati.employer.R;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import pk.ixrerix.model.Package;
import pk.ixrerix.util.ConnectivityReceiver;

/**
 * requestName and httpMethod are set by fetchPackages and addPackageToCart before any failure
 * panel can appear, because the retry button, onResponse and onConnectivityChanged compare
 * requestName against the packages and add-to-cart resource strings to choose what to show or
 * repeat.
 */
public class ShowPackagesList extends Activity implements ConnectivityReceiver.ConnectivityListener {
	static final CharSequence[] menuOptions = { "Show Details", "Get Directions" };
	LinearLayout addMoreLayout;
	TextView moreJobText;
	/**
	 * Right icon of the Action Bar
	 */
	ImageButton rightIconButton;
	/**
	 * Sliding menu
	 */
	SlidingMenu slidingMenu;
	String emptyText = "";
	/**
	 * String to store labels
	 */
	String label = "";
	/**
	 * String to store notices
	 */
	String notice = "";
	/**
	 * String to store messages
	 */
	String message = "";
	/**
	 * ArrayList to store items in the Cart
	 */
	public ArrayList<CartSummary> items = new ArrayList<CartSummary>();
	Integer pageIndex = 0;
	/**
	 * Variables to store strings
	 */
	String featureName = "", featureCode = "", featureIcon = "";

	int counter = 0;
	View selectedView = null;
	int lastState = 1;

	String selectedName = "";
	String selectedDetails = "";
	String selectedPrice = "";
	String selectedAddress = "";
	String selectedLatitude = "";
	String selectedLongitude = "";
	Boolean isLoading = false;
	EditText searchInput = null;
	Bitmap markerIcon = null;
	HashMap<Marker, Integer> markerPositions = new HashMap<Marker, Integer>();
	Marker selectedMarker = null;

	private PackagesAdapter packagesAdapter;
	private ListView packagesList;
	private String httpMethod;
	private String requestName;

	private ConnectivityReceiver connectionMonitor;

	private Navigator navigator;

	/**
	 * Starts in the normal state, so onConnectivityChanged ignores network events until some
	 * failure panel has been shown.
	 */
	private int viewState = VIEW_STATE_NORMAL;

	/**
	 * View State Constants
	 */
	private final static int VIEW_STATE_NORMAL = 0;
	/**
	 * The two full states hide the list and the add-more row, leaving only the message panel on
	 * screen.
	 */
	private final static int VIEW_STATE_NETWORK_UNAVAILABLE = 1;
	private final static int VIEW_STATE_SERVER_UNREACHABLE = 2;
	/**
	 * Same as the states above, shown over the visible content
	 */
	private final static int VIEW_STATE_SERVER_UNREACHABLE_OVERLAY = 3;
	private final static int VIEW_STATE_NETWORK_UNAVAILABLE_OVERLAY = 4;


	/**
	 * Called after a successful packages response. With at least one package it binds a new
	 * adapter to Navigator.packageInfo's list and dismisses the progress dialog. With none it
	 * shows the no-data panel carrying the server message from Navigator.apiResponse and hides the
	 * panel's action button, so the empty case offers no retry.
	 */
	public void showPackageList() {
		if (Navigator.packageInfo.getListedPackages().size() > 0) {
			contentParent.setVisibility(View.VISIBLE);
			packagesList.setVisibility(View.VISIBLE);
			findViewById(R.id.noDataFound_Parent_view).setVisibility(View.GONE);
			// The adapter keeps the reference it is given, so it reads Navigator's list live and a
			// later clear in fetchPackages also empties what it reports.
			packagesAdapter = new PackagesAdapter(ShowPackagesList.this, Navigator.packageInfo.getListedPackages());

			packagesList.clearChoices();
			packagesList.setSelected(true);
			packagesList.setAdapter(packagesAdapter);

			Navigator.currentActivity = this;

			packagesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A row tap only redraws the rows; adding a package is driven by each row's
					// own cart button.
					packagesAdapter.notifyDataSetChanged();
				}
			});
			addMoreLayout.setVisibility(View.VISIBLE);
			// Registers the same handler onCreate installs, so tapping this row opens
			// ShowProductList in either case.
			addMoreLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent showProductListActivity = new Intent(ShowPackagesList.this, ShowProductList.class);
					startActivity(showProductListActivity);
				}
			});
			if (Navigator.progressDialog != null) {
				// Keeps calling dismiss until isShowing reports false.
				while (Navigator.progressDialog.isShowing()) {
					Navigator.progressDialog.dismiss();
				}
			}
		} else {
			packagesList.setVisibility(View.INVISIBLE);
			findViewById(R.id.noDataFound_Parent_view).setVisibility(View.VISIBLE);
			// These lookups assign the shared panel fields, which setViewState otherwise fills on
			// its first call.
			noDataContainer = (ViewGroup) findViewById(R.id.no_api_response_view_container);
			noDataContainer.setVisibility(View.VISIBLE);
			noDataDescription = (TextView) findViewById(R.id.tv_noDataFound_description);
			noDataDescription.setText(Navigator.apiResponse.message);
			noDataButton = (Button) findViewById(R.id.btn_noDataFound_action);
			noDataButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Applies custom action bar background color.
	 */
	@SuppressLint("NewApi")
	private void applyActionBarColor() {
		findViewById(R.id.actionBar).setBackgroundDrawable(getResources().getDrawable(R.color.blue));
	}

	void setupMoreJob() {
		TextView moreJob = (TextView) findViewById(R.id.tv_more_job);
	}

	@SuppressLint("CutPasteId")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Navigator.appState == null) {
			Navigator.restartApp(ShowPackagesList.this);
			finish();
		} else {
			navigator = (Navigator) getApplication();
			connectionMonitor = new ConnectivityReceiver();

			// Extract Bundle Arguments
			Intent intent = getIntent();
			featureName = intent.getStringExtra("featureName");
			featureCode = intent.getStringExtra("featureCode");
			featureIcon = intent.getStringExtra("featureIcon");
			fromCart = intent.getBooleanExtra("fromCart", false);
			setContentView(R.layout.show_packages_list);
			setupActionBar();

			addMoreLayout = (LinearLayout) findViewById(R.id.linear_layout_add_more);
			contentParent = (ViewGroup) findViewById(R.id.profileParent);
			moreJobText = (TextView) findViewById(R.id.tv_more_job);
			packagesList = (ListView) findViewById(R.id.listOfPackages);
			setViewState(VIEW_STATE_NORMAL);
			// Runs only after addMoreLayout and contentParent exist, because its offline branch
			// calls setViewState, which changes their visibility.
			fetchPackages();
			((Navigator) getApplication()).getTracker(Navigator.TrackerId.APP_TRACKER);

			setupMoreJob();

			addMoreLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent showProductListActivity = new Intent(ShowPackagesList.this, ShowProductList.class);
					startActivity(showProductListActivity);
				}
			});

			// Registering a listener makes the panel clickable, so taps on it are consumed instead
			// of reaching the list beneath an overlay.
			noDataContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
			noDataButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Network states open the system network settings; server states retry.
					// Example: a GET for packages that timed out leaves requestName equal to
					// rest_employer_packages, so a tap calls fetchPackages again.
					switch (viewState) {
						case VIEW_STATE_NETWORK_UNAVAILABLE:
						case VIEW_STATE_NETWORK_UNAVAILABLE_OVERLAY:
							Navigator.openNetworkSettings(ShowPackagesList.this, 1);
							break;
						case VIEW_STATE_SERVER_UNREACHABLE:
						case VIEW_STATE_SERVER_UNREACHABLE_OVERLAY:
							if (requestName.equals(getResources().getString(R.string.rest_employer_packages))) {
								fetchPackages();
							} else if (requestName.equals(getResources().getString(R.string.rest_employer_addtocart))) {

							}
							break;
						default:
							break;
					}
				}
			});
			// The blue action bar applies when the brand name matches the literal checked here or
			// the saved lang preference is ar.
			if (Navigator.getBrandName(this).equals("mihnati") || Navigator.preferences.getString("lang", "").equals("ar")) {
				applyActionBarColor();
			}
		}
	}

	/**
	 * The right icon starts hidden and opens the cart, and the left icon acts as back. The sliding
	 * menu is attached to the window but sliding is disabled, so it opens only through explicit
	 * calls such as toggle in leftMenuClick.
	 */
	public void setupActionBar() {
		ImageButton showHiddenMenu = (ImageButton) findViewById(R.id.ab_left_icon);
		rightIconButton = (ImageButton) findViewById(R.id.ab_right_icon);
		TextView headingView = (TextView) findViewById(R.id.ab_heading);

		Navigator.applyButtonStyle(rightIconButton);
		headingView.setText(getResources().getString(R.string.buy_creadit_heading));
		rightIconButton.setVisibility(View.INVISIBLE);
		rightIconButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Navigator.showCart(ShowPackagesList.this, slidingMenu);
			}
		});

		showHiddenMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		slidingMenu.setSlidingEnabled(false);
	}

	@Override
	public void onBackPressed() {
		// With an overlay panel visible, the first back press only returns to the normal state and
		// keeps the activity open; the next press leaves.
		if ((viewState == VIEW_STATE_SERVER_UNREACHABLE_OVERLAY || viewState == VIEW_STATE_NETWORK_UNAVAILABLE_OVERLAY)
				&& noDataContainer.getVisibility() == View.VISIBLE) {
			setViewState(VIEW_STATE_NORMAL);
			return;
		}
		// When Navigator.showCartOnBack is set, ShowCart is started with type show before this
		// activity finishes, so back lands on the cart.
		if (Navigator.showCartOnBack) {
			Intent intent = new Intent(ShowPackagesList.this, ShowCart.class);
			intent.putExtra("type", "show");
			startActivity(intent);
		}
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

	}


	/**
	 * Posts the package id as a JSON body under packID, with app and user query parameters,
	 * through the same PackagesFetchTask used for the list. Any existing Navigator.cart is reset
	 * first, and onResponse then checks its item count. Offline, it records POST and the
	 * add-to-cart resource and shows the network overlay, so the list stays visible.
	 */
	public void addPackageToCart(String packageId) {
		if (Navigator.isNetworkAvailable(ShowPackagesList.this)) {
			if (Navigator.cart != null) {
				Navigator.cart.reset();
			}
			ArrayList<NameValuePair> parms = new ArrayList<NameValuePair>();

			parms.add(new BasicNameValuePair("appKey", Navigator.appKey));
			parms.add(new BasicNameValuePair("appId", Navigator.appId));
			parms.add(new BasicNameValuePair("user_id", Navigator.companyProfile.getUserId()));

			String requestUrl = getResources().getString(R.string.rest_employer_addtocart);

			JSONObject body = new JSONObject();
			try {
				body.put("packID", packageId);
				String countryId = Navigator.getCountryId();
				// Country rule shared with fetchPackages: the default country id is sent
				// unchanged, any other id except "0" is replaced by the fixed literal below, and
				// "0" sends no country_id at all. Example: an id of "0" that is not the default
				// leaves the parameter out.
				if (countryId.equals(Navigator.defaultCountryId)) {
					parms.add(new BasicNameValuePair("country_id", countryId));
				} else if (!countryId.equals("0")) {
					parms.add(new BasicNameValuePair("country_id", "114" + ""));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			Navigator.ApiRequest request = new Navigator.ApiRequest();
			request.method = "POST";
			request.url = requestUrl;
			request.params = parms;
			request.body = body;
			httpMethod = request.method;
			requestName = requestUrl;
			// The tag here is the request URL, whereas fetchPackages tags its request with the
			// activity name.
			Navigator.requestTag = requestUrl;
			Navigator.currentTask = new PackagesFetchTask().execute(request);
		} else {
			httpMethod = "POST";
			requestName = getResources().getString(R.string.rest_employer_addtocart);
			setViewState(VIEW_STATE_NETWORK_UNAVAILABLE_OVERLAY);
		}

	}

	/**
	 * Clears the shared package list, then issues a GET with app key, app id, user id,
	 * packFor=mobile and the country parameter. A null user id shows a toast and returns before
	 * any request or state change. Offline, it records the packages request and shows the full
	 * network panel.
	 */
	public void fetchPackages() {
		if (Navigator.isNetworkAvailable(ShowPackagesList.this)) {
			Navigator.packageInfo.getListedPackages().clear();
			ArrayList<NameValuePair> parms = new ArrayList<NameValuePair>();

			parms.add(new BasicNameValuePair("appKey", Navigator.appKey));
			parms.add(new BasicNameValuePair("appId", Navigator.appId));
			if (Navigator.companyProfile.getUserId() == null) {
				Toast.makeText(ShowPackagesList.this, "Something went wrong with your user. Please login again", Toast.LENGTH_SHORT).show();
				return;
			}
			parms.add(new BasicNameValuePair("user_id", Navigator.companyProfile.getUserId()));

			String requestUrl = getResources().getString(R.string.rest_employer_packages);

			parms.add(new BasicNameValuePair("packFor", "mobile"));

			String countryId = Navigator.getCountryId();
			if (countryId.equals(Navigator.defaultCountryId)) {
				parms.add(new BasicNameValuePair("country_id", countryId));
			} else if (!countryId.equals("0")) {
				parms.add(new BasicNameValuePair("country_id", "114" + ""));
			}

			Navigator.ApiRequest request = new Navigator.ApiRequest();
			request.method = "GET";
			request.url = requestUrl;
			request.params = parms;
			request.body = null;
			httpMethod = request.method;
			requestName = requestUrl;
			Navigator.requestTag = "ShowPackagesList";
			Navigator.currentTask = new PackagesFetchTask().execute(request);
		} else {
			httpMethod = "GET";
			requestName = getResources().getString(R.string.rest_employer_packages);
			setViewState(VIEW_STATE_NETWORK_UNAVAILABLE);
		}

	}


	/**
	 * Invoked from the menu layout with the tapped view. It first brings MainActivity forward with
	 * CLEAR_TOP and finishes this activity, then forwards the view id to the matching Navigator
	 * helper; an id not listed does nothing beyond the return to MainActivity.
	 */
	public void leftMenuClick(View view) {
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		switch (Integer.valueOf(view.getId())) {
			case R.id.myJobsMenuOption:
				Navigator.showMyJobs(ShowPackagesList.this, slidingMenu);
				break;
			case R.id.updateCompanyMenuOption:
				Navigator.showUpdateCompany(ShowPackagesList.this, slidingMenu);
				break;
			case R.id.cvSearchMenuOption:
				Navigator.showCvSearch(ShowPackagesList.this, slidingMenu);
				break;
			case R.id.postJobsMenuOption:
				Navigator.showPostJob(ShowPackagesList.this, slidingMenu);
				break;
			case R.id.showCartOption:
				Navigator.showCart(ShowPackagesList.this, slidingMenu);
				break;
			case R.id.buyCreditOption:
				Navigator.showBuyCredit(ShowPackagesList.this, slidingMenu);
				break;
			case R.id.showInvoices:
				// Invoices, credit details and contact us also toggle the sliding menu before
				// navigating.
				slidingMenu.toggle();
				Navigator.showInvoices(ShowPackagesList.this, slidingMenu);
				break;
			case R.id.showCreditDetails:
				slidingMenu.toggle();
				Navigator.showCreditDetails(ShowPackagesList.this, slidingMenu);
				break;
			case R.id.contactUsMenuOption:
				slidingMenu.toggle();
				Navigator.showContactUs(ShowPackagesList.this, slidingMenu);
				break;
			case R.id.logOutMenuOption:
				Navigator.logOut(ShowPackagesList.this, slidingMenu);
				break;
		}
	}

	/**
	 * The view is a row's cart button, whose tag getView set to its row position, so the index
	 * picks the same Package from Navigator's list. Example: the third row's button carries tag 2
	 * and adds the package at index 2. With an empty list it opens the contact page in a browser
	 * instead.
	 */
	public void addToCart(View view) {
		if (Navigator.packageInfo.getListedPackages().size() > 0) {
			int index = (Integer) view.getTag();
			addPackageToCart(((Package) Navigator.packageInfo.getListedPackages().get(index)).getId());
		} else {
			startActivity(new Intent("android.intent.action.VIEW",
					Uri.parse("http://hiring.employer-portal.example/contact-us.php")));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The connectivity receiver is registered here only when app state exists; onPause
		// unregisters it.
		if (Navigator.appState == null) {
			Navigator.restartApp(ShowPackagesList.this);
			finish();
		} else {
			connectionMonitor.register(ShowPackagesList.this, this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		connectionMonitor.unregister(this);
	}

	//********* Packages Data Container**********//
	public class PackagesAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public ArrayList<Package> packages = new ArrayList<Package>();

		Package currentItem;

		/**
		 * Stores the caller's list itself, so getCount and getView follow later changes to
		 * Navigator's list.
		 */
		public PackagesAdapter(Context context, ArrayList<Package> packages) {
			inflater = LayoutInflater.from(context);
			this.packages = packages;

		}

		@Override
		public int getCount() {
			return packages.size();
		}

		@Override
		public Object getItem(int index) {
			return packages.get(index);
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports id 0, so row identity comes only from the position.
			return 0;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			// Reuses convertView and its ViewHolder when the ListView supplies one and inflates
			// only for new rows. Each call rebinds the texts, the cart button's position tag and a
			// fresh click listener, because a recycled row may have shown another package.
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.show_packages_listitem_cv_search, null);
				holder = new ViewHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_packages_Name);
				holder.detailsView = (TextView) convertView.findViewById(R.id.tv_packages_Details);
				holder.priceView = (TextView) convertView.findViewById(R.id.tv_packages_price);
				holder.cartButton = (Button) convertView.findViewById(R.id.btn_add_to_cart);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// currentItem is an adapter field overwritten on every call, holding the package of
			// the row bound last.
			currentItem = packages.get(position);
			holder.cartButton.setTag(position);
			holder.nameView.setText(currentItem.getName());
			holder.detailsView.setText(currentItem.getDetails());

			// The price reads currency, a space, then the price. For brands other than the one
			// checked here " + tax" is appended, so currency C and price 500 show "C 500 + tax".
			if (Navigator.getBrandName(ShowPackagesList.this).equals("mihnati")) {
				holder.priceView.setText(Navigator.packageInfo.getCurrency() + " " + currentItem.getPrice());
			}else {
				holder.priceView.setText(Navigator.packageInfo.getCurrency() + " "+ currentItem.getPrice()+" + tax");
			}

			if (Navigator.getBrandName(ShowPackagesList.this).equals("mihnati")) {
				holder.cartButton.setTextColor(getResources().getColor(R.color.white));
			}

			holder.cartButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					addToCart(view);
				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView nameView;
			TextView detailsView;
			TextView priceView;
			Button cartButton;
		}

	}

	/**
	 * Runs one Navigator.ApiRequest off the main thread and hands the ApiResponse to onResponse on
	 * the main thread. The same task serves both the packages GET and the add-to-cart POST, and
	 * onResponse tells them apart by the response's apiName.
	 */
	protected class PackagesFetchTask extends AsyncTask<Navigator.ApiRequest, Void, ApiResponse> {
		public ApiResponse defaultResponse;

		@Override
		protected ApiResponse doInBackground(Navigator.ApiRequest... params) {
			return executeRequest(params);
		}

		@Override
		protected void onPostExecute(ApiResponse result) {
			onResponse(result);
		}

		protected ApiResponse executeRequest(Navigator.ApiRequest... params) {

			try {
				// The fallback is built before the client call, so any exception caught below
				// returns a response with code 0 and the server-unreachable message. Its text is
				// read from Navigator.currentActivity's resources.
				this.defaultResponse = new ApiResponse(ShowPackagesList.this);
				this.defaultResponse.message = Navigator.currentActivity.getResources().getString(R.string.server_unreachable);
				this.defaultResponse.code = 0;
				ApiClient apiClient = new ApiClient();
				return apiClient.execute(params[0].method, params[0].url, params[0].params, params[0].body);
			} catch (SocketTimeoutException e) {

			} catch (ParseException e) {

			} catch (UnknownHostException e) {

			} catch (IOException e) {
			} catch (Exception e) {

			}
			return this.defaultResponse;
		}

		protected void onResponse(ApiResponse result) {
			// No null check here: onPreExecute already dereferences Navigator.progressDialog right
			// after showing it.
			while (Navigator.progressDialog.isShowing()) {
				Navigator.progressDialog.dismiss();
			}
			// Code 11 counts as success. apiName getpackages renders the list; checkout opens
			// ShowCart when the cart holds items and otherwise toasts the server message.
			if (result != null && result.code == 11) {
				addMoreLayout.setVisibility(View.VISIBLE);
				contentParent.setVisibility(View.VISIBLE);
				if (result.apiName.equals("getpackages")) {
					showPackageList();
				} else if (result.apiName.equals("checkout")) {
					if (Navigator.cart.items.size() > 0) {// Code to be executed to show cart summary
						Intent showCart = new Intent(getApplicationContext(), ShowCart.class);
						showCart.putExtra("type", "add");
						showCart.putExtra("fromPackagesDetail", "fromPackagesDetail");
						// The cart is refreshed and flagged updated before ShowCart starts with
						// type add.
						Navigator.refreshCart();
						Navigator.cartUpdated = true;
						startActivity(showCart);
					} else {
						Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_LONG).show();
					}
				}
			} else {
				// On failure the panel depends on connectivity at this moment and on which request
				// ran: add-to-cart failures use overlays so the list stays visible, packages
				// failures use the full panels. Example: a POST timeout while online, with the
				// unreachable message, gives VIEW_STATE_SERVER_UNREACHABLE_OVERLAY.
				if (Navigator.isNetworkAvailable(getApplicationContext())) {
					// This checks Navigator.apiResponse, not the result passed in.
					if (Navigator.apiResponse.message.equals(getString(R.string.server_unreachable))) {
						if (requestName.equals(getResources().getString(R.string.rest_employer_addtocart))) {

							setViewState(VIEW_STATE_SERVER_UNREACHABLE_OVERLAY);
						} else if (requestName.equals(getResources().getString(R.string.rest_employer_packages))) {

							setViewState(VIEW_STATE_SERVER_UNREACHABLE);
						}
						noDataDescription.setText(getString(R.string.retry_if_connected));
					} else {
						// Any other server message is only toasted, leaving the view state
						// unchanged.
						Toast.makeText(getApplicationContext(), Navigator.apiResponse.message, Toast.LENGTH_LONG).show();
					}
				} else {
					if (requestName.equals(getResources().getString(R.string.rest_employer_addtocart))) {
						setViewState(VIEW_STATE_NETWORK_UNAVAILABLE_OVERLAY);
					} else if (requestName.equals(getResources().getString(R.string.rest_employer_packages))) {
						setViewState(VIEW_STATE_NETWORK_UNAVAILABLE);
					}
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			// Cancelling the task also cancels Navigator.currentRequest.
			Navigator.cancelRequest(Navigator.currentRequest);
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			// Clears any panel and shows the progress dialog. Cancelling the dialog cancels
			// Navigator.currentTask and closes this activity with the back slide animation, so
			// abandoning a load leaves the screen.
			setViewState(VIEW_STATE_NORMAL);
			Navigator.showProgressDialog(ShowPackagesList.this, "");
			Navigator.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (Navigator.currentTask != null) {
						Navigator.currentTask.cancel(true);
					}
					finish();
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				}
			});
			super.onPreExecute();
		}
	}

	private ViewGroup contentParent;

	private TextView noDataDescription;
	private Button noDataButton;
	private ViewGroup noDataContainer;

	//----------------connectivity listener overrides----------------------------//
	@Override
	public void onConnectivityChanged(boolean connected) {
		// Ignored while no panel is up. On reconnect the panel switches to the server-unreachable
		// form for the last request, offering retry instead of settings. On disconnect it changes
		// only while the panel is visible, keeping its overlay or full form.
		if (viewState == VIEW_STATE_NORMAL) {
			return;
		}

		if (connected) {
			if (requestName.equals(getResources().getString(R.string.rest_employer_addtocart))) {
				setViewState(VIEW_STATE_SERVER_UNREACHABLE_OVERLAY);
			} else if (requestName.equals(getResources().getString(R.string.rest_employer_packages))) {
				setViewState(VIEW_STATE_SERVER_UNREACHABLE);
			}
		} else if (noDataContainer.getVisibility() == View.VISIBLE) {
			if (viewState == VIEW_STATE_SERVER_UNREACHABLE_OVERLAY || viewState == VIEW_STATE_NETWORK_UNAVAILABLE_OVERLAY) {
				setViewState(VIEW_STATE_NETWORK_UNAVAILABLE_OVERLAY);
			} else {
				setViewState(VIEW_STATE_NETWORK_UNAVAILABLE);
			}
		}
	}

	/**
	 * Set view when network is up or down.
	 *
	 * @param state VIEW_STATE
	 */
	private void setViewState(int state) {
		// The panel views are looked up on the first call, which also makes the parent no-data
		// view visible; later calls reuse the fields.
		if (noDataContainer == null) {
			findViewById(R.id.noDataFound_Parent_view).setVisibility(View.VISIBLE);
			noDataContainer = (ViewGroup) findViewById(R.id.no_api_response_view_container);
			noDataDescription = (TextView) findViewById(R.id.tv_noDataFound_description);
			noDataButton = (Button) findViewById(R.id.btn_noDataFound_action);
		}
		if (Navigator.getBrandName(this).equals("mihnati")) {
			noDataButton.setTextColor(getResources().getColor(R.color.white));
		}
		// 100 ms after the call the soft keyboard is hidden using the panel's window token;
		// HIDE_IMPLICIT_ONLY leaves a keyboard the user opened explicitly.
		noDataContainer.postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(noDataContainer.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		}, 100);

		// viewState is stored before the switch, so a value outside the five constants is recorded
		// without changing any view.
		viewState = state;
		switch (state) {
			case VIEW_STATE_NORMAL:
				// The normal state only hides the panel and does not restore contentParent or
				// addMoreLayout; showPackageList and a successful onResponse make those visible
				// again.
				noDataContainer.setVisibility(View.GONE);
				break;
			case VIEW_STATE_NETWORK_UNAVAILABLE:
				noDataDescription.setText(getString(R.string.server_unreachable_checksettings));
				noDataButton.setText(getResources().getString(R.string.settings_post_job));
				noDataContainer.setBackgroundColor(Color.TRANSPARENT);
				addMoreLayout.setVisibility(View.GONE);
				contentParent.setVisibility(View.GONE);
				noDataContainer.setVisibility(View.VISIBLE);
				break;
			case VIEW_STATE_SERVER_UNREACHABLE:
				noDataDescription.setText(getString(R.string.retry_if_connected));
				noDataButton.setText(getResources().getString(R.string.retry));
				noDataContainer.setBackgroundColor(Color.TRANSPARENT);
				addMoreLayout.setVisibility(View.GONE);
				contentParent.setVisibility(View.GONE);
				noDataContainer.setVisibility(View.VISIBLE);
				break;
			case VIEW_STATE_SERVER_UNREACHABLE_OVERLAY:
				noDataDescription.setText(getString(R.string.retry_if_connected));
				noDataButton.setText(getResources().getString(R.string.retry));
				noDataContainer.setBackgroundColor(getResources().getColor(R.color.overlay_background));
				addMoreLayout.setVisibility(View.VISIBLE);
				contentParent.setVisibility(View.VISIBLE);
				noDataContainer.setVisibility(View.VISIBLE);
				break;
			case VIEW_STATE_NETWORK_UNAVAILABLE_OVERLAY:
				noDataDescription.setText(getString(R.string.server_unreachable_checksettings));
				noDataButton.setText(getResources().getString(R.string.settings_post_job));
				noDataContainer.setBackgroundColor(getResources().getColor(R.color.overlay_background));
				addMoreLayout.setVisibility(View.VISIBLE);
				contentParent.setVisibility(View.VISIBLE);
				noDataContainer.setVisibility(View.VISIBLE);
				break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with the analytics start reported in onStart.
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Same restart guard as onCreate and onResume; analytics start is reported only when app
		// state exists.
		if (Navigator.appState == null) {
			Navigator.restartApp(ShowPackagesList.this);
			finish();
		} else {
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}
	}

	/**
	 * Defaults to false and is overwritten from the fromCart intent extra in onCreate.
	 */
	private boolean fromCart = false;


}
