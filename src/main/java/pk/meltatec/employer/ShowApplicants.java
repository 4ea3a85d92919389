/*
 * Shows the applicants of one job in three tabs (applicants, instamatch matches and the
 * shortlist), or the results of a CV search, and pages them in from a REST API. A tab click,
 * startup, retry or scroll to the list's end calls one of the three load methods. That method
 * builds the GET parameters and runs an ApplicantsTask, whose handleResponse then updates the tab
 * counts, heading, filter icon and list through showApplicants and ApplicantAdapter. Rows, totals,
 * search parameters, the last reply and the progress dialog all live in static Navigator fields.
 * The selected tab is the one whose layout is disabled, and most methods branch on that.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

import pk.ixrerix.model.Vacancy;
import pk.ixrerix.util.ConnectivityReceiver;

public class ShowApplicants extends Activity implements ConnectivityReceiver.ConnectivityListener {

	/**
	 * The selected tab is marked by setEnabled(false) on its layout, with the other two enabled:
	 * tab1 holds job applicants, tab2 instamatch results and tab3 the shortlist. Code all through
	 * this class reads isEnabled() to find the current list, and each tab switch here disables one
	 * layout and enables the other two.
	 */
	LinearLayout tab1, tab2, tab3, tabsParent;
	TextView applicantsFor, clearFilter, seeMore;
	ImageView noDataImage, rightActionIcon;
	SlidingMenu slidingMenu;
	View actionBar;
	RelativeLayout noDataLayout;

	/**
	 * searchType comes from the applicantType extra and is compared with "job" or "cv". jobPackage
	 * comes from the jobPackage extra and becomes "" when missing. A value of "Basic" hides names
	 * and job-list companies, and blocks details, the shortlist tab and the filter icon.
	 */
	String searchType, jobPackage;
	/**
	 * Both stay "" unless searchType is "job", in which case onCreate reads them from the jid and
	 * jobTitle extras.
	 */
	String jobId = "", jobTitle = "";
	String searchQuery = "", searchKeyword = "", searchLocation = "", searchCategory = "";

	/**
	 * Each adapter wraps one Navigator list and is created by showApplicants. onResume and
	 * handleResponse only notify the adapters that already exist.
	 */
	private ApplicantAdapter applicantAdapter, shortlistAdapter, instamatchAdapter;
	public ArrayList<JobPosting> jobs = new ArrayList<JobPosting>();
	private ListView applicantsList;
	Integer pageCount = 0;
	/**
	 * fromSearch true means the lists hold filtered results. filterReset marks a reload started by
	 * the clear-filter link, so handleResponse hides that link once unfiltered rows arrive.
	 */
	Boolean fromSearch, filterReset = false;

	/**
	 * The same object as this. handleResponse posts its screen updates through
	 * activity.runOnUiThread.
	 */
	private ShowApplicants activity;
	private ApplicantsTask applicantsTask;
	private TextView tab1Count, tab2Count, tab3Count;
	private JobPosting selectedJob;

	/**
	 * Passed to Navigator.openNetworkSettings. onActivityResult compares against it to bring up
	 * the retry view when the user comes back from settings.
	 */
	int requestCode = 100;

	/**
	 * True while the scroll listener is fetching a further page. It turns a lost network into a
	 * toast instead of the no-network view, and keeps handleResponse from swapping an empty page
	 * for the no-data layout. It is cleared after each reply and on cancel.
	 */
	boolean loadingMore = false;
	/**
	 * Records what the screen shows: 0 for the list (set by showApplicants), 1 for the no-network
	 * view and 2 for the retry view. onConnectivityChanged only reacts when it is not 0.
	 */
	int viewState = 0;
	/**
	 * Set by any load made outside a search. When a reply then comes back with a code other than
	 * 11, handleResponse shows the retry view instead of a toast. Nothing in this class sets it
	 * back to false.
	 */
	boolean pendingRetry = false;

	/**
	 * Created in onCreate, registered with this activity as listener in onResume and unregistered
	 * in onPause, so connectivity callbacks only arrive while the screen is in front.
	 */
	private ConnectivityReceiver connectivityReceiver;

	TextView noDataDescription;
	Button noDataButton;

	/**
	 * filterType is read from the filterType extra when the screen opens from a job filter, and it
	 * picks which tab starts selected.
	 */
	String statusFilter = "", filterType;

	String filterJob = "", filterCity = "", filterSkill = "", filterDegree = "", filterGender = "";
	Boolean isAdvanced = false;
	JobPosting currentJob;

	EditText cityInput = null;
	Bitmap placeholderBitmap = null;

	static final CharSequence[] OPTIONS = { "Show Details", "Get Directions" };
	HashMap<Marker, Integer> markerIndex = new HashMap<Marker, Integer>();
	Marker selectedMarker = null;
	/**
	 * The last URL built by loadJobApplicants; it is also copied into Navigator.requestTag. The
	 * other two loaders use a local variable of the same name instead.
	 */
	String requestUrl = "";

	/**
	 * Puts the pic_avatar drawable, scaled with 120 as the size argument, into the view before
	 * anything else. A row with no URL, or one reused from another applicant, therefore shows the
	 * avatar rather than an earlier photo. Navigator.loadImage is asked for the real picture only
	 * when the URL is not empty.
	 */
	private void loadPhoto(String photoUrl, ImageView imageView) {

		Bitmap scaledImage = BitmapScaler.scale(BitmapFactory.decodeResource(getResources(),
				R.drawable.pic_avatar), 120);

		imageView.setTag("rounded");
		imageView.setImageBitmap(scaledImage);
		if (!photoUrl.equals("")) {
			Navigator.loadImage(photoUrl, imageView);
		}
	}

	/**
	 * Prefixes the title with the heading string of the selected tab and a space. For example,
	 * with tab2 disabled and title "Sales" it returns the instaMatch_for string followed by "
	 * Sales". When no tab is disabled the title comes back unchanged.
	 */
	String buildHeading(String title) {
		if (!tab1.isEnabled()) {
			title = getResources().getString(R.string.applicants_for) + " " + title;
		} else if (!tab2.isEnabled()) {
			title = getResources().getString(R.string.instaMatch_for) + " " + title;
		} else if (!tab3.isEnabled()) {
			title = getResources().getString(R.string.shortlisted_applicants_for) + " " + title;
		}
		return title;
	}

	public void buyCredits(View v) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://jobs.example/contact-us.php"));
		Navigator.openContactPage(this);
	}

	/**
	 * Opens ShowComments for the row at position in the selected tab's list. It passes the row's
	 * name, cvId and cvLogId, a type of applicant, instamatch or shortlisted, and the job title
	 * and id. The position comes from the comment icon's tag, so it must index the same list the
	 * adapter shows.
	 */
	public void showComments(Integer position) {

		String cvId = "";
		String contractLogId = "";
		Intent commentsIntent = new Intent(this, ShowComments.class);

		if (!tab1.isEnabled()) {
			commentsIntent.putExtra("applicantName", Navigator.applicants.get(position).getFullName());
			cvId = Navigator.applicants.get(position).getCvId();
			contractLogId = Navigator.applicants.get(position).getCvLogId();
			commentsIntent.putExtra("applicantType", "applicant");
		} else if (!tab2.isEnabled()) {
			commentsIntent.putExtra("applicantName", Navigator.instamatchApplicants.get(position).getFullName());
			cvId = Navigator.instamatchApplicants.get(position).getCvId();
			contractLogId = Navigator.instamatchApplicants.get(position).getCvLogId();
			commentsIntent.putExtra("applicantType", "instamatch");
		} else if (!tab3.isEnabled()) {
			commentsIntent.putExtra("applicantName", Navigator.shortlistedApplicants.get(position).getFullName());
			cvId = Navigator.shortlistedApplicants.get(position).getCvId();
			contractLogId = Navigator.shortlistedApplicants.get(position).getCvLogId();
			commentsIntent.putExtra("applicantType", "shortlisted");
		}

		commentsIntent.putExtra("cvId", cvId);
		commentsIntent.putExtra("cvLogId", contractLogId);
		commentsIntent.putExtra("jobTitle", jobTitle);
		commentsIntent.putExtra("jid", jobId);

		startActivity(commentsIntent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	public void SeeMore(View v) {

	}

	/**
	 * Requests one page of job applicants starting at offset, which is the number of rows already
	 * loaded, as a string ("0" for a fresh list). Without network it shows the no-network view for
	 * a first page, but only a toast while paging, where it also clears loadingMore. Otherwise it
	 * picks the endpoint from fromSearch and searchType, adds the search filters and starts an
	 * ApplicantsTask, which is also stored in Navigator.currentTask.
	 */
	public void loadJobApplicants(String jobId, String offset) {

		if (!Navigator.isNetworkAvailable(getApplicationContext())) {
			if (!loadingMore) {
				showNoNetwork();
			} else {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.network_not_available), Toast.LENGTH_LONG)
						.show();
				loadingMore = false;
			}
		} else {
			// Every request starts with the app credentials and the paging window. For example,
			// with 20 rows loaded and rowsPerPage "20", the next call asks for start=20 and
			// rows=20.
			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("appKey", Navigator.appKey));
			postParameters.add(new BasicNameValuePair("appId", Navigator.appId));
			postParameters.add(new BasicNameValuePair("start", offset));
			postParameters.add(new BasicNameValuePair("rows", Navigator.rowsPerPage));

			// A job search goes to the applicant search endpoint with isSearch=Y and the job id as
			// jid. A CV search goes to the CV search endpoint with no jid.
			if (fromSearch) {
				if (searchType.equals("job")) {
					if ("Mihnati".equalsIgnoreCase("shb"))
						requestUrl = getResources().getString(R.string.rest_employer_applicantSearch_old);
					else {
						requestUrl = getResources().getString(R.string.rest_employer_applicantSearch);
						postParameters.add(new BasicNameValuePair("isSearch", "Y"));
					}
					postParameters.add(new BasicNameValuePair("jid", jobId));
				} else {
					if ("Mihnati".equalsIgnoreCase("shb"))
						requestUrl = getResources().getString(R.string.rest_employer_cvsearch_old);
					else
						requestUrl = getResources().getString(R.string.rest_employer_cvsearch);
				}

				// Simple mode sends only keyword, city and country. Advance mode sends the whole
				// filter set held in Navigator.searchParams. Any other mode sends no filters at
				// all.
				if (Navigator.searchParams.getMode().equals("simple")) {
					postParameters.add(new BasicNameValuePair("kw", Navigator.searchParams.getKeyword()));
					postParameters.add(new BasicNameValuePair("city", Navigator.searchParams.getCity()));
					postParameters.add(new BasicNameValuePair("country", Navigator.searchParams.getCountry()));

				} else if (Navigator.searchParams.getMode().equals("advance")) {
					postParameters.add(new BasicNameValuePair("eduLevel", Navigator.searchParams.getEduLevel()));
					postParameters.add(new BasicNameValuePair("ageFrom", Navigator.searchParams.getAgeFrom()));
					postParameters.add(new BasicNameValuePair("ageTo", Navigator.searchParams.getAgeTo()));
					postParameters.add(new BasicNameValuePair("careelLevel", Navigator.searchParams.getCareerLevel()));
					postParameters.add(new BasicNameValuePair("industry", Navigator.searchParams.getIndustry()));
					postParameters.add(new BasicNameValuePair("experienceFrom", Navigator.searchParams.getExperienceFrom()));
					postParameters.add(new BasicNameValuePair("experienceTo", Navigator.searchParams.getExperienceTo()));
					postParameters.add(new BasicNameValuePair("gender", Navigator.searchParams.getGender()));
					postParameters.add(new BasicNameValuePair("city", Navigator.searchParams.getCity()));
					postParameters.add(new BasicNameValuePair("country", Navigator.searchParams.getCountry()));
					postParameters.add(new BasicNameValuePair("kw", Navigator.searchParams.getKeyword()));
					postParameters.add(new BasicNameValuePair("category", Navigator.searchParams.getCategory()));
				}
			} else {
				// A non-search load uses the same applicant search endpoint with jid but without
				// isSearch, and it sets pendingRetry.
				pendingRetry = true;
				if ("Mihnati".equalsIgnoreCase("shb")) {
					requestUrl = getResources().getString(R.string.rest_employer_get_job_applicants)
							+ jobId + "/";
				} else {
					requestUrl = getResources().getString(R.string.rest_employer_applicantSearch);
					postParameters.add(new BasicNameValuePair("jid", jobId));
				}
			}

			postParameters.add(new BasicNameValuePair("user_id", Navigator.companyProfile.getUserId()));

			// The request is sent as GET with a null body, and requestTag is set to the URL before
			// the task starts. Only exceptions from creating or starting the task reach this
			// catch; errors inside the request are handled by the task's fetch.
			try {
				Navigator.ApiRequest apiRequest = new Navigator.ApiRequest();
				apiRequest.method = "GET";
				apiRequest.url = requestUrl;
				apiRequest.params = postParameters;
				apiRequest.body = null;
				Navigator.requestTag = requestUrl;

				applicantsTask = new ApplicantsTask();
				Navigator.currentTask = applicantsTask;
				applicantsTask.execute(new Navigator.ApiRequest[] { apiRequest });
			} catch (Exception ex) {
				Toast.makeText(getApplicationContext(),
						getApplicationContext().getResources().getString(R.string.server_unreachable),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Requests one page of the shortlist starting at offset. Unlike the other two loaders it never
	 * shows the no-network view: offline it shows a toast and clears loadingMore, whether or not
	 * this is a first page. The search and non-search paths both use the applicant search endpoint
	 * with jid and isShortlist=Y. A search adds isSearch=Y and the same filters that
	 * loadJobApplicants sends.
	 */
	public void loadShortlistedApplicants(String jobId, String offset) {

		if (!Navigator.isNetworkAvailable(getApplicationContext())) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.network_not_available), Toast.LENGTH_LONG).show();
			loadingMore = false;
		} else {
			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("appKey", Navigator.appKey));
			postParameters.add(new BasicNameValuePair("appId", Navigator.appId));
			postParameters.add(new BasicNameValuePair("start", offset));
			postParameters.add(new BasicNameValuePair("rows", Navigator.rowsPerPage));

			String requestUrl;
			if ("Mihnati".equalsIgnoreCase("shb")) {
				requestUrl = getResources()
						.getString(R.string.rest_employer_get_job_shortlisted_applicants) + jobId
						+ "/";
			} else if (fromSearch) {
				requestUrl = getResources().getString(R.string.rest_employer_applicantSearch);
				postParameters.add(new BasicNameValuePair("jid", jobId));
				postParameters.add(new BasicNameValuePair("isShortlist", "Y"));
				postParameters.add(new BasicNameValuePair("isSearch", "Y"));

				if (Navigator.searchParams.getMode().equals("simple")) {
					postParameters.add(new BasicNameValuePair("kw", Navigator.searchParams.getKeyword()));
					postParameters.add(new BasicNameValuePair("city", Navigator.searchParams.getCity()));
					postParameters.add(new BasicNameValuePair("country", Navigator.searchParams.getCountry()));

				} else if (Navigator.searchParams.getMode().equals("advance")) {
					postParameters.add(new BasicNameValuePair("eduLevel", Navigator.searchParams.getEduLevel()));
					postParameters.add(new BasicNameValuePair("ageFrom", Navigator.searchParams.getAgeFrom()));
					postParameters.add(new BasicNameValuePair("ageTo", Navigator.searchParams.getAgeTo()));
					postParameters.add(new BasicNameValuePair("careelLevel", Navigator.searchParams.getCareerLevel()));
					postParameters.add(new BasicNameValuePair("industry", Navigator.searchParams.getIndustry()));
					postParameters.add(new BasicNameValuePair("experienceFrom", Navigator.searchParams.getExperienceFrom()));
					postParameters.add(new BasicNameValuePair("experienceTo", Navigator.searchParams.getExperienceTo()));
					postParameters.add(new BasicNameValuePair("gender", Navigator.searchParams.getGender()));
					postParameters.add(new BasicNameValuePair("city", Navigator.searchParams.getCity()));
					postParameters.add(new BasicNameValuePair("country", Navigator.searchParams.getCountry()));
					postParameters.add(new BasicNameValuePair("kw", Navigator.searchParams.getKeyword()));
					postParameters.add(new BasicNameValuePair("category", Navigator.searchParams.getCategory()));
				}
			} else {
				pendingRetry = true;
				requestUrl = getResources().getString(R.string.rest_employer_applicantSearch);
				postParameters.add(new BasicNameValuePair("jid", jobId));
				postParameters.add(new BasicNameValuePair("isShortlist", "Y"));
			}

			postParameters.add(new BasicNameValuePair("user_id", Navigator.companyProfile.getUserId()));

			try {
				Navigator.ApiRequest apiRequest = new Navigator.ApiRequest();
				apiRequest.method = "GET";
				apiRequest.url = requestUrl;
				apiRequest.params = postParameters;
				apiRequest.body = null;
				Navigator.requestTag = requestUrl;

				applicantsTask = new ApplicantsTask();
				Navigator.currentTask = applicantsTask;
				applicantsTask.execute(new Navigator.ApiRequest[] { apiRequest });
			} catch (Exception ex) {
				Toast.makeText(getApplicationContext(),
						getApplicationContext().getResources().getString(R.string.server_unreachable),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Requests one page of instamatch results starting at offset, with the same offline handling
	 * as loadJobApplicants. jid goes in as a parameter. A search adds isSearch=Y and the filters.
	 * A non-search load instead appends the job id and "/" to the instamatch URL and sets
	 * pendingRetry.
	 */
	public void loadInstamatchApplicants(String jobId, String offset) {

		if (!Navigator.isNetworkAvailable(getApplicationContext())) {
			if (!loadingMore) {
				showNoNetwork();
			} else {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.network_not_available), Toast.LENGTH_LONG)
						.show();
				loadingMore = false;
			}
		} else {
			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("appKey", Navigator.appKey));
			postParameters.add(new BasicNameValuePair("appId", Navigator.appId));
			postParameters.add(new BasicNameValuePair("start", offset));
			postParameters.add(new BasicNameValuePair("rows", Navigator.rowsPerPage));

			String requestUrl;
			if ("Mihnati".equalsIgnoreCase("shb")) {
				requestUrl = getResources().getString(
						R.string.rest_employer_get_job_instamatch_applicants_old)
						+ jobId + "/";
			} else {
				postParameters.add(new BasicNameValuePair("jid", jobId));
				if (fromSearch) {
					requestUrl = getResources().getString(
							R.string.rest_employer_get_job_instamatch_applicants);
					postParameters.add(new BasicNameValuePair("isSearch", "Y"));

					if (Navigator.searchParams.getMode().equals("simple")) {
						postParameters.add(new BasicNameValuePair("kw", Navigator.searchParams.getKeyword()));
						postParameters.add(new BasicNameValuePair("city", Navigator.searchParams.getCity()));
						postParameters.add(new BasicNameValuePair("country", Navigator.searchParams.getCountry()));
					} else if (Navigator.searchParams.getMode().equals("advance")) {
						postParameters.add(new BasicNameValuePair("eduLevel", Navigator.searchParams.getEduLevel()));
						postParameters.add(new BasicNameValuePair("ageFrom", Navigator.searchParams.getAgeFrom()));
						postParameters.add(new BasicNameValuePair("ageTo", Navigator.searchParams.getAgeTo()));
						postParameters.add(new BasicNameValuePair("careelLevel", Navigator.searchParams.getCareerLevel()));
						postParameters.add(new BasicNameValuePair("industry", Navigator.searchParams.getIndustry()));
						postParameters.add(new BasicNameValuePair("experienceFrom", Navigator.searchParams
								.getExperienceFrom()));
						postParameters.add(new BasicNameValuePair("experienceTo", Navigator.searchParams.getExperienceTo()));
						postParameters.add(new BasicNameValuePair("gender", Navigator.searchParams.getGender()));
						postParameters.add(new BasicNameValuePair("city", Navigator.searchParams.getCity()));
						postParameters.add(new BasicNameValuePair("country", Navigator.searchParams.getCountry()));
						postParameters.add(new BasicNameValuePair("kw", Navigator.searchParams.getKeyword()));
						postParameters.add(new BasicNameValuePair("category", Navigator.searchParams.getCategory()));
					}
				} else {
					pendingRetry = true;
					requestUrl = getResources()
							.getString(R.string.rest_employer_get_job_instamatch_applicants) + jobId
							+ "/";
				}
			}

			// user_id is added last in all three loaders. For example, after a simple search the
			// instamatch parameters are appKey, appId, start, rows, jid, isSearch, kw, city,
			// country and then user_id.
			postParameters.add(new BasicNameValuePair("user_id", Navigator.companyProfile.getUserId()));

			try {
				Navigator.ApiRequest apiRequest = new Navigator.ApiRequest();
				apiRequest.method = "GET";
				apiRequest.url = requestUrl;
				apiRequest.params = postParameters;
				apiRequest.body = null;
				Navigator.requestTag = requestUrl;

				applicantsTask = new ApplicantsTask();
				Navigator.currentTask = applicantsTask;
				applicantsTask.execute(new Navigator.ApiRequest[] { apiRequest });
			} catch (Exception ex) {
				Toast.makeText(getApplicationContext(),
						getApplicationContext().getResources().getString(R.string.server_unreachable),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Switches the screen to one tab's list and binds a new adapter for it. from is jobApplicants,
	 * jobInstamatchApplicants or jobShortListApplicants; any other value leaves the old adapter
	 * bound. It also sets viewState to 0, hides the no-data view, installs the row-click and
	 * paging listeners and dismisses the shared progress dialog. It is called before a load, so
	 * the reply fills a list already on screen, and from handleResponse when no adapter exists
	 * yet.
	 */
	void showApplicants(String from) {

		// Outside a search the clear-filter link is hidden. In a CV search, tab1's heading is
		// relabelled with the cv_found string because that tab then holds search results.
		if (!fromSearch) {
			clearFilter.setVisibility(View.GONE);
		} else if (fromSearch) {
			if (!searchType.equals("job")) {
				((TextView) findViewById(R.id.tab1_heading)).setText(getResources().getString(
						R.string.cv_found_mihnati));
			}
		}

		applicantsList = (ListView) findViewById(R.id.listOfApplicants);

		applicantsList.setVisibility(View.VISIBLE);
		noDataLayout.setVisibility(View.GONE);
		viewState = 0;

		// A new adapter is made on each call around the Navigator list itself, so later changes to
		// that list appear after notifyDataSetChanged.
		if (from.equals("jobApplicants")) {
			applicantAdapter = new ApplicantAdapter(this, Navigator.applicants);
			applicantsList.setAdapter(applicantAdapter);
		} else if (from.equals("jobInstamatchApplicants")) {
			instamatchAdapter = new ApplicantAdapter(this, Navigator.instamatchApplicants);
			applicantsList.setAdapter(instamatchAdapter);
		} else if (from.equals("jobShortListApplicants")) {
			shortlistAdapter = new ApplicantAdapter(this, Navigator.shortlistedApplicants);
			applicantsList.setAdapter(shortlistAdapter);
		}

		Navigator.currentActivity = this;

		// A row click needs network and opens ShowApplicantDetails for that row in the selected
		// tab's list. In a CV search the click is blocked when the company's CSE right is "N". On
		// a job list it is blocked for a Basic package. A blocked click only shows the matching
		// message.
		applicantsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (Navigator.isNetworkAvailable(getApplicationContext())) {

					Boolean restrict = false;
					String msg = "";

					if (fromSearch) {
						if (searchType.equals("cv") && Navigator.companyProfile.rights.get("CSE").equals("N")) {
							restrict = true;
							msg = getResources().getString(
									R.string.purchse_cv_search_feature_msg_applicants);
						}
					} else {
						if (jobPackage.equals("Basic")) {
							restrict = true;
							msg = getResources().getString(R.string.upgrade_cv_search_msg_applicants);
						}
					}

					if (!restrict) {
						Intent showDetailsIntent = new Intent(ShowApplicants.this,
								ShowApplicantDetails.class);

						// On tab1 the type sent is cvSearch or applicant depending on fromSearch,
						// and the row's own existing status goes along. The shortlist tab always
						// sends shortlisted as the existing status. applicantIndex is the position
						// in the selected tab's list.
						if (!tab1.isEnabled()) {
							showDetailsIntent.putExtra("applicantName", Navigator.applicants.get(position)
									.getFullName());
							showDetailsIntent.putExtra("cvId", Navigator.applicants.get(position).getCvId());
							showDetailsIntent.putExtra("cvIdIncrypted", Navigator.applicants.get(position)
									.getCvRecordId());
							showDetailsIntent.putExtra("cvLogId", Navigator.applicants.get(position)
									.getCvLogId());
							if (fromSearch) {
								showDetailsIntent.putExtra("applicantType", "cvSearch");
							} else {
								showDetailsIntent.putExtra("applicantType", "applicant");
							}
							showDetailsIntent.putExtra("applicantIndex", position);
							showDetailsIntent.putExtra("existingStatus", Navigator.applicants.get(position)
									.getAppExistingStatus());
						} else if (!tab2.isEnabled()) {
							showDetailsIntent.putExtra("applicantName", Navigator.instamatchApplicants.get(position)
									.getFullName());
							showDetailsIntent.putExtra("cvId", Navigator.instamatchApplicants.get(position).getCvId());
							showDetailsIntent.putExtra("cvIdIncrypted", Navigator.instamatchApplicants.get(position)
									.getCvRecordId());
							showDetailsIntent.putExtra("cvLogId", Navigator.instamatchApplicants.get(position)
									.getCvLogId());
							showDetailsIntent.putExtra("applicantType", "instamatch");
							showDetailsIntent.putExtra("applicantIndex", position);
							showDetailsIntent.putExtra("existingStatus", Navigator.instamatchApplicants.get(position)
									.getAppExistingStatus());
						} else if (!tab3.isEnabled()) {
							showDetailsIntent.putExtra("applicantName", Navigator.shortlistedApplicants.get(position)
									.getFullName());
							showDetailsIntent.putExtra("cvId", Navigator.shortlistedApplicants.get(position).getCvId());
							showDetailsIntent.putExtra("cvIdIncrypted", Navigator.shortlistedApplicants.get(position)
									.getCvRecordId());
							showDetailsIntent.putExtra("cvLogId", Navigator.shortlistedApplicants.get(position)
									.getCvLogId());
							showDetailsIntent.putExtra("applicantType", "shortlisted");
							showDetailsIntent.putExtra("applicantIndex", position);
							showDetailsIntent.putExtra("existingStatus", "shortlisted");
						}
						showDetailsIntent.putExtra("jobTitle", jobTitle);
						showDetailsIntent.putExtra("jid", jobId);
						showDetailsIntent.putExtra("searchType", searchType);

						startActivity(showDetailsIntent);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					} else {
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.network_not_available),
							Toast.LENGTH_LONG).show();
				}
			}
		});

		// load the next page once the list is scrolled to its end
		applicantsList.setOnScrollListener(new AbsListView.OnScrollListener() {

			// Every scroll callback clears the shared Navigator.listScrollIdle flag; this class
			// never sets it back to true.
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				Navigator.listScrollIdle = false;
			}

			// A page is fetched only when scrolling has stopped on the last row and no
			// ApplicantsTask is running; isFinished() also drops a finished task. The outer test
			// checks that the selected tab still has fewer rows than its Navigator total, and the
			// inner chain calls that tab's loader with the row count as offset. Example: on tab1
			// with 40 of 57 rows loaded, it calls loadJobApplicants(jobId, "40"); at 57 of 57
			// nothing loads. When the first test fails, the see-more text is hidden.
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				if (view.getLastVisiblePosition() == view.getCount() - 1
						&& scrollState == SCROLL_STATE_IDLE
						&& ((applicantsTask == null) || applicantsTask.isFinished())) {

					if (((!tab1.isEnabled() && Navigator.applicants.size() < Integer.valueOf(Navigator.totalApplicants
							.intValue())) || (tab2.isShown() && !tab2.isEnabled() && Navigator.instamatchApplicants
							.size() < Integer.valueOf(Navigator.totalInstamatch.intValue())))
							|| (tab3.isShown() && !tab3.isEnabled()
									&& Navigator.shortlistedApplicants.size() < Integer.valueOf(Navigator.totalShortlisted.intValue()) && ((applicantsTask == null) || applicantsTask
										.isFinished()))) {

						// Set before the loader runs, so a lost network on a later page ends in a
						// toast rather than replacing the list.
						loadingMore = true;

						if (!tab1.isEnabled() && Navigator.applicants.size() < Integer.valueOf(Navigator.totalApplicants)) {
							loadJobApplicants(jobId, "" + Navigator.applicants.size());
						} else if (!tab2.isEnabled()
								&& Navigator.instamatchApplicants.size() < Integer.valueOf(Navigator.totalInstamatch)) {
							loadInstamatchApplicants(jobId, "" + Navigator.instamatchApplicants.size());
						} else if (!tab3.isEnabled()
								&& Navigator.shortlistedApplicants.size() < Integer.valueOf(Navigator.totalShortlisted)) {
							loadShortlistedApplicants(jobId, "" + Navigator.shortlistedApplicants.size());
						}
					}
				} else {
					seeMore.setVisibility(View.GONE);
				}
			}
		});

		// Re-selects the first visible row once the list has laid out with the new adapter.
		applicantsList.post(new Runnable() {
			@Override
			public void run() {
				applicantsList.setSelection(applicantsList.getFirstVisiblePosition());
			}
		});

		if (Navigator.progressDialog != null) {
			while (Navigator.progressDialog.isShowing()) {
				Navigator.progressDialog.dismiss();
			}
		}

	}

	public void goToDashboard(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	void bindTabViews() {
		TextView tab1Applicants = (TextView) findViewById(R.id.tab1_count);
		TextView tab2Instamatch = (TextView) findViewById(R.id.tab2_count);
		TextView tab3Shortlisted = (TextView) findViewById(R.id.tab3_count);

		TextView tab1Heading = (TextView) findViewById(R.id.tab1_heading);
		TextView tab2Heading = (TextView) findViewById(R.id.tab2_heading);
		TextView tab3Heading = (TextView) findViewById(R.id.tab3_heading);
	}

	/**
	 * Wires the action bar. The left icon acts as back. The right icon opens ShowSearchActivity in
	 * advance mode with the search type, job id, title and the selected tab as filterType
	 * (applicant, instamatch or shortlist), the same values onCreate accepts in its filterType
	 * extra. It also attaches a left SlidingMenu with touch sliding disabled, which leftMenuClick
	 * toggles by code.
	 */
	private void setupActionBar() {
		ImageButton leftButton = (ImageButton) findViewById(R.id.ab_left_icon);
		TextView abHeading = (TextView) findViewById(R.id.ab_heading);
		View actionBar = findViewById(R.id.ab_bottom_bar);
		actionBar.setVisibility(View.VISIBLE);

		abHeading.setText("");

		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// backButton
				onBackPressed();
			}
		});

		rightActionIcon = (ImageView) findViewById(R.id.ab_right_icon);
		rightActionIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent searchIntent = new Intent(getApplicationContext(), ShowSearchActivity.class);

				searchIntent.putExtra("searchType", searchType);
				searchIntent.putExtra("jid", jobId);
				searchIntent.putExtra("jobTitle", jobTitle);

				searchIntent.putExtra("isAdvanceSearchFlag", true);

				if (!tab1.isEnabled()) {
					searchIntent.putExtra("filterType", "applicant");
				} else if (!tab2.isEnabled()) {
					searchIntent.putExtra("filterType", "instamatch");
				} else if (!tab3.isEnabled()) {
					searchIntent.putExtra("filterType", "shortlist");
				}

				startActivity(searchIntent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});

		Navigator.applyButtonStyle(rightActionIcon);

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
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// When Navigator.appState is null nothing else runs: the app is restarted and this
		// activity finishes before any view is built.
		if (Navigator.appState == null) {
			Navigator.restartApp(this);
			finish();
		} else {
			setContentView(R.layout.show_applicantslist);
			setupActionBar();

			noDataLayout = (RelativeLayout) findViewById(R.id.noDataFound_Parent_view);
			noDataButton = (Button) findViewById(R.id.btn_noDataFound_action);
			applicantsList = (ListView) findViewById(R.id.listOfApplicants);
			activity = (ShowApplicants) ShowApplicants.this;
			connectivityReceiver = new ConnectivityReceiver();

			seeMore = (TextView) findViewById(R.id.seeMore);
			applicantsFor = (TextView) findViewById(R.id.applicantsFor);
			clearFilter = (TextView) findViewById(R.id.clearFilter);

			bindTabViews();

			tab1Count = (TextView) findViewById(R.id.tab1_count);
			tab2Count = (TextView) findViewById(R.id.tab2_count);
			tab3Count = (TextView) findViewById(R.id.tab3_count);

			// The filter icon stays hidden until a reply with rows, or a CV search with a package
			// other than Basic, shows it.
			rightActionIcon.setVisibility(View.INVISIBLE);

			tab1 = (LinearLayout) findViewById(R.id.tab1);
			actionBar = findViewById(R.id.actionBar);
			// Selecting the applicants tab drops any search filter, empties the shared applicants
			// list and reloads it from offset 0, so rows paged in earlier are not kept. Unlike
			// tab2 and tab3 it switches even without network, and loadJobApplicants then shows the
			// no-network view.
			tab1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					tab1.setEnabled(false);
					tab2.setEnabled(true);
					tab3.setEnabled(true);

					Navigator.searchParams.reset();
					fromSearch = false;
					filterReset = false;
					applicantsFor.setText(buildHeading(jobTitle));

					seeMore.setVisibility(View.GONE);
					Navigator.applicants.clear();
					showApplicants("jobApplicants");
					loadJobApplicants(jobId, "0");
				}
			});

			tab2 = (LinearLayout) findViewById(R.id.tab2);
			// The search filter and heading are reset first. The instamatch tab then switches only
			// when its list has rows or the network is up; otherwise it shows a toast and keeps
			// the current tab.
			tab2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Navigator.searchParams.reset();
					fromSearch = false;
					filterReset = false;
					applicantsFor.setText(buildHeading(jobTitle));
					seeMore.setVisibility(View.GONE);
					if (Navigator.instamatchApplicants.size() > 0 || Navigator.isNetworkAvailable(getApplicationContext())) {
						tab2.setEnabled(false);
						tab1.setEnabled(true);
						tab3.setEnabled(true);

						clearFilter.setVisibility(View.GONE);
						applicantsFor.setText(buildHeading(jobTitle));

						Navigator.instamatchApplicants.clear();

						showApplicants("jobInstamatchApplicants");
						loadInstamatchApplicants(jobId, "0");
					} else {
						Toast.makeText(getApplicationContext(),
								getResources().getString(R.string.network_not_available),
								Toast.LENGTH_LONG).show();
					}
				}
			});

			tab3 = (LinearLayout) findViewById(R.id.tab3);
			tab3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Navigator.searchParams.reset();
					fromSearch = false;
					filterReset = false;
					applicantsFor.setText(buildHeading(jobTitle));
					seeMore.setVisibility(View.GONE);
					// The shortlist tab needs the company's shortlist right to be "Y" and a
					// package other than Basic. A Basic package shows the upgrade message, checked
					// before the rights message for a missing right. With both allowed, it behaves
					// like the instamatch tab.
					if (Navigator.companyProfile.rights.get("shortlist").equals("Y") && !jobPackage.equals("Basic")) {
						if (Navigator.shortlistedApplicants.size() > 0 || Navigator.isNetworkAvailable(getApplicationContext())) {
							tab3.setEnabled(false);
							tab1.setEnabled(true);
							tab2.setEnabled(true);

							clearFilter.setVisibility(View.GONE);
							applicantsFor.setText(buildHeading(jobTitle));

							Navigator.shortlistedApplicants.clear();
							showApplicants("jobShortListApplicants");
							loadShortlistedApplicants(jobId, "0");
						} else {
							Toast.makeText(getApplicationContext(),
									getResources().getString(R.string.network_not_available),
									Toast.LENGTH_LONG).show();
						}
					} else if (jobPackage.equals("Basic")) {
						Toast.makeText(
								getApplicationContext(),
								getResources().getString(
										R.string.upgrade_job_package_message_ShowApplicants),
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(
								getApplicationContext(),
								getResources().getString(R.string.shortlist_rights_msg_applicants),
								Toast.LENGTH_LONG).show();
					}

				}
			});

			tabsParent = (LinearLayout) findViewById(R.id.tabsParent);

			setupActionBar();

			// tab1 starts as the selected tab; the branches below may move the selection.
			tab1.setEnabled(false);

			// The applicantType extra must be present, because searchType.equals is called on it
			// without a null check.
			searchType = getIntent().getStringExtra("applicantType");
			fromSearch = getIntent().getBooleanExtra("fromSearch", false);
			jobPackage = getIntent().getStringExtra("jobPackage");

			if (jobPackage == null)
				jobPackage = "";

			if (searchType.equals("job")) {

				// Fall back to the first job when none is selected
				if (Navigator.applicantsJobIndex == -1 && Navigator.companyProfile.jobs.size() > 0)
					Navigator.applicantsJobIndex = 0;

				// currentJob is read later by the pending-payment reminder in handleResponse,
				// which only runs it for job lists.
				currentJob = Navigator.companyProfile.jobs.get(Navigator.applicantsJobIndex);
			}

			if (searchType.equals("job")) {
				jobId = getIntent().getStringExtra("jid");
				jobTitle = getIntent().getStringExtra("jobTitle");
			}

			TextView titleView = (TextView) findViewById(R.id.ab_heading);
			titleView.setText(jobTitle);

			if ("Mihnati".equalsIgnoreCase("shb")) {
				findViewById(R.id.seperator).setVisibility(View.GONE); // tab separator
				tab2.setVisibility(View.GONE); // tab2 var is instaMatch
			}

			// From a search, no loader is called in this branch. The Navigator lists and totals
			// are bound and displayed as they stand.
			if (fromSearch) {

				// A CV search shows only tab1, titled with the search keyword, and empties the
				// shortlist and zeroes its total.
				if (searchType.equals("cv")) {
					tab2.setVisibility(View.GONE);
					tab3.setVisibility(View.GONE);

					if (!jobPackage.equals("Basic")) {
						rightActionIcon.setVisibility(View.VISIBLE);
						rightActionIcon.setImageDrawable(getResources().getDrawable(
								R.drawable.filter_action));
					} else {
						rightActionIcon.setVisibility(View.INVISIBLE);
					}

					Navigator.shortlistedApplicants.clear();
					Navigator.totalShortlisted = 0;
					applicantsFor.setVisibility(View.GONE);
					titleView.setText(Navigator.searchParams.getKeyword());

					showApplicants("jobApplicants");
				} else {
					applicantsFor.setText(getResources().getString(
							R.string.filter_applied_on_applicants));
					clearFilter.setVisibility(View.VISIBLE);
					titleView.setText(jobTitle);

					// Clearing the filter drops the search parameters and reloads the selected tab
					// from offset 0 without filters. filterReset makes handleResponse hide this
					// link once rows arrive.
					clearFilter.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Navigator.searchParams.reset();
							fromSearch = false;
							filterReset = true;

							if (!tab1.isEnabled()) {
								Navigator.applicants.clear();
								loadJobApplicants(jobId, "0");
							} else if (!tab2.isEnabled()) {
								Navigator.instamatchApplicants.clear();
								loadInstamatchApplicants(jobId, "0");
							} else if (!tab3.isEnabled()) {
								Navigator.shortlistedApplicants.clear();
								loadShortlistedApplicants(jobId, "0");
							}
						}
					});

					// The filterType extra picks the starting tab: applicant, instamatch or
					// shortlist. A null or other value keeps tab1 selected, with no list bound
					// here.
					filterType = getIntent().getStringExtra("filterType");

					if (filterType != null) {

						if (filterType.equals("applicant")) {
							tab1.setEnabled(false);
							tab2.setEnabled(true);
							tab3.setEnabled(true);
							showApplicants("jobApplicants");
						} else if (filterType.equals("instamatch")) {
							tab1.setEnabled(true);
							tab2.setEnabled(false);
							tab3.setEnabled(true);
							showApplicants("jobInstamatchApplicants");
						} else if (filterType.equals("shortlist")) {
							tab1.setEnabled(true);
							tab2.setEnabled(true);
							tab3.setEnabled(false);
							showApplicants("jobShortListApplicants");
						}
					}
				}

				TextView tab1Count = (TextView) findViewById(R.id.tab1_count);
				TextView tab2Count = (TextView) findViewById(R.id.tab2_count);
				TextView tab3Count = (TextView) findViewById(R.id.tab3_count);

				// Counts go through Navigator.formatCount, and also through toArabicDigits when
				// Navigator.language is "ar". The same pattern repeats wherever the tab counts are
				// refreshed.
				if (Navigator.language.equals("ar")) {
					tab1Count.setText(Navigator.toArabicDigits(Navigator.formatCount("" + Navigator.totalApplicants)));
					tab2Count.setText(Navigator.toArabicDigits(Navigator.formatCount("" + Navigator.totalInstamatch)));
					tab3Count.setText(Navigator.toArabicDigits(Navigator.formatCount("" + Navigator.totalShortlisted)));
				} else {
					tab1Count.setText(Navigator.formatCount("" + Navigator.totalApplicants));
					tab2Count.setText(Navigator.formatCount("" + Navigator.totalInstamatch));
					tab3Count.setText(Navigator.formatCount("" + Navigator.totalShortlisted));
				}

				tabsParent.setVisibility(View.VISIBLE);
			} else {

				// Outside a search, the applicants and shortlist lists and totals are cleared
				// before loading, so counts from an earlier job are not shown. The instamatch list
				// is cleared only in the fallback below.
				Navigator.applicants.clear();
				Navigator.shortlistedApplicants.clear();
				Navigator.totalApplicants = 0;
				Navigator.totalShortlisted = 0;

				if (searchType.equals("job")) {
					// A job whose stored applicant count parses above 0 starts on tab1. When the
					// count is 0 or unreadable, the screen selects the instamatch tab and loads
					// that instead.
					int count = getJobApplicantCount();

					if (count > 0) {
						loadJobApplicants(jobId, "0");
					} else {
						Navigator.searchParams.reset();
						fromSearch = false;
						filterReset = false;

						if ("Mihnati".equalsIgnoreCase("Shb")) {
							tab1.setEnabled(false);
							tab2.setEnabled(true);
							tab3.setEnabled(true);

							loadJobApplicants(jobId, "0");
						} else {
							tab2.setEnabled(false);
							tab1.setEnabled(true);
							tab3.setEnabled(true);

							Navigator.instamatchApplicants.clear();
							loadInstamatchApplicants(jobId, "0");
						}
					}
				}

				((Navigator) getApplication()).getTracker(Navigator.AnalyticsTarget.APP_TRACKER);

				// show the applicant intro only once
				if (Navigator.preferences.getBoolean("showApplicantIntro", true)) {
					// The intro shows only once: the showApplicantIntro preference defaults to
					// true and is written false with commit right after the first display.
					Navigator.showApplicantIntro(this, "");
					Navigator.preferences.edit().putBoolean("showApplicantIntro", false).commit();
				}
			}

			// Theme colours apply when Navigator.getBrandName returns the brand named in this
			// check, or when the saved lang preference is "ar".
			if (Navigator.getBrandName(this).equals("mihnati") || Navigator.preferences.getString("lang", "").equals("ar")) {
				applyThemeColors();
			}

			Navigator.applySettings();

			finishSetup();
		}
	}

	private void finishSetup() {

	}

	/**
	 * Sets colour backgrounds on the header, the filter icon and the no-data button, and the
	 * selector_graytoblue selector on all three tabs. It uses findViewById results stored by
	 * onCreate, so it must run after they are set.
	 */
	@SuppressLint("NewApi")
	private void applyThemeColors() {
		// header
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.blue));
		rightActionIcon.setBackgroundDrawable(getResources().getDrawable(R.color.yellow));

		// tabs
		tab1.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_graytoblue));
		tab2.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_graytoblue));
		tab3.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_graytoblue));

		// no data
		noDataButton.setBackgroundDrawable(getResources().getDrawable(R.color.yellow));
	}

	/**
	 * Parses the applicant count of the job at Navigator.applicantsJobIndex and, as a side effect,
	 * stores that job in selectedJob. Any failure, such as a bad index or a non-numeric count,
	 * returns 0, which callers treat as a job without applicants.
	 */
	private int getJobApplicantCount() {
		int count = 0;
		try {
			selectedJob = Navigator.companyProfile.jobs.get(Navigator.applicantsJobIndex);
			count = Integer.parseInt(selectedJob.getApplicantCount());
		} catch (Exception e) {
		}

		return count;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * Starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen before running the
	 * menu action for the clicked view's id. Each Navigator.show call therefore gets this
	 * finishing activity and its sliding menu. Invoices, credit details and contact toggle the
	 * menu first. Unknown ids do nothing beyond the return home.
	 */
	public void leftMenuClick(View v) {

		Intent goToHome = new Intent(this, MainActivity.class);
		goToHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(goToHome);
		finish();

		switch (Integer.valueOf(v.getId())) {

		case R.id.myJobsMenuOption: {
			Navigator.showMyJobs(this, slidingMenu);
			break;
		}
		case R.id.updateCompanyMenuOption: {
			Navigator.showUpdateCompany(this, slidingMenu);
			break;
		}
		case R.id.cvSearchMenuOption: {
			Navigator.showCvSearch(this, slidingMenu);
			break;
		}
		case R.id.postJobsMenuOption: {
			Navigator.showPostJob(this, slidingMenu);
			break;
		}
		case R.id.showCartOption: {
			Navigator.showCart(this, slidingMenu);
			break;
		}
		case R.id.buyCreditOption: {
			Navigator.showBuyCredit(this, slidingMenu);
			break;
		}
		case R.id.showInvoices: {
			slidingMenu.toggle();
			Navigator.showInvoices(this, slidingMenu);
			break;
		}
		case R.id.showCreditDetails: {
			slidingMenu.toggle();
			Navigator.showCreditDetails(this, slidingMenu);
			break;
		}
		case R.id.contactUsMenuOption: {
			slidingMenu.toggle();
			Navigator.showContactUs(this, slidingMenu);
			break;
		}
		case R.id.logOutMenuOption: {
			Navigator.logOut(this, slidingMenu);
			break;
		}
		default:
			break;

		}
	}

	/**
	 * Repeats the appState guard, then refreshes the three tab counts and notifies every existing
	 * adapter. Changes made to the shared Navigator lists and totals while this screen was hidden
	 * therefore show when it returns. The receiver registered at the end is unregistered in
	 * onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (Navigator.appState == null) {
			Navigator.restartApp(this);
			finish();
		} else {
			TextView tab2TotalCount = (TextView) findViewById(R.id.tab2_count);
			TextView tab3TotalCount = (TextView) findViewById(R.id.tab3_count);
			TextView tab1TotalCount = (TextView) findViewById(R.id.tab1_count);
			if (Navigator.language.equals("ar")) {
				tab1Count.setText(Navigator.toArabicDigits(Navigator.formatCount("" + Navigator.totalApplicants)));
				tab2Count.setText(Navigator.toArabicDigits(Navigator.formatCount("" + Navigator.totalInstamatch)));
				tab3Count.setText(Navigator.toArabicDigits(Navigator.formatCount("" + Navigator.totalShortlisted)));
			} else {
				tab1Count.setText(Navigator.formatCount("" + Navigator.totalApplicants));
				tab2Count.setText(Navigator.formatCount("" + Navigator.totalInstamatch));
				tab3Count.setText(Navigator.formatCount("" + Navigator.totalShortlisted));
			}

			if (shortlistAdapter != null) {
				shortlistAdapter.notifyDataSetChanged();
			}

			if (applicantAdapter != null) {
				applicantAdapter.notifyDataSetChanged();
			}

			// The instamatch adapter is notified only when tab3 is not the selected tab, and the
			// tab2 count is then set again with formatCount alone.
			if (instamatchAdapter != null && tab3.isEnabled()) {
				instamatchAdapter.notifyDataSetChanged();
				tab2TotalCount = (TextView) findViewById(R.id.tab2_count);
				tab2TotalCount.setText(Navigator.formatCount("" + Navigator.totalInstamatch));
			}

			// register self as connectivity listener
			connectivityReceiver.register(this, this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		connectivityReceiver.unregister(this);
	}

	/**
	 * Replaces the list with the no-data layout, showing the network message and a button that
	 * opens network settings with requestCode. viewState 1 lets onConnectivityChanged swap it for
	 * the retry view once a connection returns.
	 */
	public void showNoNetwork() {

		viewState = 1;

		applicantsList = (ListView) findViewById(R.id.listOfApplicants);
		applicantsList.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.VISIBLE);

		noDataButton = (Button) findViewById(R.id.btn_noDataFound_action);
		noDataImage = (ImageView) findViewById(R.id.imgView_noDataFound_Image);
		noDataDescription = (TextView) findViewById(R.id.tv_noDataFound_description);
		noDataDescription.setText(R.string.network_not_available);
		noDataButton.setText(getResources().getString(R.string.settings_post_job));

		noDataButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Navigator.openNetworkSettings(ShowApplicants.this, requestCode);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any return carrying this request code calls showRetryView, which changes nothing unless
		// the network is now available.
		if (requestCode == this.requestCode) {
			showRetryView();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Analytics reporting is paired: the start is reported in onStart after the appState
		// guard, and the stop here.
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (Navigator.appState == null) {
			Navigator.restartApp(this);
			finish();
		} else {
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}
	}

	/**
	 * Works only with network: it replaces the list with the no-data layout, showing a retry
	 * message and button, and sets viewState to 2. The button clears the selected tab's list,
	 * rebinds it, reloads from offset 0 and hides the no-data layout. Without network the current
	 * view stays as it is.
	 */
	public void showRetryView() {

		if (Navigator.isNetworkAvailable(this)) {
			viewState = 2;

			applicantsList = (ListView) findViewById(R.id.listOfApplicants);
			applicantsList.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);

			noDataButton = (Button) findViewById(R.id.btn_noDataFound_action);
			noDataDescription = (TextView) findViewById(R.id.tv_noDataFound_description);

			noDataDescription = (TextView) findViewById(R.id.tv_noDataFound_description);
			noDataDescription.setText(R.string.retry_if_connected);
			noDataButton.setText(getResources().getString(R.string.retry));

			noDataButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (!tab1.isEnabled()) {
						Navigator.applicants.clear();
						showApplicants("jobApplicants");
						loadJobApplicants(jobId, "0");
					} else if (!tab2.isEnabled()) {
						Navigator.instamatchApplicants.clear();
						showApplicants("jobInstamatchApplicants");
						loadInstamatchApplicants(jobId, "0");
					} else if (!tab3.isEnabled()) {
						Navigator.shortlistedApplicants.clear();
						showApplicants("jobShortListApplicants");
						loadShortlistedApplicants(jobId, "0");
					}

					noDataLayout.setVisibility(View.GONE);
				}
			});
		}
	}

	@Override
	public void onConnectivityChanged(boolean connected) {
		// Reacts only when the connection returns while the no-data layout shows the no-network or
		// retry view. An empty-result reply shows the same layout but leaves viewState at 0, so it
		// is not replaced by a retry view.
		if (connected && noDataLayout.getVisibility() == View.VISIBLE && viewState != 0) {
			showRetryView();
		}
	}

	/**
	 * Runs one API request off the main thread and passes the ApiResponse to handleResponse on the
	 * main thread. It uses the raw AsyncTask type, so doInBackground receives the
	 * Navigator.ApiRequest array given to execute and casts it back. The activity keeps the
	 * running task in applicantsTask, which the scroll listener checks before paging.
	 */
	protected class ApplicantsTask extends AsyncTask {

		/**
		 * The dialog Navigator.showProgressDialog created for this task, kept so handleResponse
		 * can close it.
		 */
		private Dialog progressDialog;
		public ApiResponse response;

		@Override
		protected Object doInBackground(Object... request) {
			return fetch((Navigator.ApiRequest[]) request);
		}

		@Override
		protected void onPostExecute(Object response) {
			handleResponse((ApiResponse) response);
		}

		/**
		 * Prepares a fallback reply with the server_unreachable message and code 0 before calling
		 * ApiClient. It returns that fallback when ApiClient throws, and ApiClient's reply
		 * otherwise. Only the generic Exception case prints a stack trace; the parse, timeout,
		 * unknown-host and I/O cases are silent.
		 */
		protected ApiResponse fetch(Navigator.ApiRequest... requests) {

			try {
				response = new ApiResponse(ShowApplicants.this);
				response.message = Navigator.currentActivity.getResources().getString(R.string.server_unreachable);
				response.code = 0;

				return new ApiClient().execute(requests[0].method, requests[0].url, requests[0].params,
						requests[0].body);
			} catch (ParseException e) {
			} catch (SocketTimeoutException e) {
			} catch (UnknownHostException e) {
			} catch (IOException e) {
			} catch (Exception e2) {
				e2.printStackTrace();
			}

			return response;
		}

		/**
		 * Returns true once the task is cancelled or AsyncTask reports FINISHED. In that case it
		 * also clears the activity's applicantsTask field, so the scroll listener's null check
		 * passes on the next test.
		 */
		public boolean isFinished() {
			boolean result = false;

			if (isCancelled() || (getStatus() == Status.FINISHED)) {
				result = true;
				applicantsTask = null;
			}

			return result;
		}

		/**
		 * Shows the shared progress dialog before the request runs. Cancelling the dialog cancels
		 * the task. It also closes this screen when the list named by the most recent
		 * Navigator.apiResponse.apiName is empty; for example, apiName "shortlist" with an empty
		 * shortlist finishes the activity.
		 */
		@Override
		protected void onPreExecute() {
			Navigator.showProgressDialog(ShowApplicants.this, "");
			progressDialog = Navigator.progressDialog;
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					if ((Navigator.apiResponse.apiName.equals("jobApplicants") && Navigator.applicants != null && Navigator.applicants
							.size() == 0)
							|| (Navigator.apiResponse.apiName.equals("shortlist") && Navigator.shortlistedApplicants != null && Navigator.shortlistedApplicants
									.size() == 0)
							|| (Navigator.apiResponse.apiName.equals("instamatch") && Navigator.instamatchApplicants != null && Navigator.instamatchApplicants
									.size() == 0)) {
						finish();
						overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					}
					cancel(true);
				}
			});
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			// Asks Navigator to drop the HTTP request with taskCancelled and clears loadingMore.
			// AsyncTask does not call onPostExecute for a cancelled task, so handleResponse does
			// not run here.
			Navigator.cancelRequest(Navigator.taskCancelled);
			loadingMore = false;
			super.onCancelled();
		}

		/**
		 * Closes the dialog and then, unless the task was cancelled, updates the screen from the
		 * shared Navigator state; it adds no rows itself. Code 11 is the only reply handled as
		 * data, and the branch is chosen from Navigator.apiResponse.apiName and whether that list
		 * has rows. Any other code gives a toast or, when pendingRetry is set, the retry view.
		 */
		protected void handleResponse(ApiResponse response) {
			if (progressDialog != null) {
				while (progressDialog.isShowing()) {
					try {
						// Each dismiss is wrapped in its own try, so one that throws is logged and
						// tried again while the dialog still reports showing.
						progressDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			if (!isCancelled()) {
				if ((response != null) && (response.code.intValue() == 11)) {
					// Each code-11 reply first hides the filter icon and the see-more text and
					// refreshes the adapters that exist. The branches below show the icon again
					// when rows are present.
					rightActionIcon.setVisibility(View.INVISIBLE);
					seeMore.setVisibility(View.GONE);

					if (applicantAdapter != null) {
						applicantAdapter.notifyDataSetChanged();
					}

					if (instamatchAdapter != null) {
						instamatchAdapter.notifyDataSetChanged();
					}

					if (shortlistAdapter != null) {
						shortlistAdapter.notifyDataSetChanged();
					}

					// The FFJIMExpired status flag shows the pendingOverlay layout, except under
					// the brand this check excludes. The flag is then cleared on the reply object.
					// In this case none of the list branches below run.
					if (response.statusFlag.equals("FFJIMExpired") && !Navigator.getBrandName(ShowApplicants.this).equals("mihnati")) {

						RelativeLayout pendingLayout = (RelativeLayout) findViewById(R.id.pendingOverlay);
						pendingLayout.setVisibility(View.VISIBLE);
						response.statusFlag = "";

					} else if (Navigator.apiResponse.apiName.equals("jobApplicants") && (Navigator.applicants.size() > 0)) {

						if (!jobPackage.equals("Basic")) {
							rightActionIcon.setVisibility(View.VISIBLE);
							rightActionIcon.setImageDrawable(getResources().getDrawable(
									R.drawable.filter_action));
						} else {
							rightActionIcon.setVisibility(View.INVISIBLE);
						}

						// handleResponse already runs on the main thread, so runOnUiThread runs
						// this at once. It refreshes the heading and counts, writes
						// Navigator.totalApplicants into selectedJob, hides the clear-filter link
						// after a clear, and binds the list when no adapter exists yet.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {

								applicantsFor.setText(buildHeading(jobTitle));
								tabsParent.setVisibility(View.VISIBLE);
								applicantsFor.setVisibility(View.VISIBLE);

								if (selectedJob != null) {
									selectedJob.setApplicantCount("" + Navigator.totalApplicants);
								}

								if (Navigator.language.equals("ar")) {
									tab1Count
											.setText(Navigator.toArabicDigits(Navigator.formatCount("" + Navigator.totalApplicants)));
									tab2Count
											.setText(Navigator.toArabicDigits(Navigator.formatCount("" + Navigator.totalInstamatch)));
									tab3Count
											.setText(Navigator.toArabicDigits(Navigator.formatCount("" + Navigator.totalShortlisted)));
								} else {
									tab1Count.setText(Navigator.formatCount("" + Navigator.totalApplicants));
									tab2Count.setText(Navigator.formatCount("" + Navigator.totalInstamatch));
									tab3Count.setText(Navigator.formatCount("" + Navigator.totalShortlisted));
								}

								if (filterReset) {
									filterReset = false;
									clearFilter.setVisibility(View.GONE);
								}

								if (applicantAdapter == null) {
									showApplicants("jobApplicants");
								}

								// Writing the total into the company's job list keeps later
								// getJobApplicantCount calls in line with this reply; a total of
								// 57 is stored as "57".
								Navigator.companyProfile.jobs.get(Navigator.applicantsJobIndex).setApplicantCount("" + Navigator.totalApplicants);
							}
						});
					} else if (Navigator.apiResponse.apiName.equals("instamatch") && (Navigator.instamatchApplicants.size() > 0)) {

						if (!jobPackage.equals("Basic")) {
							rightActionIcon.setVisibility(View.VISIBLE);
							rightActionIcon.setImageDrawable(getResources().getDrawable(
									R.drawable.filter_action));
						} else {
							rightActionIcon.setVisibility(View.INVISIBLE);
						}

						// Show InstaMatch Dialog for Job
						if (searchType.equals("job")
								&& Navigator.preferences.getBoolean("showInstaMatchDialog", true)
								&& getJobApplicantCount() <= 0) {
							// The instamatch dialog appears only for job lists whose applicant
							// count is 0 or unreadable, and only while the showInstaMatchDialog
							// preference is still true. The preference is set false right after.
							// getJobApplicantCount also refreshes selectedJob here.
							String title = getResources().getString(
									R.string.instamatch_dialog_title);
							String message = getResources().getString(
									R.string.instamatch_dialog_msg);
							Navigator.showMessageDialog(ShowApplicants.this, title, message, Integer.valueOf(1),
									Integer.valueOf(0));
							Navigator.preferences.edit().putBoolean("showInstaMatchDialog", false).commit();
						}

						// The same refresh as in the applicants branch, except that the company's
						// job list is not written and selectedJob still receives the applicants
						// total.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {

								applicantsFor.setText(buildHeading(jobTitle));
								tabsParent.setVisibility(View.VISIBLE);
								applicantsFor.setVisibility(View.VISIBLE);

								if (selectedJob != null) {
									selectedJob.setApplicantCount("" + Navigator.totalApplicants);
								}

								if (Navigator.language.equals("ar")) {
									tab1Count
											.setText(Navigator.toArabicDigits(Navigator.formatCount("" + Navigator.totalApplicants)));
									tab2Count
											.setText(Navigator.toArabicDigits(Navigator.formatCount("" + Navigator.totalInstamatch)));
									tab3Count
											.setText(Navigator.toArabicDigits(Navigator.formatCount("" + Navigator.totalShortlisted)));
								} else {
									tab1Count.setText(Navigator.formatCount("" + Navigator.totalApplicants));
									tab2Count.setText(Navigator.formatCount("" + Navigator.totalInstamatch));
									tab3Count.setText(Navigator.formatCount("" + Navigator.totalShortlisted));
								}

								if (filterReset) {
									filterReset = false;
									clearFilter.setVisibility(View.GONE);
								}

								if (instamatchAdapter == null) {
									showApplicants("jobInstamatchApplicants");
								}
							}
						});
					} else if (Navigator.apiResponse.apiName.equals("shortlist") && (Navigator.shortlistedApplicants.size() > 0)) {

						if (!jobPackage.equals("Basic")) {
							rightActionIcon.setVisibility(View.VISIBLE);
							rightActionIcon.setImageDrawable(getResources().getDrawable(
									R.drawable.filter_action));
						} else {
							rightActionIcon.setVisibility(View.INVISIBLE);
						}

						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {

								// Unlike the other two tabs, the shortlist refresh leaves the
								// heading text as it is.
								tabsParent.setVisibility(View.VISIBLE);
								applicantsFor.setVisibility(View.VISIBLE);

								if (selectedJob != null) {
									selectedJob.setApplicantCount("" + Navigator.totalApplicants);
								}

								if (Navigator.language.equals("ar")) {
									tab1Count
											.setText(Navigator.toArabicDigits(Navigator.formatCount("" + Navigator.totalApplicants)));
									tab2Count
											.setText(Navigator.toArabicDigits(Navigator.formatCount("" + Navigator.totalInstamatch)));
									tab3Count
											.setText(Navigator.toArabicDigits(Navigator.formatCount("" + Navigator.totalShortlisted)));
								} else {
									tab1Count.setText(Navigator.formatCount("" + Navigator.totalApplicants));
									tab2Count.setText(Navigator.formatCount("" + Navigator.totalInstamatch));
									tab3Count.setText(Navigator.formatCount("" + Navigator.totalShortlisted));
								}

								if (filterReset) {
									filterReset = false;
									clearFilter.setVisibility(View.GONE);
								}

								if (shortlistAdapter == null) {
									showApplicants("jobShortListApplicants");
								}
							}
						});
					} else if (Navigator.apiResponse.apiName.equals("jobApplicants")
							|| Navigator.apiResponse.apiName.equals("shortlist")
							|| Navigator.apiResponse.apiName.equals("instamatch")) {

						// Reached when the reply's list is empty. For a first page, the list is
						// replaced by the no-data layout, which shows the server message with its
						// button hidden and leaves viewState unchanged. While paging, an empty
						// page only shows the message as a toast.
						if (Navigator.apiResponse.apiName.equals("jobApplicants") && !loadingMore) {

							if (Navigator.applicants.size() > 0) {

								if (!jobPackage.equals("Basic")) {
									rightActionIcon.setVisibility(View.VISIBLE);
									rightActionIcon.setImageDrawable(getResources().getDrawable(
											R.drawable.filter_action));
								} else {
									rightActionIcon.setVisibility(View.INVISIBLE);
								}

								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {

										tab1.setEnabled(false);
										tab2.setEnabled(true);
										tab3.setEnabled(true);

										rightActionIcon.setVisibility(View.VISIBLE);

										Navigator.searchParams.reset();
										fromSearch = false;
										filterReset = false;

										applicantsFor.setVisibility(View.VISIBLE);

										applicantsFor.setText(buildHeading(jobTitle));
										Navigator.applicants.clear();
										showApplicants("jobApplicants");
										loadJobApplicants(jobId, "0");
									}
								});
							} else {
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {

										// The tabs stay visible with updated counts, so a zero
										// total still shows on the tab, while the heading is
										// hidden.
										tabsParent.setVisibility(View.VISIBLE);
										applicantsFor.setVisibility(View.GONE);

										if (Navigator.language.equals("ar")) {
											tab1Count.setText(Navigator.toArabicDigits(Navigator.formatCount(""
													+ Navigator.totalApplicants)));
											tab2Count.setText(Navigator.toArabicDigits(Navigator.formatCount(""
													+ Navigator.totalInstamatch)));
											tab3Count.setText(Navigator.toArabicDigits(Navigator.formatCount(""
													+ Navigator.totalShortlisted)));
										} else {
											tab1Count.setText(Navigator.formatCount("" + Navigator.totalApplicants));
											tab2Count.setText(Navigator.formatCount("" + Navigator.totalInstamatch));
											tab3Count.setText(Navigator.formatCount("" + Navigator.totalShortlisted));
										}

										applicantsList = (ListView) findViewById(R.id.listOfApplicants);
										applicantsList.setVisibility(View.GONE);
										noDataLayout.setVisibility(View.VISIBLE);

										noDataButton = (Button) findViewById(R.id.btn_noDataFound_action);
										noDataImage = (ImageView) findViewById(R.id.imgView_noDataFound_Image);
										noDataDescription = (TextView) findViewById(R.id.tv_noDataFound_description);
										noDataButton.setVisibility(View.GONE);
										noDataDescription.setText(Navigator.apiResponse.message);
									}
								});
							}
						} else if (Navigator.apiResponse.apiName.equals("shortlist") && !loadingMore) {

							if (Navigator.shortlistedApplicants.size() > 0) {

								if (!jobPackage.equals("Basic")) {
									rightActionIcon.setVisibility(View.VISIBLE);
									rightActionIcon.setImageDrawable(getResources().getDrawable(
											R.drawable.filter_action));
								} else {
									rightActionIcon.setVisibility(View.INVISIBLE);
								}

								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {

										tab1.setEnabled(true);
										tab2.setEnabled(true);
										tab3.setEnabled(false);

										rightActionIcon.setVisibility(View.VISIBLE);

										Navigator.searchParams.reset();
										fromSearch = false;
										filterReset = false;
										applicantsFor.setVisibility(View.VISIBLE);

										applicantsFor.setText(buildHeading(jobTitle));
										Navigator.shortlistedApplicants.clear();
										showApplicants("jobShortListApplicants");
										loadShortlistedApplicants(jobId, "0");
									}
								});
							} else {
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {

										tabsParent.setVisibility(View.VISIBLE);
										applicantsFor.setVisibility(View.GONE);

										if (Navigator.language.equals("ar")) {
											tab1Count.setText(Navigator.toArabicDigits(Navigator.formatCount(""
													+ Navigator.totalApplicants)));
											tab2Count.setText(Navigator.toArabicDigits(Navigator.formatCount(""
													+ Navigator.totalInstamatch)));
											tab3Count.setText(Navigator.toArabicDigits(Navigator.formatCount(""
													+ Navigator.totalShortlisted)));
										} else {
											tab1Count.setText(Navigator.formatCount("" + Navigator.totalApplicants));
											tab2Count.setText(Navigator.formatCount("" + Navigator.totalInstamatch));
											tab3Count.setText(Navigator.formatCount("" + Navigator.totalShortlisted));
										}

										applicantsList = (ListView) findViewById(R.id.listOfApplicants);
										applicantsList.setVisibility(View.GONE);
										noDataLayout.setVisibility(View.VISIBLE);

										noDataButton = (Button) findViewById(R.id.btn_noDataFound_action);
										noDataImage = (ImageView) findViewById(R.id.imgView_noDataFound_Image);
										noDataDescription = (TextView) findViewById(R.id.tv_noDataFound_description);
										noDataButton.setVisibility(View.GONE);
										noDataDescription.setText(Navigator.apiResponse.message);
									}
								});
							}
						} else if (Navigator.apiResponse.apiName.equals("instamatch") && !loadingMore) {

							if (Navigator.instamatchApplicants.size() > 0) {

								if (!jobPackage.equals("Basic")) {
									rightActionIcon.setVisibility(View.VISIBLE);
									rightActionIcon.setImageDrawable(getResources().getDrawable(
											R.drawable.filter_action));
								} else {
									rightActionIcon.setVisibility(View.INVISIBLE);
								}

								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {

										tab1.setEnabled(true);
										tab2.setEnabled(false);
										tab3.setEnabled(true);

										rightActionIcon.setVisibility(View.VISIBLE);

										Navigator.searchParams.reset();
										fromSearch = false;
										filterReset = false;
										applicantsFor.setVisibility(View.VISIBLE);

										applicantsFor.setText(buildHeading(jobTitle));

										Navigator.instamatchApplicants.clear();

										showApplicants("jobInstamatchApplicants");
										loadInstamatchApplicants(jobId, "0");
									}
								});
							} else {

								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {

										tabsParent.setVisibility(View.VISIBLE);
										applicantsFor.setVisibility(View.GONE);

										activity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												if (Navigator.language.equals("ar")) {
													tab1Count.setText(Navigator.toArabicDigits(Navigator.formatCount(""
															+ Navigator.totalApplicants)));
													tab2Count.setText(Navigator.toArabicDigits(Navigator.formatCount(""
															+ Navigator.totalInstamatch)));
													tab3Count.setText(Navigator.toArabicDigits(Navigator.formatCount(""
															+ Navigator.totalShortlisted)));
												} else {
													tab1Count.setText(Navigator.formatCount("" + Navigator.totalApplicants));
													tab2Count.setText(Navigator.formatCount("" + Navigator.totalInstamatch));
													tab3Count.setText(Navigator.formatCount("" + Navigator.totalShortlisted));
												}
											}
										});

										applicantsList = (ListView) findViewById(R.id.listOfApplicants);
										applicantsList.setVisibility(View.GONE);
										noDataLayout.setVisibility(View.VISIBLE);

										noDataButton = (Button) findViewById(R.id.btn_noDataFound_action);
										noDataImage = (ImageView) findViewById(R.id.imgView_noDataFound_Image);
										noDataDescription = (TextView) findViewById(R.id.tv_noDataFound_description);
										noDataButton.setVisibility(View.GONE);
										noDataDescription.setText(Navigator.apiResponse.message);
									}
								});
							}
						} else {
							// Reached while paging or for a reply of another name; the server
							// message is shown as a toast.
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getApplicationContext(), Navigator.apiResponse.message,
											Toast.LENGTH_LONG).show();
								}
							});
						}

					} else if (Navigator.apiResponse.apiName.equals("cvSearch")) {
						// A cvSearch reply shows the filter icon whatever the package.
						rightActionIcon.setVisibility(View.VISIBLE);
						rightActionIcon.setImageDrawable(getResources().getDrawable(
								R.drawable.filter_action));
					}

					// Show pending payment reminder
					if (searchType.equals("job") && !currentJob.getJobPackage().equalsIgnoreCase("basic")
							&& currentJob.getPaymentStatus().equals("N")
							&& !Navigator.getBrandName(ShowApplicants.this).equals("mihnati")) {
						// The pending-payment note appears for a job whose package is not basic in
						// any letter case and whose payment status is "N", except under the brand
						// the check excludes. currentJob is only set for job lists, which the
						// searchType test covers.
						TextView note = (TextView) findViewById(R.id.tv_applicant_note);
						note.setVisibility(View.VISIBLE);

						note.setText(getResources().getString(
								R.string.reminder_pending_payment_msg_applicants));
					}
				} else if (response.code.intValue() == 0 && !pendingRetry) {

					// The toast shows the message held in Navigator.apiResponse, not the one in
					// the reply passed to this method.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), Navigator.apiResponse.message,
									Toast.LENGTH_LONG).show();
						}
					});
				} else if (pendingRetry) {
					// Any reply with a code other than 11 after a non-search load shows the retry
					// view. If the network is down at that moment, showRetryView leaves the screen
					// unchanged.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showRetryView();
						}
					});
				}

				super.onPostExecute(response);
			}
			// Cleared even for a cancelled task, so the scroll listener can request the next page
			// again.
			loadingMore = false;
		}
	}

	/**
	 * Renders one Navigator applicant list as rows, keeping a reference to the list it was given
	 * rather than a copy. Rows added or cleared elsewhere show after notifyDataSetChanged. What
	 * each row shows depends on the activity's tab state, search type and package.
	 */
	public class ApplicantAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		public ArrayList<JobPosting> items = new ArrayList<JobPosting>();

		ArrayList<Vacancy> applicants = new ArrayList<Vacancy>();

		public ApplicantAdapter(Context context, ArrayList<Vacancy> applicants) {
			inflater = LayoutInflater.from(context);
			this.applicants = applicants;
		}

		@Override
		public int getCount() {
			return applicants.size();
		}

		@Override
		public Object getItem(int position) {
			return applicants.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; clicks and comments use the position instead.
			return 0;
		}

		/**
		 * Holds a row's child views and is stored as the row's tag, so reused rows skip the
		 * findViewById calls.
		 */
		class ApplicantViewHolder {
			ImageView picture, ratingImage, commentIcon;
			TextView nameText, sourceText, designationText, companyText, appliedOnText, ratingText;
			RelativeLayout ratingParent, itemParent;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ApplicantViewHolder holder;
			if (convertView == null) {
				// Inflated with a null parent, so the ListView does not supply layout parameters
				// for the item's root view.
				convertView = inflater.inflate(R.layout.show_applicants_listitem, null);

				holder = new ApplicantViewHolder();
				holder.sourceText = (TextView) convertView.findViewById(R.id.applicantSource);
				holder.picture = (ImageView) convertView.findViewById(R.id.applicantPicture);
				holder.nameText = (TextView) convertView.findViewById(R.id.applicantName);
				holder.designationText = (TextView) convertView
						.findViewById(R.id.applicantDesignation);
				holder.companyText = (TextView) convertView.findViewById(R.id.applicantCompany);
				holder.appliedOnText = (TextView) convertView.findViewById(R.id.appliedOn);
				holder.ratingText = (TextView) convertView.findViewById(R.id.applicantRating);
				holder.ratingParent = (RelativeLayout) convertView
						.findViewById(R.id.applicantRatingParent);
				holder.itemParent = (RelativeLayout) convertView
						.findViewById(R.id.applicantItemParent);
				holder.ratingImage = (ImageView) convertView.findViewById(R.id.applicantRatingImage);
				holder.commentIcon = (ImageView) convertView.findViewById(R.id.applicantComment);

				convertView.setTag(holder);
			} else {

				holder = (ApplicantViewHolder) convertView.getTag();
			}

			Vacancy applicant = applicants.get(position);

			String photoUrl = applicant.getPicUrl();

			holder.picture.setTag("rounded");
			loadPhoto(photoUrl, holder.picture);

			// A Basic package hides the applicant's name.
			if (!jobPackage.equals("Basic")) {
				holder.nameText.setText(applicant.getFullName());
				holder.nameText.setVisibility(View.VISIBLE);
			} else {
				holder.nameText.setVisibility(View.GONE);
			}

			// The source line appears only for applicant and shortlist responses; otherwise it is
			// hidden, since a recycled row may still show an earlier value.
			if ((Navigator.apiResponse.apiName.equals("jobApplicants") || Navigator.apiResponse.apiName.equals("shortlist"))
					&& !applicant.getWhereFrom().equals("")) {
				holder.sourceText.setVisibility(View.VISIBLE);
				holder.sourceText.setText(applicant.getWhereFrom());
			} else {
				holder.sourceText.setVisibility(View.GONE);
			}

			// The literal text "null" is handled like an empty string for the title, company, date
			// and rating.
			if (!applicant.getJobTitle().equals("null") && !applicant.getJobTitle().equals("")) {
				holder.designationText.setVisibility(View.VISIBLE);
				holder.designationText.setText(applicant.getJobTitle());
			} else {
				holder.designationText.setVisibility(View.GONE);
			}

			if (!applicant.getJobCompany().equals("null") && !applicant.getJobCompany().equals("")) {
				holder.companyText.setText(applicant.getJobCompany());
				// For a Basic package the company is hidden on job lists but still shown in CV
				// search results.
				if (jobPackage.equals("Basic") && !searchType.equals("cv")) {
					holder.companyText.setVisibility(View.GONE);
				} else {
					holder.companyText.setVisibility(View.VISIBLE);
				}
			} else {
				holder.companyText.setVisibility(View.GONE);
			}

			String appliedOn = "";
			// An applied date that splits into exactly three parts on "-" is treated as a date.
			// Only the part before the first space is formatted. Any other value is shown as it
			// is.
			String[] dateTime = applicant.getAppDate().split("-");

			// Dates show only while tab2 is enabled, so never on the instamatch tab. A row not
			// shortlisted says updated on in a CV search and applied on otherwise. A shortlisted
			// row outside CV search and off the shortlist tab says applied on when tab1 is
			// disabled and updated on when it is enabled. Other shortlisted rows say shortlisted
			// on.
			if (tab2.isEnabled() && !applicant.getAppDate().equals("")
					&& !applicant.getAppDate().equals("null")) {
				holder.appliedOnText.setVisibility(View.VISIBLE);

				if (!applicant.appExistingStatus.equals("shortlisted") || applicant.appExistingStatus.equals("null")) {
					if (searchType.equals("cv")) {
						// dateTime splits the whole value on "-". A value shaped "YYYY-MM-DD
						// hh:mm" gives 3 parts, so formatDate gets "YYYY-MM-DD". A value with no
						// dashes is shown raw after the label.
						if (dateTime.length == 3) {
							appliedOn = getResources().getString(R.string.updated_on_applicants)
									+ " "
									+ Navigator.formatDate(applicant.getAppDate().split(" ")[0],
											"date");
						} else {
							appliedOn = getResources().getString(R.string.updated_on_applicants)
									+ " " + applicant.getAppDate();
						}
					} else {
						if (dateTime.length == 3) {
							appliedOn = getResources().getString(R.string.applied_on_applicants)
									+ " "
									+ Navigator.formatDate(applicant.getAppDate().split(" ")[0],
											"date");
						} else {
							appliedOn = getResources().getString(R.string.applied_on_applicants)
									+ " " + applicant.getAppDate();
						}
					}
				} else if (applicant.appExistingStatus.equals("shortlisted") && !applicant.appExistingStatus.equals("null")
						&& !searchType.equals("cv") && tab3.isEnabled()) {
					if (tab1.isEnabled()) {
						if (dateTime.length == 3) {
							appliedOn = getResources().getString(R.string.updated_on_applicants)
									+ " "
									+ Navigator.formatDate(applicant.getAppDate().split(" ")[0],
											"date");
						} else {
							appliedOn = getResources().getString(R.string.updated_on_applicants)
									+ " " + applicant.getAppDate();
						}
					} else {
						if (dateTime.length == 3) {
							appliedOn = getResources().getString(R.string.applied_on_applicants)
									+ " "
									+ Navigator.formatDate(applicant.getAppDate().split(" ")[0],
											"date");
						} else {
							appliedOn = getResources().getString(R.string.applied_on_applicants)
									+ " " + applicant.getAppDate();
						}
					}

				} else {
					if (dateTime.length == 3) {
						appliedOn = getResources().getString(R.string.shortlisted_on_applicants)
								+ " "
								+ Navigator.formatDate(applicant.getAppDate().split(" ")[0], "date");
					} else {
						appliedOn = getResources().getString(R.string.shortlisted_on_applicants)
								+ " " + applicant.getAppDate();
					}
				}
				holder.appliedOnText.setText(appliedOn);
			} else {
				holder.appliedOnText.setVisibility(View.GONE);
			}

			// A CV search hides the star. Otherwise a filled rating shows a blue star with the
			// value, and a missing one shows a gray star with empty text.
			if (searchType.equals("cv")) {
				holder.ratingImage.setVisibility(View.GONE);
			} else {
				if (!applicant.getRating().equals("null") && !applicant.getRating().equals("")) {
					holder.ratingImage.setImageResource(R.drawable.star_blue);
					holder.ratingText.setText(applicant.getRating());
				} else {
					holder.ratingText.setVisibility(View.VISIBLE);
					holder.ratingImage.setImageResource(R.drawable.star_gray);
					holder.ratingText.setText("");
				}
			}

			// The icon's tag carries the row position for showComments. The listener is set again
			// on each bind, so a reused icon reports its current row.
			if (applicant.getHasComments()) {
				holder.commentIcon.setVisibility(View.VISIBLE);
				holder.commentIcon.setTag(position);
				holder.commentIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showComments((Integer) v.getTag());
					}
				});
			} else {
				holder.commentIcon.setVisibility(View.GONE);
			}

			// Shortlisted rows get a yellow_lighter background while tab1 or tab2 is selected. On
			// the shortlist tab, and for rows that are not shortlisted, the background is white.
			// Both versions use the same darker tint when pressed, and a new StateListDrawable is
			// built on each bind.
			if (!applicant.appExistingStatus.equals("shortlisted")
					|| (tab1.isEnabled() && tab2.isEnabled())) {
				StateListDrawable statesDrawable = new StateListDrawable();
				statesDrawable.addState(
						new int[] { android.R.attr.state_pressed },
						getResources().getDrawable(R.color.white_hover_lil_dark));
				statesDrawable.addState(
						new int[] { android.R.attr.state_focused },
						getResources().getDrawable(R.color.white));
				statesDrawable
				.addState(new int[] {}, getResources().getDrawable(R.color.white));

				holder.itemParent.setBackgroundDrawable(statesDrawable);
			} else {

				StateListDrawable statesDrawable = new StateListDrawable();
				statesDrawable
				.addState(
						new int[] { android.R.attr.state_pressed },
						getResources().getDrawable(
								R.color.white_hover_lil_dark));
				statesDrawable
				.addState(
						new int[] { android.R.attr.state_focused },
						getResources().getDrawable(
								R.color.yellow_lighter));
				statesDrawable.addState(
						new int[] {},
						getResources().getDrawable(
								R.color.yellow_lighter));

				holder.itemParent.setBackgroundDrawable(statesDrawable);
			}

			return convertView;
		}
	}
}
