/*
 * Lists the signed-in employer's companies from Navigator.companyProfile.companies, lets the user
 * open a company's details or make one the default, and asks the server for the list when none is
 * cached. onCreate either starts fetchCompanyList or goes straight to refreshCompanyList. Both
 * server calls run through CompanyRequestTask, whose handleResponse chooses its branch from
 * Navigator.apiResponse.apiName and then redraws the list. Shared state lives in Navigator
 * statics: the current task, the progress dialog, the company profile and appState. onCreate,
 * onStart and onResume each check appState before anything else runs.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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

import pk.ixrerix.model.StatusRecord;

public class ShowCompanyList extends com.actionbarsherlock.app.SherlockFragmentActivity {
	private ListView companyListView;
	private CompanyListAdapter companyAdapter;
    /**
     * Row index of the company whose "make default" link was tapped. handleResponse reads it later
     * to mark that row, so it relies on the list keeping the same order while the request is in
     * flight.
     */
    Integer selectedPosition = 0;
	SlidingMenu slidingMenu;
	static final CharSequence[] detailOptions = {"Show Details","Get Directions"};
	
	String [] featureKeys = new String [] {"featureJob","premiumSelect","topJobs" ,"cvSearch"};
	RelativeLayout profileParent;
	String pendingCompanyId="";
	String emptyMessage = "";
	String headingText="";
	String countText="";
	public ArrayList<CartSummary> companyItems= new ArrayList<CartSummary>();
	Integer scrollPosition=0;
	String companyNameFilter = "";
	String cvSearchKey = "";
	String sortOrder = "";
	String emailAddress = "";
	String phoneNumber = "";
	String subTitle ="";
	Boolean newUserFlag = false;
	EditText searchInput = null;
	Bitmap logoBitmap = null;
	
	HashMap<Marker, Integer> markerIndexMap = new HashMap<Marker, Integer>();
	Marker selectedMarker = null;
	
    /**
     * Called from onCreate only for the hirewell brand or when the stored language is Arabic. It
     * paints the action bar blue and shows the my-companies message under the heading.
     */
    @SuppressLint("NewApi")
	private void styleHeader(){
    	findViewById(R.id.actionBar).setBackgroundDrawable(getResources().getDrawable(R.color.blue));
    	TextView subHeadingView = ((TextView)findViewById(R.id.subHeading));
    	if("Hirewell".equalsIgnoreCase("SHB"))
    		subHeadingView.setVisibility(View.GONE);
    	else{
    		subHeadingView.setVisibility(View.VISIBLE);
    		subHeadingView.setText(getResources().getString(R.string.my_companies_message));
    	}
        
    }
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the reverse of the slide-in-right used when this screen opens details or the cart.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	};

	void refreshCompanyList(){
		profileParent.setVisibility(View.VISIBLE); 
		// Mode 0 builds the adapter and listeners from scratch. Any other mode only tells the
		// existing adapter to re-read Navigator.companyProfile.companies.
		if(Navigator.companyListState.refreshMode ==0){
			((RelativeLayout)findViewById(R.id.profileParent)).setVisibility(View.VISIBLE);
			// No company: show a message and a log-out button instead of the menu
			if(Navigator.companyProfile.companies.size() == 0){
				((TextView)findViewById(R.id.subHeading)).setText("No company is associated with your account.");
				((ImageView)findViewById(R.id.ab_left_icon)).setVisibility(View.GONE);
				Button logOutBtn=(Button)findViewById(R.id.logOut);
				logOutBtn.setVisibility(View.VISIBLE);
				logOutBtn.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	Navigator.logOut(ShowCompanyList.this,slidingMenu);
		            }
		        });
				// Stops touches on the content from opening the menu, so log-out is the only
				// action left to a user with no company.
				slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
			}
			// display count on heading
			((TextView) findViewById(R.id.headingCount)).setText("(" + Navigator.companyProfile.getCompanyCount()+ ")");
			companyAdapter=new CompanyListAdapter(ShowCompanyList.this);
			companyListView=(ListView)findViewById(R.id.listOfCompanies);
			companyListView.clearChoices();
			companyListView.setSelected(true);
			companyListView.setAdapter(companyAdapter);
			// sendRequest reads its fallback error text from Navigator.currentActivity, so this
			// must point at a live activity before a request runs.
			Navigator.currentActivity=this;
			companyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				}
			});
			
			companyListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                
                public void onScrollStateChanged(AbsListView view, int scrollState) {}
                
                public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
                	Navigator.listScrollIdle=false;
                }
            });
		}
		else{
			if(companyAdapter != null) companyAdapter.notifyDataSetChanged();
		}
		
		// Posted so it runs after the list has laid out. It reselects the current first visible
		// row, so a rebuilt adapter keeps the scroll place instead of jumping to the top.
		companyListView.post(new Runnable() {
		    @Override
		    public void run() {
		    	companyListView.setSelection(companyListView.getFirstVisiblePosition());
		        
		    }
		});
			
		// Closes any progress dialog left open by the fetch that led here.
		if(Navigator.progressDialog != null){
			while(Navigator.progressDialog.isShowing()){
				Navigator.progressDialog.dismiss();
			}
		}
	}
	
	void findHeadingViews() {
		TextView headingTextView = ((TextView) findViewById(R.id.heading));
		TextView headingCountTextView = ((TextView) findViewById(R.id.headingCount));
		TextView subHeading = (TextView) findViewById(R.id.subHeading);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the app state is gone, for example after the process was killed, the app relaunches
		// and this screen closes instead of touching Navigator.companyProfile.
		if(Navigator.appState == null) {Navigator.restartApp(this);finish();}
		else {
			setContentView(R.layout.show_companylist);
			setupActionBar();
			
			findHeadingViews();
			profileParent=(RelativeLayout)findViewById(R.id.profileParent);
			Boolean newUser = getIntent().getBooleanExtra("newUser", false);
			// Fetches only when nothing is cached and the intent does not flag a new user. A new
			// user with zero companies goes straight to refreshCompanyList, which shows the
			// no-company message and the log-out button.
			if((Navigator.companyProfile.companies.size() <= 0 && !newUser))  	fetchCompanyList();
			else  	refreshCompanyList();
			((Navigator)getApplication()).getTracker(Navigator.TrackerId.APP_TRACKER);
			if(Navigator.getBrandName(this).equals("hirewell") || Navigator.appPrefs.getString("lang", "").equals("ar")) styleHeader();
		}
	}
	public void setupActionBar() {
		ImageButton leftIcon = (ImageButton) findViewById(R.id.ab_left_icon);
		ImageButton rightIcon = (ImageButton) findViewById(R.id.ab_right_icon);
		
		TextView sectionHeading = ((TextView) findViewById(R.id.ab_heading));
		sectionHeading.setText(getResources().getString(
				R.string.my_companies_heading));
		leftIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The right icon is hidden but still gets an image and a listener, so making it visible is
		// enough to show the add-company hint.
		rightIcon.setVisibility(View.INVISIBLE);
		rightIcon.setImageResource(R.drawable.add_action);
		rightIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.add_company_my_companies),Toast.LENGTH_LONG).show();
			}
		});
		

		// Left slider menu to choose different options
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.attachToActivity(this,SlidingMenu.SLIDING_WINDOW);
		// The menu is attached to the window but sliding stays off, so it opens only if other code
		// enables it or toggles it.
		slidingMenu.setSlidingEnabled(false);
	}
	
	/**
	 * Restarts MainActivity with CLEAR_TOP and finishes this screen, then dispatches on the tapped
	 * view's id to the matching Navigator screen. Any id not listed falls to the default and does
	 * nothing more.
	 */
	public void leftMenuClick(View v){
		Intent i = new Intent(ShowCompanyList.this, MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
		switch(Integer.valueOf(v.getId())){
			case R.id.myJobsMenuOption : 
				Navigator.showMyJobs(ShowCompanyList.this,slidingMenu); break;
			case R.id.updateCompanyMenuOption : 
				Navigator.showUpdateCompany(ShowCompanyList.this,slidingMenu); break;
			case R.id.cvSearchMenuOption : 
				Navigator.showCvSearch(ShowCompanyList.this,slidingMenu); break;
			case R.id.postJobsMenuOption : 
				Navigator.showPostJob(ShowCompanyList.this,slidingMenu); break;
			case R.id.showCartOption : 
				Navigator.showCart(ShowCompanyList.this,slidingMenu); break;
			case R.id.buyCreditOption : 
				Navigator.showBuyCredit(ShowCompanyList.this,slidingMenu); break;
			case R.id.showInvoices : slidingMenu.toggle();Navigator.showInvoices(ShowCompanyList.this,slidingMenu); break;
			case R.id.showCreditDetails : slidingMenu.toggle();Navigator.showCreditDetails(ShowCompanyList.this,slidingMenu); break;
			case R.id.contactUsMenuOption : slidingMenu.toggle();Navigator.showContactUs(ShowCompanyList.this,slidingMenu); break;
			case R.id.logOutMenuOption : 
				Navigator.logOut(ShowCompanyList.this,slidingMenu); break;
			default: break;
  		}
	}
	
	/**
	 * Opens ShowCart with the forward slide that onBackPressed reverses.
	 */
	public void addToCart(View v) {
		Intent i = new Intent(getApplicationContext(), ShowCart.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(Navigator.appState == null) {
			Navigator.restartApp(this);
			finish();
		}
	}
		
	/**
	 * Builds one row per company. Each row holds the name, the created date, a default link or
	 * label, a verified icon and a container that opens the details screen.
	 */
	public class CompanyListAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public CompanyListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Reads straight from Navigator.companyProfile.companies, so any change to that list must be
		 * followed by notifyDataSetChanged.
		 */
		public int getCount() { return Navigator.companyProfile.companies.size();}
		public Object getItem(int position) {return Navigator.companyProfile.companies.get(position);}
		/**
		 * Every row reports id 0, so nothing here can tell rows apart by id.
		 */
		public long getItemId(int position) {return 0;}
		class ViewHolder {
			TextView nameView;
			TextView dateView;
			TextView defaultView;
			RelativeLayout containerView;
			ImageView statusIcon;
		}
		/**
		 * Reuses recycled rows through a ViewHolder kept in the view's tag. Because a row may be
		 * rebound to another position, each clickable view gets its position re-stored in its tag
		 * on every bind.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.show_companylistitem,null);
				holder = new ViewHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.companyName);
				holder.dateView = (TextView) convertView.findViewById(R.id.companyDate);
				holder.defaultView = (TextView) convertView.findViewById(R.id.companydefault);
				holder.containerView = (RelativeLayout) convertView.findViewById(R.id.topContainer);
				holder.statusIcon = (ImageView) convertView.findViewById(R.id.companyStatusAction);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			StatusRecord each = Navigator.companyProfile.companies.get(position);
			holder.nameView.setText(each.getName());
			// A value shaped like "yyyy-MM-dd hh:mm:ss" splits into three parts on dashes, so only
			// its text before the first space is sent to formatDate. A value with any other number
			// of dashes is shown unchanged.
			if(each.getCreated().split("-").length==3){
				holder.dateView.setText(Navigator.formatDate(each.getCreated().split(" ")[0], "date"));
			}
			else{
				holder.dateView.setText(each.getCreated());
			}
			holder.defaultView.setTextColor(getResources().getColor(R.color.black));
			// A non-default company gets an enabled, link-styled "make default" text. The default
			// company gets a disabled label in white.
			if(!each.isDefault){
				holder.defaultView.setText(getResources().getString(R.string.make_default_my_companies));	
				holder.defaultView.setEnabled(true);
				Navigator.styleAsLink(holder.defaultView);
			}
			else{
				holder.defaultView.setEnabled(false);
				holder.defaultView.setText(getResources().getString(R.string.default_my_companies));
				holder.defaultView.setTextColor(getResources().getColor(R.color.white));
			}
			// Only the exact string "Y" counts as verified. Any other value, including lowercase,
			// shows the unverified icon, and tapping that icon opens the explanation dialog.
			if(each.getSupportApprove().equals("Y")){
				holder.statusIcon.setImageResource(R.drawable.verified);
				holder.statusIcon.setTag(position);
			}
			else{
				holder.statusIcon.setImageResource(R.drawable.unverified);
				holder.statusIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View clickedView) {
						Navigator.showMessageDialog(ShowCompanyList.this, getResources().getString(R.string.unverified_company_title), getResources().getString(R.string.unverified_company_msg), 2);
					}
				});
				
			}
			holder.defaultView.setTag(position);
			holder.defaultView.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View clickedView) {
					// The position is read from the tag at click time, so a recycled row acts on
					// the company it currently shows.
					Integer readPosition = Integer.valueOf(clickedView.getTag().toString());
				    StatusRecord rec = Navigator.companyProfile.companies.get(readPosition);
				    selectedPosition = readPosition;
					// Records the row before the request starts, because handleResponse uses
					// selectedPosition, not the company code, to mark the new default.
					makeDefaultCompany(rec.getCode());	
	            }
	        });
			
			holder.containerView.setTag(position);
			holder.containerView.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View clickedView) {
					Integer readPosition = Integer.valueOf(clickedView.getTag().toString());
					Intent intent = new Intent(ShowCompanyList.this,ShowCompanyDetails.class);
					StatusRecord selItem = Navigator.companyProfile.companies.get(readPosition);
					// A company with a null code does not open the details screen.
					if(selItem.getCode() !=null){
					 	intent.putExtra("company_id", selItem.getCode());
					 	// Compares the code with Navigator.getDefaultCompany() rather than the
					 	// row's own default flag.
					 	if(selItem.getCode().equals(Navigator.getDefaultCompany().getCode())) intent.putExtra("isDefaultCompany", true);
					 	startActivity(intent); overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
	            }
	        });
			
			return convertView;
		}
	}
	/**
	 * Runs both the company-list GET and the make-default PUT. onPreExecute shows the shared
	 * progress dialog, doInBackground calls the server off the UI thread, and onPostExecute hands
	 * the result to handleResponse.
	 */
	protected class CompanyRequestTask extends AsyncTask<Navigator.ApiRequest, Void, ApiResponse> {
		public ApiResponse responseHolder;

		@Override
		protected ApiResponse doInBackground(Navigator.ApiRequest... requestDataArray) {
			return sendRequest(requestDataArray);
		}
		@Override
		protected void onPostExecute(ApiResponse serverResponse) {
			handleResponse(serverResponse);
		}
		/**
		 * Prepares a fallback response with code 0 and the server-unreachable message before
		 * calling ApiClient. If that call throws, the fallback is returned; handleResponse treats
		 * it as a failure because its code is not 11, and shows the toast.
		 */
		protected ApiResponse sendRequest(Navigator.ApiRequest... requestDataArray) {
			try {
				responseHolder = new ApiResponse(ShowCompanyList.this);
				responseHolder.message = Navigator.currentActivity.getResources().getString(R.string.server_unreachable);
				responseHolder.code = 0;
				return (new ApiClient()).execute(requestDataArray[0].method,requestDataArray[0].url,
						requestDataArray[0].params,requestDataArray[0].body);
			} catch (ParseException e) {
			} catch (SocketTimeoutException e) {
			} catch (UnknownHostException e) {
			} catch (IOException e) {
			} catch(Exception e){
				
			}
			return responseHolder;
		}
		protected void handleResponse(ApiResponse serverResponse) {
		    
		    while (Navigator.progressDialog.isShowing()) {
			    Navigator.progressDialog.dismiss();
			}
		
			if (serverResponse != null) {
				// Code 11 is the only success value handled here. A null response skips both the
				// success branches and the failure toast.
				if(serverResponse.code.intValue()==11){
					// One task class serves both requests. The branch taken depends on
					// Navigator.apiResponse.action, not on the URL that was sent, so that field
					// must match the request in flight.
					if(Navigator.apiResponse.apiName.equals("employerCompany")){
						// With an empty company list after a list response, nothing is redrawn.
						if (Navigator.companyProfile.companies.size() > 0)   refreshCompanyList();
					}
					else if(Navigator.apiResponse.apiName.equals("updateDefaultCompany")){
						Toast.makeText(getApplicationContext(),serverResponse.message, Toast.LENGTH_LONG).show();
						// Update values in list
						for(Integer i=0;i<Navigator.companyProfile.companies.size();i++){
							    	StatusRecord rec=Navigator.companyProfile.companies.get(i);
								if(!i.equals(selectedPosition)){
									rec.setIsDefault("N");
									Navigator.companyProfile.companies.set(i,rec);
								}
								else{
								     rec.setIsDefault("Y");
								     Navigator.companyProfile.companies.set(i,rec);
								     Navigator.profileChanged=true;
							    }
						}
						// The adapter reads the list directly, so this redraw is what shows the
						// moved default link.
						companyAdapter.notifyDataSetChanged();
					}
				}
				else{
					// Any code other than 11 shows the generic unreachable message and ignores the
					// server's own text.
					Toast.makeText(getApplicationContext(),R.string.server_unreachable, Toast.LENGTH_LONG).show();
				}
			}
			
			super.onPostExecute(serverResponse);
		}
		@Override
		protected void onCancelled() {
			// Cancels the requests Navigator still tracks. If none are left afterwards, the screen
			// closes with the back animation, so cancelling the first fetch returns the user to
			// the previous screen.
			Navigator.cancelRequest(Navigator.pendingRequests);
			if(Navigator.pendingRequests.size() == 0){
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			// Cancelling the dialog cancels Navigator.currentTask. This is why both request
			// methods store the running task there before anything else can start.
			Navigator.showProgressDialog(ShowCompanyList.this,"");
			Navigator.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if(Navigator.currentTask !=null) Navigator.currentTask.cancel(true);
				}
			});
			super.onPreExecute();
		}
	}
	/**
	 * Requests rows starting at 0 with a row count equal to getCompanyCount, so one page should
	 * cover every company the profile reports.
	 */
	public void fetchCompanyList() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("appKey",Navigator.appKey));
		params.add(new BasicNameValuePair("appId",Navigator.appId));
		
		String serverUrl = getResources().getString(R.string.rest_employer_get_companies);
		params.add(new BasicNameValuePair("user_id", Navigator.companyProfile.getUserId()));
		params.add(new BasicNameValuePair("start", "0"));
		params.add(new BasicNameValuePair("rows", Navigator.companyProfile.getCompanyCount()));
		try {
			Navigator.ApiRequest rd = new Navigator.ApiRequest();
			rd.method = "GET";
			rd.url = serverUrl;
			rd.params = params;
			rd.body = null;
			// The URL is stored as the request tag before the task starts.
			Navigator.requestTag = serverUrl;
			Navigator.currentTask = new CompanyRequestTask().execute(rd);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),R.string.server_unreachable, Toast.LENGTH_LONG).show();
		}
	}
	
	
	public void makeDefaultCompany(String companyId) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("appKey",Navigator.appKey));
		params.add(new BasicNameValuePair("appId",Navigator.appId));
		
		// The company id is appended to the configured base path with a trailing slash, and the
		// request is sent as PUT with isDefault set to "Y".
		String serverUrl = getResources().getString(R.string.rest_employer_change_default_company)+companyId+"/";
		params.add(new BasicNameValuePair("user_id", Navigator.companyProfile.getUserId()));
		params.add(new BasicNameValuePair("isDefault", "Y"));
		// Unlike the list fetch, this request sends Navigator.rowsPerPage as the row count.
		params.add(new BasicNameValuePair("rows", Navigator.rowsPerPage));
		try {
			Navigator.ApiRequest requestData = new Navigator.ApiRequest();
			requestData.method = "PUT";
			requestData.url = serverUrl;
			requestData.params = params;
			requestData.body = null;
			Navigator.requestTag = serverUrl;
			Navigator.currentTask = new CompanyRequestTask().execute(requestData);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),R.string.server_unreachable, Toast.LENGTH_LONG).show();
		}
	}
		
	  @Override
	  protected void onStop() {
			super.onStop();
			// Ends the analytics activity session that onStart opened.
			GoogleAnalytics.getInstance(this).reportActivityStop(this);
	  }
	  
	  @Override
		protected void onStart() {
			super.onStart();
			// Like onCreate, this relaunches the app and closes the screen when app state has been
			// lost, before any analytics call.
			if(Navigator.appState == null) {Navigator.restartApp(this);finish();}
			else{
				GoogleAnalytics.getInstance(this).reportActivityStart(this);
			}
		}
}
