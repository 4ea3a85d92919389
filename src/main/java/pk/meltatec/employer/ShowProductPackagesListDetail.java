/*
 * Shows the purchasable packages of one feature and lets the employer add one to the cart or, for
 * premium features, ask to be contacted by sales. onCreate reads the feature from the intent,
 * inflates the layout variant for that feature and calls requestPackages. A RequestTask then runs
 * the HTTP call in the background, and handleResponse routes the result by API name to
 * showPackages, to the cart screen or to a message dialog. showPackages picks one of four layouts:
 * a no-data message, a ListView for CV search, a premium description with a contact button, or a
 * three-per-row grid built by buildRows and buildGrid. Failures and offline cases go through
 * showActionState, and its viewState together with the last actionName decide what the action
 * button and connectivity changes retry.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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

import pk.ixrerix.model.JobPosting;
import pk.ixrerix.model.Package;
import pk.ixrerix.util.ConnectivityReceiver;

/**
 * Implements ConnectivityListener so the retry or settings message can switch variant when the
 * network comes or goes; the receiver is registered in onResume and unregistered in onPause.
 */
public class ShowProductPackagesListDetail extends com.actionbarsherlock.app.SherlockFragmentActivity
		implements ConnectivityReceiver.ConnectivityListener {

	TextView packagesNameView;
	TextView packagesDetailsView;
	Button contactSalesButton;
	RelativeLayout mainLayout;
	RelativeLayout actionBarLayout;
	private ListView packagesList;
	String title = "";
	String summary = "";
	String note = "";
	String message = "";
	public ArrayList<CartSummary> cartSummaries = new ArrayList<CartSummary>();
	RelativeLayout noDataContainer;
	Button noDataAction;
	ImageView noDataImage;
	TextView noDataDescription;
	TextView headingView;
	Integer count = 0;
	String featureName = "";
	String featureCode = "";
	String featureIcon = "";
	LinearLayout dynamicLayout;
	TextView featureNameView;
	TextView featureDetailsView;
	Button addToCartButton;
	View pendingView = null;
	/**
	 * Set once a grid item is tapped; the add-to-cart button is enabled only from that click
	 * handler.
	 */
	boolean hasSelection = false;
	LinearLayout itemMainLayout;
	String language = "";
	/**
	 * 1-based number of the next package buildGrid places; as a field it carries over between rows
	 * and between calls, starting at 1.
	 */
	int nextItem = 1;
	TextView detailView;
	String jobId = "";
	ScrollView featureScrollView;
	ScrollView premiumScrollView;
	LayoutInflater featureInflater;
	LayoutInflater premiumInflater;
	View featureView;
	View premiumView;
	/**
	 * In the grid it is the tapped item view, in the list a detached View carrying only the index
	 * tag; the state 3 retry passes it back to addToCart.
	 */
	View selectedView; // holds a reference of currently selected View
	ArrayList<View> itemViews = new ArrayList<View>();

	/**
	 * The grid cell whose tick is showing, so the next tap can hide it before ticking the new one;
	 * null until the first tap.
	 */
	RelativeLayout selectedItemLayout = null;

	private ShowProductPackagesListDetail.PackagesAdapter packagesAdapter;
	/**
	 * Endpoint name of the last request started or deferred while offline; the action button and
	 * onConnectivityChanged compare it to decide what to retry.
	 */
	private String actionName = "";
	private String requestMethod;
	/**
	 * 0 hides the message container, 1 and 2 show settings or retry in place of the list, 3 and 4
	 * show retry or settings as an overlay over the list; only showActionState writes it.
	 */
	private int viewState = 0;
	private TextView messageView;
	private Button actionButton;
	SlidingMenu slidingMenu;
	/**
	 * Looked up lazily by the first showActionState call, together with messageView and
	 * actionButton.
	 */
	private ViewGroup noApiResponseContainer;
	private ConnectivityReceiver connectivityReceiver;

	static final CharSequence[] OPTIONS = new CharSequence[] { "Show Details", "Get Directions", };
	TextView jobLabelView;
	ImageView numberingImage;
	ImageView tickImage;
	TextView priceView;

	/**
	 * Zero-based index into the package list for the current choice, set by list and grid taps and
	 * read by addToCartFeatureJob.
	 */
	Integer selectedIndex = 0;

	String label = "";
	String subLabel = "";
	String hint = "";
	String prefix = "";
	String suffix = "";

	String tag = "";

	Boolean flagged = false;

	EditText searchField = null;
	Bitmap bitmap = null;

	HashMap<Marker, Integer> markerIndex = new HashMap<Marker, Integer>();
	Marker selectedMarker = null;
	/**
	 * 
	 * Action Bar
	 */
	@SuppressLint("NewApi")
	public void setupActionBar(View view, final String heading) {
		// The bar gets a blue background for one brand, and for any brand when the saved language
		// is Arabic.
		if (Navigator.getBrandName(this).equals("mihnati")) {
			final View actionBarLayout = view.findViewById(R.id.actionBar);
			actionBarLayout.setBackgroundDrawable(this.getResources().getDrawable(R.color.blue));
		} else if (Navigator.preferences.getString("lang", "").equals("ar")) {
			final View actionBarLayout = view.findViewById(R.id.actionBar);
			actionBarLayout.setBackgroundDrawable(this.getResources().getDrawable(R.color.blue));
		}
		final ImageButton leftMenuButton = (ImageButton) view.findViewById(R.id.ab_left_icon);
		final TextView headingText = (TextView) view.findViewById(R.id.ab_heading);
		headingText.setText(heading);
		// The left icon acts as back, so it goes through onBackPressed and its overlay handling.
		leftMenuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ShowProductPackagesListDetail.this.onBackPressed();
			}
		});

		// menu
		slidingMenu = new SlidingMenu(this);
		// Each call builds a new SlidingMenu and replaces the field; sliding is disabled, so the
		// menu opens only through toggle calls.
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		slidingMenu.setSlidingEnabled(false);
	}

	/**
	 * Called from handleResponse once the packages call succeeds; it reads Navigator.packageInfo
	 * and chooses a layout by featureName. Example: any feature other than the premium ones with 0
	 * packages gets the no-data message, "CV Search Engine" with 4 packages gets a four-row list,
	 * and any other name with 7 packages gets the grid.
	 */
	@SuppressWarnings({ "rawtypes" })
	public void showPackages() {
		// The list and heading are shown first and the no-response container hidden; the branches
		// below may hide the list again.
		packagesList.setVisibility(View.VISIBLE);
		noApiResponseContainer.setVisibility(View.GONE);
		headingView.setVisibility(View.VISIBLE);
		headingView.setText(Navigator.packageInfo.title);

		// An empty result for a non-premium feature shows the server's message with no action
		// button; premium features still show their description even without packages.
		if (Navigator.packageInfo.packages.size() <= 0 && !featureName.equals("Premium Select")
				&& !featureName.equals("Premium Select with InstaMatch")) {
			viewState = 0;
			packagesList = (ListView) findViewById(R.id.listOfPackages);
			packagesList.setVisibility(View.GONE);
			noDataContainer.setVisibility(View.VISIBLE);
			noDataAction = (Button) findViewById(R.id.btn_noDataFound_action);
			noDataImage = (ImageView) findViewById(R.id.imgView_noDataFound_Image);
			noDataDescription = (TextView) findViewById(R.id.tv_noDataFound_description);
			noDataDescription.setText(Navigator.apiResponse.message);
			if (Navigator.getBrandName(this).equals("mihnati")) {
				noDataAction.setTextColor(getResources().getColor(R.color.white));
			}
			noDataAction.setVisibility(View.GONE);

		} else if (featureName.equals("CV Search Engine")) {
			// Only the CV search feature uses the ListView; a row tap just records the index and
			// redraws, while each row's own add button adds that row's package.
			packagesAdapter = new ShowProductPackagesListDetail.PackagesAdapter(this, Navigator.packageInfo.packages);
			packagesList = (ListView) findViewById(R.id.listOfPackages);
			packagesList.clearChoices();
			packagesList.setSelected(true);
			packagesList.setAdapter(packagesAdapter);
			// RequestTask.doRequest reads its fallback message through Navigator.currentActivity.
			Navigator.currentActivity = this;

			packagesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView parent, View v, int position, long id) {
					selectedIndex = position;
					packagesAdapter.notifyDataSetChanged();
				}
			});
		}

		else if (featureName.equals("Premium Select")
				|| featureName.equals("Premium Select with InstaMatch")) {
			// The activity's own action bar is hidden because premiumView carries its own, set up
			// by setupActionBar below.
			mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
			actionBarLayout = (RelativeLayout) findViewById(R.id.actionBar);
			actionBarLayout.setVisibility(View.GONE);
			packagesList = (ListView) findViewById(R.id.listOfPackages);
			packagesList.setVisibility(View.GONE);
			premiumScrollView.setVisibility(View.VISIBLE);
			packagesNameView = (TextView) premiumView.findViewById(R.id.tv_packages_name);
			packagesDetailsView = (TextView) premiumView.findViewById(R.id.tv_packages_Details);
			contactSalesButton = (Button) premiumView.findViewById(R.id.btn_contact_sales_person);
			packagesNameView.setVisibility(View.GONE);

			packagesDetailsView.setText((Navigator.packageInfo.getDescription()));
			if (Navigator.getBrandName(this).equals("mihnati")) {
				contactSalesButton.setTextColor(getResources().getColor(R.color.white));
			}

			contactSalesButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Starts the contact-sales POST; its result comes back through handleResponse
					// as contactsales.
					requestContactSales();
				}
			});
			mainLayout.addView(premiumView); // add the view as View Object inside mainLayout
			setupActionBar(premiumView, (Navigator.packageInfo.title));
		}

		else {
			// Every remaining feature gets the grid layout.
			showFeatureLayout();
		}

		// The progress dialog shown by RequestTask.onPreExecute is closed here as well as in
		// handleResponse.
		if (null != Navigator.progressDialog) {
			while (Navigator.progressDialog.isShowing()) {
				Navigator.progressDialog.dismiss();
			}
		}
	}

	/**
	 * Builds the grid screen: hides the activity's action bar and list, fills featureView's
	 * description, adds one row per three packages through buildRows, then attaches featureView to
	 * mainLayout and sets up its action bar. It needs featureView and featureScrollView, which
	 * onCreate inflates only for features other than premium and CV search.
	 */
	void showFeatureLayout()
	{

		// Top jobs details - view purchase/add
		mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
		actionBarLayout = (RelativeLayout) findViewById(R.id.actionBar);
		actionBarLayout.setVisibility(View.GONE);
		packagesList = (ListView) findViewById(R.id.listOfPackages);
		packagesList.setVisibility(View.GONE);
		featureScrollView.setVisibility(View.VISIBLE);
		featureNameView = (TextView) featureView.findViewById(R.id.tv_packages_Name);
		featureDetailsView = (TextView) featureView.findViewById(R.id.tv_packages_Details_one);
		addToCartButton = (Button) featureView.findViewById(R.id.btn_add_to_cart);
		featureNameView.setVisibility(View.VISIBLE);
		featureDetailsView.setText((Navigator.packageInfo.getDescription()));

		dynamicLayout = (LinearLayout) featureView.findViewById(R.id.linaer_dynamic_layout_main);
		featureNameView.setVisibility(View.GONE);
		featureDetailsView.setText((Navigator.packageInfo.getDescription()));
		buildRows(Navigator.packageInfo.getPackages().size());

		mainLayout.addView(featureView); // add the view as View Object inside mainLayout
		setupActionBar(featureView, (Navigator.packageInfo.title));
	}

	void initViews() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without app state the app is restarted and this activity closed; onStart and onResume
		// make the same check.
		if (Navigator.appState == null) {
			Navigator.restartApp(this);
			finish();
		} else {
			new JobPosting().reset();
			language = Navigator.preferences.getString("lang", "");
			connectivityReceiver = new ConnectivityReceiver();
			Intent i = getIntent();
			// featureCode becomes the packCode sent by requestPackages, and featureName selects
			// the layout in showPackages.
			featureName = i.getStringExtra("featureName");
			featureCode = i.getStringExtra("featureCode");
			featureIcon = i.getStringExtra("featureIcon");
			// show the content view
			setContentView(R.layout.show_product_packages_list_detail);
			packagesList = (ListView) findViewById(R.id.listOfPackages);
			mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
			noDataContainer = (RelativeLayout) findViewById(R.id.no_api_response_view_container);

			// The activity's own action bar starts with an empty heading; headingView gets the
			// title later in showPackages.
			setupActionBar(findViewById(R.id.actionBar), "");
			headingView = (TextView) findViewById(R.id.ab_heading);
			headingView.setVisibility(View.VISIBLE);

			// Premium features get premiumView, CV search gets neither inflated view, and every
			// other feature gets featureView; the scroll views start invisible and showPackages
			// reveals the one in use.
			if (!featureName.equals(getString(R.string.premium_select_heading))
					&& !featureName.equals(getString(R.string.premium_select_with_instamatch_heading))) {
				if (!featureName.equals("CV Search Engine")) {
					featureInflater = (LayoutInflater) getApplicationContext()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					featureView = featureInflater.inflate(R.layout.show_packages_listitem_feature_or_top_job,
							null);
					TextView headingView = (TextView) featureView.findViewById(R.id.ab_heading);
					headingView.setText((Navigator.packageInfo.title));
					featureScrollView = (ScrollView) featureView.findViewById(R.id.scroll_view);
					featureScrollView.setVisibility(View.INVISIBLE);
				}
			} else {
				premiumInflater = (LayoutInflater) getApplicationContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				premiumView = premiumInflater.inflate(R.layout.show_packages_listitem_premimum_job, null);
				TextView headingView = (TextView) premiumView.findViewById(R.id.ab_heading);
				headingView.setText((Navigator.packageInfo.title));
				premiumScrollView = (ScrollView) premiumView.findViewById(R.id.scroll_view);
				premiumScrollView.setVisibility(View.INVISIBLE);
			}
			// Must run before the listeners below, because its first call looks up
			// noApiResponseContainer and actionButton, which are null until then.
			showActionState(0);
			// request the packages from the server
			requestPackages();

			// Google Analytics
			Navigator global = ((Navigator) getApplication());
			global.getTracker(Navigator.TrackerId.APP_TRACKER);

			initViews();

			// Swallow clicks on the response container
			noApiResponseContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
				}
			});

			// Button click
			actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The button's meaning follows viewState: 1 and 4 open network settings, 2
					// retries the packages request, and 3 repeats the last action named in
					// actionName.
					switch (viewState) {
					case 1:
						if (Navigator.getBrandName(ShowProductPackagesListDetail.this).equals("mihnati")
								|| Navigator.preferences.getString("lang", "").equals("ar")) {
							Navigator.openNetworkSettings(ShowProductPackagesListDetail.this, 1);
						} else {
							Navigator.openNetworkSettings(ShowProductPackagesListDetail.this, 1);
						}
						break;
					case 2:
						requestPackages();
						break;
					case 3:
						if (actionName.equals(getResources().getString(R.string.rest_employer_packages))) {
							requestPackages();
						} else if (actionName.equals(getResources().getString(R.string.rest_employer_addtocart))) {
							// addToCart reads the package index from selectedView's tag, which was
							// kept from the tap whose request failed.
							addToCart(selectedView);
						}

						else if (actionName.equals("contactSales")) {
							Intent browserIntent = new Intent(Intent.ACTION_VIEW,
									Uri.parse("http://hiring.example/contact-us.php"));
							startActivity(browserIntent);
						}

						break;
					case 4:
						Navigator.openNetworkSettings(ShowProductPackagesListDetail.this, 1);
						break;
					default:
						break;
					}
				}
			});

			// Applies the same blue action bar rule as setupActionBar to the activity's own bar.
			if (Navigator.getBrandName(this).equals("mihnati")) {
				applyBlueActionBar();
			} else if (Navigator.preferences.getString("lang", "").equals("ar")) {
				applyBlueActionBar();
			}
		}
	}

	@SuppressLint("NewApi")
	private void applyBlueActionBar() {
		final View actionBarLayout = this.findViewById(R.id.actionBar);
		actionBarLayout.setBackgroundDrawable(this.getResources().getDrawable(R.color.blue));
	}

	@Override
	public void onBackPressed() {
		// While an overlay variant (3 or 4) is visible, back only hides the message; otherwise the
		// activity closes with the slide-out transition.
		if ((viewState == 3 || viewState == 4)
				&& noApiResponseContainer.getVisibility() == View.VISIBLE) {
			showActionState(0);

		} else {
			super.onBackPressed(); // To show slide animation on back press
			super.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

		}
	}

	// Method to request contact sales
	public void requestContactSales() {

		// Sends appKey, appId and user_id as params and prodType in the JSON body. While offline
		// it records the method and action and shows the settings overlay (state 4) instead.
		if (Navigator.isNetworkAvailable(this) == true) {
			ArrayList<NameValuePair> params1 = new ArrayList<NameValuePair>();
			params1.add(new BasicNameValuePair("appKey", Navigator.appKey));
			params1.add(new BasicNameValuePair("appId", Navigator.appId));
			params1.add(new BasicNameValuePair("user_id", Navigator.companyProfile.getUserId()));
			actionName = getResources().getString(R.string.rest_employer_contact_sales);
			JSONObject params = new JSONObject();
			try {
				params.put("prodType", "PJ");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				Navigator.ApiRequest task = new Navigator.ApiRequest();
				task.method = "POST";
				task.url = actionName;
				task.params = params1;
				task.body = params;
				Navigator.requestTag = actionName;
				// The task is kept in Navigator.currentTask so the progress dialog's cancel
				// handler can cancel it.
				Navigator.currentTask = (AsyncTask) new RequestTask().execute(task); // send the request
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			requestMethod = "POST";
			actionName = getResources().getString(R.string.rest_employer_contact_sales);
			showActionState(4);
		}

	}

	/**
	 * Posts packID, plus jid when the intent has that extra, to the add-to-cart endpoint. While
	 * offline it shows the settings overlay, so the action button or a reconnect can retry.
	 */
	public void addPackageToCart(String code) {
		if (Navigator.isNetworkAvailable(this) == true) {
			// Clearing the cart first means the item-count check in handleResponse reflects only
			// what this request leaves in it.
			Navigator.cart.reset();
			ArrayList<NameValuePair> params1 = new ArrayList<NameValuePair>();
			params1.add(new BasicNameValuePair("appKey", Navigator.appKey));
			params1.add(new BasicNameValuePair("appId", Navigator.appId));
			params1.add(new BasicNameValuePair("user_id", Navigator.companyProfile.getUserId()));
			actionName = getResources().getString(R.string.rest_employer_addtocart);
			JSONObject params = new JSONObject();
			try {
				params.put("packID", code);
				if (getIntent().hasExtra("jid")) {
					jobId = getIntent().getExtras().getString("jid");
					params.put("jid", jobId);
				}

				// country_id is sent as-is when it equals the default country id, replaced by a
				// fixed id for any other value except "0", and left out for "0".
				String checkpoint = Navigator.getCountryId();
				if (checkpoint.equals(Navigator.defaultCountryId)) {
					params1.add(new BasicNameValuePair("country_id", checkpoint));
				} else if (!checkpoint.equals("0")) {
					params1.add(new BasicNameValuePair("country_id", "114"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				Navigator.ApiRequest task = new Navigator.ApiRequest();
				task.method = "POST";
				task.url = actionName;
				task.params = params1;
				task.body = params;
				Navigator.requestTag = actionName;
				Navigator.currentTask = (AsyncTask) new RequestTask().execute(task); // send the request
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			requestMethod = "POST";
			actionName = getResources().getString(R.string.rest_employer_addtocart);
			showActionState(4);
		}
	}

	/**
	 * Fetches the packages for featureCode with a GET whose params carry the credentials, user id,
	 * packCode and the same country_id rule as addPackageToCart. While offline it shows the
	 * full-screen retry state (2), whose button calls this method again.
	 */
	public void requestPackages() {
		if (Navigator.isNetworkAvailable(this) == true) {
			ArrayList<NameValuePair> params1 = new ArrayList<NameValuePair>();
			params1.add(new BasicNameValuePair("appKey", Navigator.appKey));
			params1.add(new BasicNameValuePair("appId", Navigator.appId));
			params1.add(new BasicNameValuePair("user_id", Navigator.companyProfile.getUserId()));
			this.actionName = this.getResources().getString(R.string.rest_employer_packages);
			params1.add(new BasicNameValuePair("packCode", featureCode));
			String checkpoint = Navigator.getCountryId();
			if (checkpoint.equals(Navigator.defaultCountryId)) {
				params1.add(new BasicNameValuePair("country_id", checkpoint));
			} else if (!checkpoint.equals("0")) {
				params1.add(new BasicNameValuePair("country_id", "114"));
			}

			try {
				Navigator.ApiRequest task = new Navigator.ApiRequest();
				task.method = "GET";
				task.url = this.actionName;
				task.params = params1;
				task.body = null;
				Navigator.requestTag = this.actionName;
				Navigator.currentTask = (AsyncTask) new RequestTask().execute(task); // send the request
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			requestMethod = "GET";
			this.actionName = this.getResources().getString(R.string.rest_employer_packages);
			showActionState(2);
		}
	}

	/**
	 * Handler for the sliding menu items: it first returns to MainActivity with CLEAR_TOP and
	 * finishes this activity, then passes the clicked id to the matching Navigator method along
	 * with slidingMenu.
	 */
	public void leftMenuClick(View view) {
		Intent intent = new Intent(this, MainActivity.class);
		// Clear parent if any
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		switch (Integer.valueOf(view.getId())) {
		case R.id.myJobsMenuOption:
			Navigator.showMyJobs(this, slidingMenu);
			break;
		case R.id.updateCompanyMenuOption:
			Navigator.showUpdateCompany(this, slidingMenu);
			break;
		case R.id.cvSearchMenuOption:
			Navigator.showCvSearch(this, slidingMenu);
			break;
		case R.id.postJobsMenuOption:
			Navigator.showPostJob(this, slidingMenu);
			break;
		case R.id.showCartOption:
			Navigator.showCart(this, slidingMenu);
			break;
		case R.id.buyCreditOption:
			Navigator.showBuyCredit(this, slidingMenu);
			break;
		case R.id.showInvoices:
			// Invoices, credit details and contact us close the menu before navigating.
			slidingMenu.toggle();
			Navigator.showInvoices(this, slidingMenu);
			break;
		case R.id.showCreditDetails:
			slidingMenu.toggle();
			Navigator.showCreditDetails(this, slidingMenu);
			break;
		case R.id.contactUsMenuOption:
			slidingMenu.toggle();
			Navigator.showContactUs(this, slidingMenu);
			break;
		case R.id.logOutMenuOption:
			Navigator.logOut(this, slidingMenu);
			break;
		default:
			break;
		}
	}

	/** Called when the user clicks the Add button */
	public void addToCartFeatureJob(View view) {
		// Adds the package at selectedIndex, which stays 0 until a tap changes it. With no
		// packages it shows the unavailable message when online, or the settings overlay when
		// offline.
		if (Navigator.packageInfo.packages.size() > 0) {
			addPackageToCart(Navigator.packageInfo.packages.get(selectedIndex).getId());
		} else if (Navigator.isNetworkAvailable(ShowProductPackagesListDetail.this) == true) {
			Navigator.showUnavailable(ShowProductPackagesListDetail.this);
		} else {
			showActionState(4);
		}
	}

	/** Called when the user clicks the Add button */
	public void addToCart(View view) {
		if (Navigator.packageInfo.packages.size() > 0) {
			// The view must carry an Integer tag holding a zero-based package index: grid items
			// get itemNumber - 1 and list buttons get their position.
			int itemViewSelectedIndex = (Integer) view.getTag();
			addPackageToCart(Navigator.packageInfo.packages.get(itemViewSelectedIndex).getId());
		} else if (Navigator.isNetworkAvailable(ShowProductPackagesListDetail.this) == true) {
			Navigator.showUnavailable(ShowProductPackagesListDetail.this);
		} else {
			showActionState(4);
		}
	}

	/**
	 * Runs one ApiRequest in the background and hands the ApiResponse to handleResponse on the
	 * main thread; onPreExecute resets the message state and shows the progress dialog first.
	 */
	protected class RequestTask extends AsyncTask<Navigator.ApiRequest, String, ApiResponse> {
		public ApiResponse response;

		@Override
		protected ApiResponse doInBackground(Navigator.ApiRequest... tasks) {
			return doRequest(tasks);
		}

		@Override
		protected void onPostExecute(ApiResponse response) {
			handleResponse(response);
		}

		/**
		 * Method to send request to the API
		 */
		protected ApiResponse doRequest(Navigator.ApiRequest... tasks) {
			try {
				// The response is pre-filled with code 0 and the server-unreachable message, so an
				// exception from ApiClient, swallowed by the catches below, yields this fallback
				// instead of null.
				response = new ApiResponse(ShowProductPackagesListDetail.this);
				response.message = Navigator.currentActivity.getResources().getString(R.string.server_unreachable);
				response.code = 0;
				ApiClient httpClient = new ApiClient();
				return httpClient.execute(tasks[0].method, tasks[0].url, tasks[0].params, tasks[0].body);
			} catch (final ParseException e) {
			} catch (final SocketTimeoutException e) {
			} catch (final UnknownHostException e) {
			} catch (final IOException e) {
			} catch (final Exception e) {
			}
			return response;
		}

		/**
		 * Method to receive response from the API
		 */
		protected void handleResponse(final ApiResponse response) {
			// dismiss the progress dialog (compulsory)
			while (Navigator.progressDialog.isShowing()) {
				Navigator.progressDialog.dismiss();
			}
			// Make sure the response is not null
			if (response != null) {
				// Code 11 is handled as success and dispatched by the apiName in the response; any
				// other code is treated as an error.
				if (response.code == 11) {
					if (response.apiName.equals("getpackages")) {
						showPackages();
					} else if (response.apiName.equals("checkout")) {
						if (Navigator.cart.items.size() > 0) {
							// go to shopping cart
							Intent intent = new Intent(getApplicationContext(), ShowCart.class);
							// ShowCart receives type add and the fromPackagesDetail marker; the
							// cart is refreshed and flagged as updated before it starts.
							intent.putExtra("type", "add");
							intent.putExtra("fromPackagesDetail", "fromPackagesDetail");
							Navigator.refreshCart();
							Navigator.cartUpdated = true;
							ShowProductPackagesListDetail.this.startActivity(intent);
						} else {
							// no packages found in cart (which means while
							// adding in cart something went wrong)
							Toast.makeText(getApplicationContext(), response.message, Toast.LENGTH_LONG).show();
						}
					} else if (response.apiName.equals("contactsales")) {
						// The dialog shows Navigator.apiResponse's message under the
						// request-submitted title.
						Navigator.showMessageDialog(ShowProductPackagesListDetail.this, getString(R.string.request_submitted),
								Navigator.apiResponse.message, 1, 1);
					}
				} else {
					// If error code is server unreachable
					if (response.code == 0
							|| response.message.equals(R.string.server_unreachable)) {
						// If it is packages request
						if (actionName.equals(getString(R.string.rest_employer_packages))) {
							// A failed packages request leaves nothing to show, so it gets the
							// full-screen retry state; failed cart or contact requests only show a
							// toast.
							showActionState(2);
						} else {
							// Other packages request
							Toast.makeText(getApplicationContext(), R.string.server_unreachable, Toast.LENGTH_LONG)
									.show();
						}
					} else {
						// Any other server error message
						Toast.makeText(getApplicationContext(), response.message, Toast.LENGTH_LONG).show();
					}
				}
			}
			super.onPostExecute(response);
		}

		@Override
		protected void onCancelled() {
			// Cancelling the task also cancels the underlying request through Navigator's handler.
			Navigator.cancelRequest(Navigator.handler);
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			// Clears any visible message state before the dialog appears.
			showActionState(0);
			// show the progress dialog
			Navigator.showProgressDialog(ShowProductPackagesListDetail.this, "");
			// if user press back button while showing the progress dialog
			Navigator.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Backing out of the dialog cancels the running task and closes this activity
					// with the slide-out transition.
					if (Navigator.currentTask != null) {
						Navigator.currentTask.cancel(true); // cancel the request task
					}
					finish();
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				}
			});
			super.onPreExecute();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Navigator.appState == null) {
			Navigator.restartApp(this);
			finish();
		} else {
			// Paired with the unregister call in onPause, so connectivity callbacks arrive only
			// while the activity is resumed.
			connectivityReceiver.register(this, this);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		connectivityReceiver.unregister(this);
	}

	/**
	 * 
	 * Show the action state based on the state constant passed to the method
	 * method will make the response view visible with the appropriate message
	 */
	private void showActionState(int state) {
		// On the first call only, the no-data parent is revealed and the container, its message
		// view and its action button are cached; later calls reuse them.
		if (noApiResponseContainer == null) {
			findViewById(R.id.noDataFound_Parent_view).setVisibility(View.VISIBLE);
			noApiResponseContainer = (ViewGroup) findViewById(R.id.no_api_response_view_container);
			messageView = (TextView) findViewById(R.id.tv_noDataFound_description);
			actionButton = (Button) findViewById(R.id.btn_noDataFound_action);
		}
		if (Navigator.getBrandName(this).equals("mihnati")) {
			actionButton.setTextColor(getResources().getColor(R.color.white));
		}
		// Hiding the keyboard
		noApiResponseContainer.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs 100 ms after showActionState, through the container's message queue, and
				// uses the container's window token.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(noApiResponseContainer.getWindowToken(), 1);
			}
		}, 100);
		// viewState is recorded before the switch, so an unknown state value is still stored while
		// the views stay unchanged.
		viewState = state;
		switch (state) {
		case 0:
			// Default view is hidden
			noApiResponseContainer.setVisibility(View.GONE);
			break;

		case 1:
			// Show a message with an action button
			messageView.setText(getString(R.string.server_unreachable_checksettings));
			actionButton.setText(getResources().getString(R.string.settings_post_job));
			// States 1 and 2 use a transparent background and hide the list; 3 and 4 use the
			// overlay colour with the list visible behind.
			noApiResponseContainer.setBackgroundColor(0);
			packagesList.setVisibility(View.GONE);
			noApiResponseContainer.setVisibility(View.VISIBLE);
			break;

		case 2:
			// Show a message with an action retry button
			messageView.setText(getString(R.string.retry_if_connected));
			actionButton.setText(getResources().getString(R.string.retry));
			noApiResponseContainer.setBackgroundColor(0);
			packagesList.setVisibility(View.GONE);
			noApiResponseContainer.setVisibility(View.VISIBLE);
			break;

		case 3:
			// Show a message with an action retry button
			messageView.setText(getString(R.string.retry_if_connected));
			actionButton.setText(getResources().getString(R.string.retry));
			noApiResponseContainer.setBackgroundColor(getResources().getColor(R.color.overlay_background));
			packagesList.setVisibility(View.VISIBLE);
			noApiResponseContainer.setVisibility(View.VISIBLE);
			break;

		case 4:
			// Show a message with an action settings button
			messageView.setText(getString(R.string.server_unreachable_checksettings));
			actionButton.setText(getResources().getString(R.string.settings_post_job));
			noApiResponseContainer.setBackgroundColor(getResources().getColor(R.color.overlay_background));
			packagesList.setVisibility(View.VISIBLE);
			noApiResponseContainer.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	/**
	 * Acts only while a message is showing (viewState not 0). On reconnect it offers a retry: the
	 * overlay retry (3) for add-to-cart or an action named contactSales, the full-screen retry (2)
	 * for packages. On loss it switches to the settings variant matching the current layout: 4 for
	 * overlays, 1 otherwise.
	 */
	@Override
	public void onConnectivityChanged(boolean connected) {
		// When the view state is OTHER THAN normal state
		if (viewState != 0) {
			if (connected) {
				// If intenet connection is restored and the last sync was cart
				// request
				if (actionName.equals(getResources().getString(R.string.rest_employer_addtocart))) {
					// Show cart with option to retry
					showActionState(3);
					// If the last sync was Packages detail page request
				} else if (actionName.equals(getResources().getString(R.string.rest_employer_packages))) {
					// Show retry action
					showActionState(2);
				}

				// If intenet connection is restored and the last sync was
				// contact sales
				else if (actionName.equals("contactSales")) {
					// Show cart with option to retry
					showActionState(3);
				}
			} else {
				// If internet is lost
				// Get the current visibility of the action container
				if (noApiResponseContainer.getVisibility() == View.VISIBLE) {
					if (viewState == 3 || viewState == 4) {
						showActionState(4);
					} else {
						showActionState(1);
					}
				}
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this); // Google Analytics
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (Navigator.appState == null) {
			Navigator.restartApp(this);
			finish();
		} else {
			GoogleAnalytics.getInstance(this).reportActivityStart(this); // Google Analytics
		}
	}

	/**
	 * Adapter for the CV search ListView; it keeps the list passed in rather than a copy, and
	 * getItemId returns 0 for every row.
	 */
	public class PackagesAdapter extends BaseAdapter {
		public ArrayList<Package> items = new ArrayList<Package>();
		private LayoutInflater inflater;

		public PackagesAdapter(Context context, ArrayList<Package> items) {
			inflater = LayoutInflater.from(context);
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		class ViewHolder {
			TextView nameView;

			TextView detailsView;
			TextView priceView;
			Button addButton;
		}

		/**
		 * Holds the package being bound by the latest getView call.
		 */
		Package item;

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when
			// a row is first inflated.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.show_packages_listitem_cv_search, null);
				holder = new ViewHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_packages_Name);
				holder.detailsView = (TextView) convertView.findViewById(R.id.tv_packages_Details);

				holder.priceView = (TextView) convertView.findViewById(R.id.tv_packages_price);
				holder.addButton = (Button) convertView.findViewById(R.id.btn_add_to_cart);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Get every individual value and show the according data
			item = items.get(position);
			// The tag is refreshed on every bind, so a recycled button always points at the
			// position it now shows.
			holder.addButton.setTag(Integer.valueOf(position));

			holder.nameView.setText(item.getName());
			holder.detailsView.setText(item.getDescription());
			// The price reads currency, a space and the price, with " + tax" appended for every
			// brand except the one checked here.
			if (Navigator.getBrandName(ShowProductPackagesListDetail.this).equals("mihnati")) {

				holder.priceView.setText(Navigator.packageInfo.getCurrency() + " " + item.getPrice());
			} else {
				holder.priceView.setText(Navigator.packageInfo.getCurrency() + " " + item.getPrice() + " + tax");
			}
			if (Navigator.getBrandName(ShowProductPackagesListDetail.this).equals("mihnati")) {
				holder.addButton.setTextColor(getResources().getColor(R.color.white));
			}
			holder.addButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Keep the tapped index on a detached view so that a retry uses the same
					// package even if this row is recycled.
					selectedView = new View(ShowProductPackagesListDetail.this);
					selectedView.setTag(view.getTag());
					addToCart(view);
				}
			});
			return convertView;
		}
	}

	/**
	 * Build rows for featured packages
	 */
	public void buildRows(int itemCount) {
		// Rows are the item count divided by three, rounded up, and lastColumCount is the
		// remainder: 6 items give 2 rows and remainder 0, 7 items give 3 rows and remainder 1.
		if (itemCount % 3 == 0) {
			int lastColumCount = itemCount % 3;
			int rows = itemCount / 3;
			buildGrid(rows, lastColumCount, itemCount);
		} else {
			int lastColumCount = itemCount % 3;
			int rows = (itemCount / 3) + 1;
			buildGrid(rows, lastColumCount, itemCount);
		}
	}

	// dynamically building the columns, three items per row
	public void buildGrid(int rows, int lastColumCount, int itemCount) {

		// Each pass of the outer loop builds one horizontal row, and the inner loop adds items
		// from nextItem onward until a third item closes the row or item itemCount is placed.
		// Trace for 5 items: row 1 adds items 1 to 3 and sets nextItem to 4; row 2 adds items 4
		// and 5, then item 6 exceeds the count and breaks.
		int rowCount = 0;
		int colCount = rows;
		int itemNumber = 1;
		try {
			while (rowCount < colCount) {
				LinearLayout parentLayout = new LinearLayout(ShowProductPackagesListDetail.this);
				parentLayout.setLayoutParams(
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				parentLayout.setOrientation(LinearLayout.HORIZONTAL);

				// For Arabic the row is mirrored so items run right to left, and each item is
				// mirrored again so its own content is not reversed.
				if (language.equals("ar")) {
					parentLayout.setRotationY(180);
				}
				rowCount++;
				for (itemNumber = nextItem; nextItem <= itemCount; itemNumber++) {
					if (itemNumber <= itemCount) {
						LayoutInflater inflater = (LayoutInflater) getApplicationContext()
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						final View itemView = inflater
								.inflate(R.layout.show_packages_feature_job_dynamic_item, null);

						if (language.equals("ar")) {
							itemView.setRotationY(180); // flipping the whole cart item
						}

						itemMainLayout = (LinearLayout) itemView.findViewById(R.id.lly_dynamic_item_main);

						detailView = (TextView) itemView.findViewById(R.id.tv_detail);

						RelativeLayout rellayout = (RelativeLayout) itemView
								.findViewById(R.id.relativelayout_dynamic_item_main);

						// Zero width with weight 1 makes the items in a row share its width
						// equally.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
								LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
						numberingImage = (ImageView) itemView.findViewById(R.id.btn_numbering_dynamic_item);
						tickImage = (ImageView) itemView.findViewById(R.id.imageView_tick_dynamic_item);
						priceView = (TextView) itemView.findViewById(R.id.tv_price_dynamic_item);
						jobLabelView = (TextView) itemView.findViewById(R.id.textViewJOB);

						// A job count equal to the value UL hides the number view and shows that
						// value in bold as the label. Any other count is parsed as an integer; a
						// count that doesn't parse throws NumberFormatException, which the catch
						// at the end reports, and no further items or rows are built.
						if (!((Package) Navigator.packageInfo.getPackages().get(itemNumber - 1)).getJobCount().equals("UL")) {
							// Counts above 1 take the plural label: 5 shows "5 JOBs", 1 shows "1
							// JOB".
							if (Integer.valueOf(((Package) Navigator.packageInfo.getPackages().get(itemNumber - 1)).getJobCount()) > 1) {
								detailView.setText(((Package) Navigator.packageInfo.getPackages().get(itemNumber - 1)).getJobCount());
								jobLabelView.setText("JOBs");
							} else {
								detailView.setText(((Package) Navigator.packageInfo.getPackages().get(itemNumber - 1)).getJobCount());
								jobLabelView.setText("JOB");
							}
						} else {
							detailView.setVisibility(View.GONE);
							jobLabelView.setText(((Package) Navigator.packageInfo.getPackages().get(itemNumber - 1)).getJobCount());
							jobLabelView.setTypeface(null, Typeface.BOLD);
						}
						if (Navigator.getBrandName(ShowProductPackagesListDetail.this).equals("mihnati")) {
							priceView.setText(Navigator.packageInfo.getCurrency() + " "
									+ ((Package) Navigator.packageInfo.getPackages().get(itemNumber - 1)).getPrice());
						} else {
							priceView.setText(Navigator.packageInfo.getCurrency() + " "
									+ ((Package) Navigator.packageInfo.getPackages().get(itemNumber - 1)).getPrice() + "+"
									+ getResources().getString(R.string.tax_my_cart));
						}

						// A tap enables the add button, rebinds it to this cell's package, moves
						// the tick from the previous cell to this one and stores the index in
						// selectedIndex.
						rellayout.setOnClickListener(new View.OnClickListener() {
							@Override
							@SuppressLint("NewApi")
							public void onClick(View view) {
								final int itemViewSelectedIndex = (Integer) itemView.getTag();
								hasSelection = true;

								if (ShowProductPackagesListDetail.this.hasSelection) {
									addToCartButton.setEnabled(true);

									if (Navigator.getBrandName(ShowProductPackagesListDetail.this).equals("mihnati")) {
										addToCartButton.setTextColor(getResources().getColor(R.color.white));
									}
								}

								// The listener is replaced on each tap, so the button always adds
								// the most recently tapped item.
								addToCartButton.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										selectedView = itemView;
										addToCart(selectedView);
									}
								});
								// Numbering images changing

								selectedIndex = itemViewSelectedIndex;

								// Image view and layout didSelect
								if (ShowProductPackagesListDetail.this.selectedItemLayout != null) {
									ImageView numberUI = (ImageView) ShowProductPackagesListDetail.this
											.selectedItemLayout
											.findViewById(R.id.btn_numbering_dynamic_item);
									ImageView tickUI = (ImageView) ShowProductPackagesListDetail.this.selectedItemLayout
											.findViewById(R.id.imageView_tick_dynamic_item);
									numberUI.setVisibility(View.VISIBLE);
									tickUI.setVisibility(View.INVISIBLE);
								}
								RelativeLayout selectedLayout = (RelativeLayout) view;
								ImageView numberUI = (ImageView) selectedLayout
										.findViewById(R.id.btn_numbering_dynamic_item);
								ImageView tickUI = (ImageView) selectedLayout
										.findViewById(R.id.imageView_tick_dynamic_item);
								numberUI.setVisibility(View.VISIBLE);
								tickUI.setVisibility(View.VISIBLE);
								ShowProductPackagesListDetail.this.selectedItemLayout = selectedLayout;
							}
						});
						// Zero-based index into the packages, read back by this cell's click
						// handler and by addToCart.
						itemView.setTag(itemNumber - 1);
						itemView.setLayoutParams(params);
						parentLayout.addView(itemView);

					} else {
						break;
					}

					// remember where the next row starts
					nextItem = itemNumber;
					// After every third item the next row starts at the following item: at item 3,
					// nextItem becomes 4 and the row closes.
					if (itemNumber >= 3 && itemNumber % 3 == 0) {
						nextItem++;
						break;
					}
				}

				dynamicLayout.addView(parentLayout);
			}

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

}
