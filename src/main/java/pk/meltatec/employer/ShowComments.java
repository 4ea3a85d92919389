/*
 * Lists the comments on one applicant's CV for a job and lets the employer add a public or private
 * comment. onCreate reads the CV, job and applicant extras. loadComments then issues a GET, and
 * callPostComment a POST, each wrapped in a Navigator.ApiRequest and run by ServerRequestTask. The
 * task shows Navigator's shared progress dialog and calls ApiClient off the main thread. Its
 * handleResponse reads the result kind from Navigator.apiResponse and the rows from
 * Navigator.comments before binding CommentAdapter. Static Navigator state is shared with other
 * screens, and a null appState restarts the app from onCreate, onStart and onResume.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.mihnati.employer.R;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import pk.ixrerix.model.Comment;

public class ShowComments extends Activity {

	SlidingMenu slidingMenu;
	EditText commentInput;
	/**
	 * Used to reset the rating bar after a failed rateResume call; Integer.valueOf("0") puts the
	 * bar at 0.
	 */
	String ratingValue = "0";
	String cvId = null, cvLogId = null, jobId = null, jobTitle = "",
			applicantType = "";
	/**
	 * Index into Navigator.applicants of the applicant whose hasComments flag is set after a
	 * successful load or post; 0 when the extra is absent.
	 */
	Integer applicantIndex = 0;
	String commentText = "";

	ListView commentsList;
	CommentAdapter commentsAdapter;

	DownloadManager downloadManager;
	BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The null check lets the receiver run while no icon is bound. The filter matches
			// every ACTION_DOWNLOAD_COMPLETE broadcast, so any finished download shows the toast,
			// not only one started here.
			if (downloadIcon != null) {
				downloadIcon.setEnabled(true);
			}
			Toast.makeText(
					getApplicationContext(),
					getResources().getString(R.string.cv_downloaded),
					Toast.LENGTH_LONG).show();
		}
	};
	ImageView downloadIcon;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	void initCommentViews() {
		TextView publicTextView = (TextView) findViewById(R.id.publicText);
		TextView privateTextView = (TextView) findViewById(R.id.privateText);
		EditText userComment = (EditText) findViewById(R.id.userComment);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null appState means the static state was lost, so the app is restarted rather than
		// building requests with null user data.
		if (Navigator.appState == null) {
			Navigator.restartApp(ShowComments.this);
			finish();
		} else {
			// Locking portrait stops rotation from recreating the activity, which would run
			// onCreate and the comment request again.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.show_comments);

			setupHeader();
			initCommentViews();
			commentInput = (EditText) findViewById(R.id.userComment);

			cvId = getIntent().getStringExtra("cvId");
			cvLogId = getIntent().getStringExtra("cvLogId");
			jobId = getIntent().getStringExtra("jid");
			jobTitle = getIntent().getStringExtra("jobTitle");
			applicantType = getIntent().getStringExtra("applicantType");
			// Indexes into Navigator.applicants or Navigator.applicants depending on
			// applicantType, so it has to match the list that opened this screen.
			applicantIndex = getIntent().getIntExtra("applicantIndex", 0);
			downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
			registerReceiver(downloadReceiver, new IntentFilter(
					DownloadManager.ACTION_DOWNLOAD_COMPLETE));

			// "0" is the starting offset; the page size comes from Navigator.rowsPerPage.
			loadComments("0");
			// Unlike the CV screen, the blue bar is also applied when the language preference is
			// Arabic.
			if (Navigator.getBrandName(this).equals("mihnati")
					|| Navigator.preferences.getString("lang", "").equals("ar")) {
				applyActionBarColor();
			}
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void applyActionBarColor() {
		findViewById(R.id.actionBar).setBackgroundDrawable(
				getResources().getDrawable(R.color.blue));
	}

	public void setupHeader() {
		final ImageButton backButton = (ImageButton) findViewById(R.id.ab_left_icon);
		ImageButton menuButton = (ImageButton) findViewById(R.id.ab_right_icon);
		final TextView heading = (TextView) findViewById(R.id.ab_heading);

		heading.setText(getResources().getString(R.string.comments_heading));

		backButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				onBackPressed();
			}
		});

		Navigator.applyButtonStyle(menuButton);

		// menu code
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

	void showComments() {
		// With an empty list nothing is bound, so a list shown earlier stays as it was. Otherwise
		// a new adapter is built on every call.
		if (Navigator.comments.size() > 0) {
			commentsAdapter = new CommentAdapter(this, Navigator.comments);
			commentsList = (ListView) findViewById(R.id.listOfComments);
			commentsList.clearChoices();
			commentsList.setSelected(true);
			commentsList.setAdapter(commentsAdapter);
			// Recorded here because ServerRequestTask.doInBackground reads
			// Navigator.currentActivity to build its fallback message.
			Navigator.currentActivity = ShowComments.this;
			commentsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				}
			});
		}
	}

	public void callPostComment(View v) {
		// Input that is empty or only whitespace is ignored without a message.
		if (!commentInput.getText().toString().trim().equals("")) {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			JSONObject jsonObject = new JSONObject();
			// Posts go to the comments endpoint with the job id and a slash appended. loadComments
			// uses the bare endpoint and passes job_id only as a parameter.
			String url = getResources().getString(R.string.rest_employer_comments)
					+ jobId + "/";

			nameValuePairs.add(new BasicNameValuePair("appKey",
					Navigator.appKey));
			nameValuePairs.add(new BasicNameValuePair("appId",
					Navigator.appId));
			nameValuePairs.add(new BasicNameValuePair("cvID", cvId));
			nameValuePairs.add(new BasicNameValuePair("job_id", jobId));
			nameValuePairs.add(new BasicNameValuePair("user_id", Navigator.companyProfile.getUserId()));
			nameValuePairs.add(new BasicNameValuePair("respType", "all"));
			try {
				// The comment text goes untrimmed in the JSON body, while the ids travel as
				// request parameters.
				jsonObject.put("comments", commentInput.getText().toString());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			RadioButton radioPrivate = (RadioButton) findViewById(R.id.radioBtnPrivate);
			// A public comment sends no access parameter at all; only a checked private button
			// adds access=Pr.
			if(radioPrivate.isChecked())
				nameValuePairs.add(new BasicNameValuePair("access", "Pr"));

			try {
				Navigator.ApiRequest request = new Navigator.ApiRequest();
				request.method = "POST";
				request.url = url;
				request.params = nameValuePairs;
				request.body = jsonObject;
				// currentTask is the task that the progress dialog's cancel listener cancels.
				Navigator.requestTag = url;
				Navigator.currentTask = new ServerRequestTask().execute(request);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(),
						R.string.server_unreachable, Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	public void loadComments(String start) {
		String url = getResources().getString(R.string.rest_employer_comments);
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("appKey",
				Navigator.appKey));
		nameValuePairs.add(new BasicNameValuePair("appId",
				Navigator.appId));
		// start is a row offset, and rows is the page size. With rowsPerPage "10", start "0" asks
		// for the first ten comments.
		nameValuePairs.add(new BasicNameValuePair("start", start));
		nameValuePairs.add(new BasicNameValuePair("rows",
				Navigator.rowsPerPage));
		nameValuePairs.add(new BasicNameValuePair("job_id", jobId));
		nameValuePairs.add(new BasicNameValuePair("cvID", cvId));
		nameValuePairs.add(new BasicNameValuePair("user_id", Navigator.companyProfile.getUserId()));

		try {
			Navigator.ApiRequest request = new Navigator.ApiRequest();
			request.method = "GET";
			request.url = url;
			request.params = nameValuePairs;
			request.body = null;
			Navigator.requestTag = url;
			Navigator.currentTask = new ServerRequestTask().execute(request);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					R.string.server_unreachable, Toast.LENGTH_LONG).show();
		}
	}

	public void leftMenuClick(View v) {
		// MainActivity is raised with CLEAR_TOP, and this screen is finished before the switch
		// runs. The Navigator.show* calls below therefore receive an activity that is already
		// finishing.
		Intent i = new Intent(ShowComments.this, MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
		// Only the invoices, credit-details and contact-us entries toggle the menu first. Unknown
		// ids do nothing beyond the return to MainActivity.
		switch (Integer.valueOf(v.getId())) {
		case R.id.myJobsMenuOption:
			Navigator.showMyJobs(ShowComments.this, slidingMenu);
			break;

		case R.id.updateCompanyMenuOption:
			Navigator.showUpdateCompany(ShowComments.this, slidingMenu);
			break;

		case R.id.cvSearchMenuOption:
			Navigator.showCvSearch(ShowComments.this, slidingMenu);
			break;

		case R.id.postJobsMenuOption:
			Navigator.showPostJob(ShowComments.this, slidingMenu);
			break;

		case R.id.showCartOption:
			Navigator.showCart(ShowComments.this, slidingMenu);
			break;
			
		case R.id.buyCreditOption:
			Navigator.showBuyCredit(ShowComments.this, slidingMenu);
			break;
			
		case R.id.showInvoices:
			slidingMenu.toggle();
			Navigator.showInvoices(ShowComments.this, slidingMenu);
			break;
			
		case R.id.showCreditDetails:
			slidingMenu.toggle();
			Navigator.showCreditDetails(ShowComments.this, slidingMenu);
			break;

		case R.id.contactUsMenuOption:
			slidingMenu.toggle();
			Navigator.showContactUs(ShowComments.this, slidingMenu);
			break;
			
		case R.id.logOutMenuOption:
			Navigator.logOut(ShowComments.this, slidingMenu);
			break;

		default:
			break;
		}
	}

	protected class ServerRequestTask extends
			AsyncTask<Navigator.ApiRequest, Integer, ApiResponse> {
		public ApiResponse response;

		@Override
		protected ApiResponse doInBackground(Navigator.ApiRequest... params) {
			// The response is pre-filled with code 0 and the unreachable message, so every caught
			// exception falls through to return it. handleResponse then shows that message as a
			// toast.
			try {
				response = new ApiResponse(ShowComments.this);
				response.message = Navigator.currentActivity.getResources().getString(
						R.string.server_unreachable);
				response.code = 0;
				// Only params[0] is read; each execute call in this class passes exactly one
				// request.
				return new ApiClient().execute(params[0].method,  params[0].url, params[0].params, params[0].body);
			} catch (ParseException e) {
			} catch (SocketTimeoutException e) {
			} catch (UnknownHostException e) {
			} catch (IOException e) {
			} catch (Exception e) {
			}
			return response;
		}

		@Override
		protected void onPostExecute(ApiResponse result) {
			handleResponse(result);
		}

		protected void handleResponse(ApiResponse response) {
			// Dismisses the shared dialog that onPreExecute showed, repeating until isShowing
			// reports false.
			while (Navigator.progressDialog.isShowing()) {
				Navigator.progressDialog.dismiss();
			}
			if (response != null) {
				// 11 is the success status. The response type is read from
				// Navigator.apiResponse, which ApiClient is expected to fill.
				if (response.code == 11) {
					// Both a load and a post refresh the screen from Navigator.comments. An empty
					// list leaves the input text, the applicant flag and the list view unchanged.
					if (Navigator.apiResponse.apiName.equals("getcomments") || Navigator.apiResponse.apiName.equals("addcomments")) {
						if (Navigator.comments.size() > 0) {
							commentInput.setText("");
							if (applicantType.equals("applicant")) {
								Navigator.applicants.get(applicantIndex)
										.setHasComments(true);
							} else {
								Navigator.applicants.get(applicantIndex)
										.setHasComments(true);
							}
							showComments();
						}
					}
				} else {
					// Only code 0, the pre-filled failure, produces a toast. Any other non-success
					// code is silent apart from the rating reset.
					if (response.code == 0) {
						Toast.makeText(getApplicationContext(), response.message,
								Toast.LENGTH_LONG).show();
					}
					if(Navigator.apiResponse.apiName.equals("rateResume")){
						RatingBar ratingbar = (RatingBar) findViewById(R.id.ReviewRatingbar);
						ratingbar.setProgress(Integer
								.valueOf(ratingValue));
					}
				}
			}
			super.onPostExecute(response);
		}

		@Override
		protected void onCancelled() {
			// AsyncTask runs this instead of onPostExecute when the dialog's cancel listener
			// cancels the task. When Navigator has no pending requests left, the screen closes
			// with the back animation.
			Navigator.cancelRequest(Navigator.previousRequest);
			if (Navigator.pendingRequests.size() == 0) {
				ShowComments.this.finish();
				ShowComments.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			Navigator.showProgressDialog(ShowComments.this, "");
			Navigator.progressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							if (Navigator.currentTask != null) {
								// cancel(true) may interrupt the background thread while ApiClient
								// is running.
								Navigator.currentTask.cancel(true);
							}
						}
					});
			super.onPreExecute();
		}
	}

	public class CommentAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		/**
		 * The constructor replaces this list with the one passed in. From showComments that is
		 * Navigator.comments itself, held by reference and not copied.
		 */
		ArrayList<Comment> comments = new ArrayList<Comment>();

		public CommentAdapter(Context context, ArrayList<Comment> comments) {
			inflater = LayoutInflater.from(context);
			this.comments = comments;
		}

		@Override
		public int getCount() {

			return comments.size();
		}

		@Override
		public Object getItem(int position) {
			return comments.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so ids cannot tell rows apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are inflated once, and their child views are cached in a ViewHolder tag.
			// Recycled rows reuse that holder, so each field below is set on every call to
			// overwrite values left from the previous row.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.show_comments_listitem, null);
				holder = new ViewHolder();

				holder.commentBy = (TextView) convertView
						.findViewById(R.id.commentBy);
				holder.commentText = (TextView) convertView
						.findViewById(R.id.commentText);
				holder.commentedOn = (TextView) convertView
						.findViewById(R.id.commentedOn);
				holder.userPicture = (ImageView) convertView.findViewById(R.id.userPicture);
				holder.commentType = (ImageView) convertView
						.findViewById(R.id.commentType);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Comment comment = comments.get(position);
			holder.commentBy.setText(comment.getAuthor());
			holder.commentText.setText(comment.getText());
			holder.commentedOn.setText(Navigator.formatDate(comment
					.getDate()));
			String imageUrl = comment.getImageUrl();
			// An empty URL skips loading and puts back the default avatar, in place of any picture
			// left from a recycled row. A null URL would throw.
			if(!imageUrl.equals("")){
				Navigator.loadImage(imageUrl, holder.userPicture);
			} else {
				holder.userPicture.setImageResource(R.drawable.pic_avatar);
			}
			
			// Any flag other than "Y", including lowercase "y", shows the public icon; a null flag
			// would throw.
			if (comment.getPrivateFlag().equals("Y"))
				holder.commentType.setImageResource(R.drawable.private_icon);
			else
				holder.commentType.setImageResource(R.drawable.public_icon);

			return convertView;
		}

		class ViewHolder {
			TextView commentBy, commentText, commentedOn;
			ImageView commentType;
			ImageView userPicture;
		}
	}

	public void showComments(View v) {
		// Starts a new instance with no extras, so in it cvId, jobId, jobTitle and applicantType
		// are null and applicantIndex is 0.
		Intent detailIntent = new Intent(getApplicationContext(),
				ShowComments.class);
		startActivity(detailIntent);
		this.overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}


	@Override
	protected void onStart() {
		super.onStart();
		// Checked again on start and resume because static Navigator fields are empty when the
		// process is rebuilt while this activity is in the background.
		if (Navigator.appState == null) {
			Navigator.restartApp(ShowComments.this);
			finish();
		} else {
			GoogleAnalytics.getInstance(this).reportActivityStart(this); // Google Analytics
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this); // Google Analytics
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Navigator.appState == null) {
			Navigator.restartApp(ShowComments.this);
			finish();
		}
	}
}
