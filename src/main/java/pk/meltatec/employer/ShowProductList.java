/*
 * Lists the purchasable services held in Navigator.services as a color-striped list and opens the
 * package details for the one tapped. loadProducts sends a GET to the employer services endpoint
 * through LoadProductsTask. That task shows a progress dialog, runs ApiClient off the main thread
 * and, in onResponse, either shows the list through showProductList or switches the empty-state
 * panel. showEmptyState and the viewState it records tie together the panel's message, its action
 * button (open settings or retry) and the ConnectivityReceiver callbacks; the receiver is
 * registered in onResume and unregistered in onPause. When started with the "postData" extra, the
 * screen is headed "Job Type" and list taps go to onPostDataSelected instead.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.maps.model.Marker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.mihnati.employer.R;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;

import pk.ixrerix.model.Entry;
import pk.ixrerix.util.ConnectivityReceiver;
import pk.meltatec.employer.Navigator.ApiRequest;

public class ShowProductList extends Activity implements ConnectivityReceiver.ConnectivityListener {

    static final CharSequence[] detailOptions = {"Show Details", "Get Directions"};
    String[] featureKeys = {"featureJob", "premiumSelect", "topJobs", "cvSearch"};
    SlidingMenu slidingMenu;
    private ProductAdapter productAdapter;
    private ListView productList;
    /**
     * Filled in onCreate with four theme colors. ProductAdapter picks a row's color by position
     * modulo this list's size, so the list must be filled before rows are drawn.
     */
    List<Integer> colors = new ArrayList<Integer>();

    String pendingSearch = "";
    String pendingFilter = "";
    String pendingLabel = "";
    String pendingCode = "";
    public ArrayList<CartSummary> productItems = new ArrayList<CartSummary>();
    Integer selectedPosition = 0;
    /**
     * The panel mode last set by showEmptyState: 0 means the panel is hidden (a request is pending
     * or the list is shown), 1 means no connection, 2 means no data or a server error. Both the
     * panel button and onConnectivityChanged branch on it.
     */
    private int viewState = 0;
    String pendingTitle = "";
    String pendingSubtitle = "";
    String pendingNote = "";
    String pendingMessage = "";
    String pendingUrl = "";
    String pendingValue = "";
    Boolean flagged = false;
    EditText searchField = null;
    private Button emptyActionButton;
    private TextView emptyDescription;
    private ViewGroup emptyView;
    private ConnectivityReceiver presenter;
    Bitmap cachedBitmap = null;
    HashMap<Marker, Integer> markerIndex = new HashMap<Marker, Integer>();
    Marker selectedMarker = null;
    /**
     * Read from the "postData" extra in onCreate. When true, list taps call onPostDataSelected
     * instead of opening package details.
     */
    private boolean postDataMode=false;


    /**
     * Builds the services request and starts it on LoadProductsTask. Without a network it sends
     * nothing and goes straight to the no-connection panel (state 1).
     */
    public void loadProducts() {


        if (Navigator.isNetworkAvailable(this)) {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            //Prepare request to sent to Data Sources
            Navigator.ApiRequest sReq = new Navigator.ApiRequest();

            params.add(new BasicNameValuePair("appKey", Navigator.appKey));
            params.add(new BasicNameValuePair("appId", Navigator.appId));
            String baseUrl = getResources().getString(R.string.rest_employer_services);
            // user_id comes from Navigator.companyProfile, so the profile must already be loaded
            // before this screen asks for products.
            params.add(new BasicNameValuePair("user_id", Navigator.companyProfile.getUserId()));

            sReq.method = "GET";
            sReq.url = baseUrl;
            sReq.params = params;
            sReq.body = null;
            // The tag and the running task are kept on Navigator so that the progress dialog's
            // cancel handler can stop the request through Navigator.currentTask.
            Navigator.requestTag = baseUrl;
            Navigator.currentTask = new LoadProductsTask().execute(sReq);
        } else {
            showEmptyState(1);
        }
    }

    @SuppressLint("NewApi")
    private void applyMihnatiTheme() {
        //action bar
        View actionBar = findViewById(R.id.actionBar);
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.blue));
    }

    void showProductList() {
        // A refreshMode of 0 builds a fresh adapter and click listener. Any other value only tells
        // the existing adapter, if there is one, that Navigator.services has changed.
        if (Navigator.companyListState.refreshMode == 0) {
            ((TextView) findViewById(R.id.subHeading)).setVisibility(View.VISIBLE);

            // The adapter keeps the Navigator.services list itself, so later changes to that list
            // show up after notifyDataSetChanged.
            productAdapter = new ProductAdapter(this, Navigator.services);
            productList = (ListView) findViewById(R.id.listOfProducts);
            productList.clearChoices();
            productList.setSelected(true);
            productList.setAdapter(productAdapter);
            // LoadProductsTask.doRequest reads its fallback message through
            // Navigator.currentActivity, so this keeps that reference pointing at this screen.
            Navigator.currentActivity = this;
                productList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                        if(postDataMode){
                            onPostDataSelected();
                        }
                        else {
                            Intent i = new Intent(ShowProductList.this, ShowProductPackagesListDetail.class);
                            // The tapped position indexes Navigator.services directly, the same
                            // list the adapter draws, so each row maps to its own service.
                            i.putExtra("featureName", Navigator.services.get(position).getServiceName());
                            i.putExtra("featureCode", Navigator.services.get(position).getServiceCode());
                            i.putExtra("featureIcon", Navigator.services.get(position).getIconUrl());
                            startActivity(i);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        }
                    }
                });
        } else if (productAdapter != null) {
            productAdapter.notifyDataSetChanged();
        }

        // Re-apply the first visible position as the selection
        productList.post(new Runnable() {
            @Override
            public void run() {
                int index = productList.getFirstVisiblePosition();
                productList.setSelection(index);
            }
        });

        // Any progress dialog Navigator holds is dismissed once the list is on screen, calling
        // dismiss until the dialog no longer reports showing.
        if (Navigator.progressDialog != null) {
            while (Navigator.progressDialog.isShowing()) {
                Navigator.progressDialog.dismiss();
            }
        }
    }

    /**
     * Empty here. This protected hook is what a tap runs in postData mode, and the tapped position
     * is not passed to it.
     */
    protected void onPostDataSelected() {


    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);

    }

    void initSubHeading() {
        TextView heading = (TextView) findViewById(R.id.subHeading);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Navigator.appContext == null) {
            Navigator.restartApp(this);
            finish();
        } else {

            // Row 0 gets blue_theme, row 1 red, row 2 yellow and row 3 orange, then the cycle
            // repeats.
            colors.add(getResources().getColor(R.color.blue_theme));
            colors.add(getResources().getColor(R.color.red));
            colors.add(getResources().getColor(R.color.yellow));
            colors.add(getResources().getColor(R.color.orange));

            // The layout must exist before setupToolbar and showEmptyState look up their views.
            setContentView(R.layout.show_productlist);
            setupToolbar();
            presenter = new ConnectivityReceiver();

            //set click listeners
            showEmptyState(0);
            // showEmptyState(0) just above is what binds emptyActionButton and hides the panel, so
            // it has to run before this listener is attached.
            emptyActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap follows whichever panel is showing: state 1 opens network settings,
                    // state 2 retries loadProducts, and state 0 does nothing.
                    switch (viewState) {
                        case 1:
                            // code to open settings
                            Navigator.openNetworkSettings(ShowProductList.this,1);
                            break;
                        case 2:
                            loadProducts();
                            break;
                    }
                }
            });

            // This runs after setupToolbar, so the "Job Type" heading overwrites the buy-credit
            // heading written there.
            postDataMode= getIntent().getBooleanExtra("postData",false);
            if(postDataMode)
            {
                TextView heading = (TextView) findViewById(R.id.ab_heading);
                heading.setText("Job Type");
            }

            loadProducts();

            // The Application object is cast to Navigator to fetch the app tracker; the returned
            // tracker is not kept.
            Navigator mNavInstance = (Navigator) getApplication();
            mNavInstance.getTracker(Navigator.TrackerId.APP_TRACKER);
            initSubHeading();

            if (Navigator.getBrandName(this).equals("mihnati")) {
                applyMihnatiTheme();
            }

        }

    }

    public void setupToolbar() {
        ImageButton mLeftIcon = (ImageButton) findViewById(R.id.ab_left_icon);
        TextView mHeading =  (TextView) findViewById(R.id.ab_heading);
        mHeading.setText(getResources().getString(R.string.buy_creadit_heading));

        mLeftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        slidingMenu = new SlidingMenu(ShowProductList.this);
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);

        // Sliding is disabled, so the menu is attached but can't be swiped open; menu taps arrive
        // through leftMenuClick.
        slidingMenu.setSlidingEnabled(false);
    }


    /**
     * Starts MainActivity with CLEAR_TOP, which clears activities above it, and then dispatches on
     * the id of the tapped menu entry. finish() only asks for this screen to close, so it is still
     * passed as the Context to the Navigator calls that follow.
     */
    public void leftMenuClick(View view) {
        Intent i = new Intent(ShowProductList.this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();


        // An id with no case matches nothing, and the only effect is the return to MainActivity
        // above.
        switch (Integer.valueOf(view.getId())) {
            case R.id.myJobsMenuOption:
                Navigator.showMyJobs(this,slidingMenu);
                break;
            case R.id.updateCompanyMenuOption:
                Navigator.showUpdateCompany(this,slidingMenu);
                break;
            case R.id.cvSearchMenuOption:
                Navigator.showCvSearch(this,slidingMenu);
                break;
            case R.id.postJobsMenuOption:
                Navigator.showPostJob(this,slidingMenu);
                break;
            case R.id.showCartOption:
                Navigator.showCart(this, this.slidingMenu);
                break;
            case R.id.buyCreditOption:
                Navigator.showBuyCredit(this,slidingMenu);
                break;
            case R.id.showInvoices:
                // Invoices, credit details and contact us toggle the menu first; the other entries
                // pass the menu to Navigator as it is.
                this.slidingMenu.toggle();
                Navigator.showInvoices(this, this.slidingMenu);
                break;
            case R.id.showCreditDetails:
                this.slidingMenu.toggle();
                Navigator.showCreditDetails(this, this.slidingMenu);
                break;
            case R.id.contactUsMenuOption:
                this.slidingMenu.toggle();
                Navigator.showContactUs(this, this.slidingMenu);
                break;
            case R.id.logOutMenuOption:
                Navigator.logOut(this, this.slidingMenu);
                break;
        }
    }

    /**
     * Opens the cart whatever view was tapped; no product details are passed to it.
     */
    public void addToCart(View v) {
        Intent mIntent = new Intent(getApplicationContext(), ShowCart.class);
        startActivity(mIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Navigator.appContext == null) {
            Navigator.restartApp(this);
            finish();
        } else {
            // Registered here and unregistered in onPause, so onConnectivityChanged arrives only
            // while the screen is in the foreground.
            presenter.register(this, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.unregister(this);
    }


    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (Navigator.appContext == null) {
            Navigator.restartApp(this);
            finish();

        } else {
            GoogleAnalytics.getInstance(this).reportActivityStart(this);
        }
    }
    /**
     * Switches the empty-state panel and records the mode in viewState. The views are looked up
     * only on the first call, so that call must come after setContentView.
     */
    private void showEmptyState(int state) {
        if (emptyView == null) {
            emptyView = (ViewGroup) findViewById(R.id.noDataFound_Parent_view);
            emptyDescription = (TextView) findViewById(R.id.tv_noDataFound_description);
            emptyActionButton = (Button) findViewById(R.id.btn_noDataFound_action);
        }

        // The mihnati brand shows the action button text in white.
        if (Navigator.getBrandName(this).equals("mihnati")) {
            emptyActionButton.setTextColor(getResources().getColor(R.color.white));
        }

        // Hide keyboard, if present
        emptyView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 100 ms later on the UI thread. HIDE_IMPLICIT_ONLY leaves on screen a
                // keyboard that the user opened explicitly.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(emptyView.getWindowToken(),
                        InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }, 100);

        // viewState is stored before the switch. An unlisted state such as 3 still becomes
        // viewState, while the panel's text and visibility stay unchanged.
        viewState = state;
        switch (state) {
            case 0: //Hide everything - right before making API calls
                emptyView.setVisibility(View.GONE);
                break;
            case 1: //Nothing to show, explain user about no connection
                // 1. Update text
                emptyDescription
                        .setText(getString(R.string.server_unreachable_checksettings));

                // 2. Update action button text
                emptyActionButton.setText(getResources().getString(R.string.settings_post_job));

                emptyView.setVisibility(View.VISIBLE);
                break;
            case 2: //Nothing to show, explain user about non availability of data
                // 1. Update text
                emptyDescription
                        .setText(getString(R.string.retry_if_connected));

                // 2. Update action button text
                emptyActionButton.setText(getResources().getString(R.string.settings_post_job));
                // States 1 and 2 share the button label; what a tap does is decided by viewState
                // in the listener set up in onCreate.
                emptyView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    //Invoked by connectivity receiver
    @Override
    public void onConnectivityChanged(boolean isConnected) {
        // After a successful load, viewState stays 0 from onPreExecute, so connectivity changes
        // never bring the panel up over a filled list.
        if (viewState != 0) { //Handle this case only if user is not waiting for some API call to return
            if (isConnected) {
                showEmptyState(2); //Currently explaining user about non availability of data
            } else {
                showEmptyState(1); //Currently explaining user about no connection
            }
        }
    }

    /**
     * A raw AsyncTask. doInBackground takes the ApiRequest as its first argument and returns an
     * ApiResponse, which onPostExecute hands to onResponse on the UI thread. onPreExecute hides
     * the panel and shows a cancellable progress dialog before the request starts.
     */
    protected class LoadProductsTask extends AsyncTask {
        /**
         * Created in onPreExecute, before the request runs, and dismissed in onResponse.
         */
        private Dialog progressDialog;
        public ApiResponse response;

        @Override
        protected Object doInBackground(Object... params) {
            ApiRequest req = (ApiRequest) (params[0]);
            return doRequest(req);
        }

        @Override
        protected void onPostExecute(Object result) {
            onResponse((ApiResponse) (result));
        }

        @SuppressWarnings("unused")
        protected ApiResponse doRequest(ApiRequest... request) {
                try {
                    // A fallback response with code 0 and the server_unreachable message is
                    // prepared before the call. If ApiClient throws any exception, it is swallowed
                    // and this fallback is returned instead.
                    response = new ApiResponse(ShowProductList.this);
                    response.message =Navigator.currentActivity.getResources().getString(R.string.server_unreachable);
                    response.code = 0;

                        return new ApiClient().execute(
                                request[0].method,
                                request[0].url, request[0].params,
                                request[0].body);



                } catch (ParseException e) {

                }
                catch (SocketTimeoutException e) {
                }
                catch (UnknownHostException e) {
                }
                catch (IOException e) {
                }


                catch (Exception e) {


                }




            // Reached only when ApiClient threw, since a normal result returns from inside the
            // try.
            return response;
        }

        /**
         * Code 11 counts as success. The list is shown only when the response is for the
         * "services" API and Navigator.services holds at least one entry; otherwise the panel
         * stays hidden. Any other code shows a panel chosen by the checks below.
         */
        protected void onResponse(ApiResponse result) {
            if (progressDialog.isShowing()) progressDialog.dismiss();
            // Example: the fallback response from doRequest has code 0, so while offline it falls
            // through to the no-connection panel (state 1).
            if (result != null && (result.code == 11)) {
                // Simply populate data in the view whatever data we have
                if (result.apiName.equals("services") && Navigator.services.size() > 0)
                    showProductList();

            } else if (!Navigator.isNetworkAvailable(getApplicationContext())) {
                //No connection
                showEmptyState(1);
            } else if (!Navigator.apiResponse.message.equals(getString(R.string.server_unreachable))) {
                //Invalid response
                showEmptyState(2);
                // The message compared and shown here is Navigator.apiResponse's, not this task's
                // result. Any text other than server_unreachable is shown to the user as it
                // stands.
                emptyDescription.setText(Navigator.apiResponse.message);
            } else {
                //System not responding
                showEmptyState(2);
                // For an unreachable server, the retry hint that showEmptyState(2) already set is
                // written again.
                emptyDescription.setText(getString(R.string.retry_if_connected));
            }

            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
            // Also tells Navigator to drop the request it tracks as currentRequest.
            Navigator.cancelRequest(Navigator.currentRequest);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            // Setting viewState to 0 hides the panel and mutes onConnectivityChanged while the
            // request runs.
            showEmptyState(0);
            this.progressDialog = Navigator.showProgressDialog(ShowProductList.this, "");
            // Cancelling the dialog cancels the running task through Navigator.currentTask and
            // closes this screen with the backward slide.
            this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (Navigator.currentTask != null)
                        Navigator.currentTask.cancel(true);

                    finish();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            });
            super.onPreExecute();
        }

    }

    public class ProductAdapter extends BaseAdapter {

        ArrayList<Entry> products = new ArrayList<Entry>();
        private LayoutInflater inflater;

        /**
         * Keeps the given list itself, not a copy; getCount and getView read it each time they are
         * called.
         */
        public ProductAdapter(Context ctx, ArrayList<Entry> _products) {
            super();
            this.inflater = LayoutInflater.from(ctx);
            this.products = _products;
        }

        @Override
        public int getCount() {
            return this.products.size();
        }

        @Override
        public Object getItem(int position) {
            return this.products.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so a row can only be identified by its position.
            return 0;
        }

        class ProductViewHolder {
            TextView productName;
            TextView productDetails;
            TextView productColor;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(int position, View convertView, ViewGroup parentView) {
            ProductViewHolder holder;

            // A new row is inflated once and its child views cached in a ProductViewHolder set as
            // its tag. A recycled row reuses the cached views instead of searching for them again.
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.show_product_listitem, null);

                holder = new ProductViewHolder();

                holder.productName = (TextView) convertView.findViewById(R.id.productName);
                holder.productDetails = (TextView) convertView.findViewById(R.id.productDetails);
                holder.productColor = (TextView) convertView.findViewById(R.id.productItemColor);

                convertView.setTag(holder);
            } else {
                holder = (ProductViewHolder) convertView.getTag();
            }

            Entry product = products.get(position);
            holder.productName.setText(product.getServiceName());
            // Entry descriptions are rendered as HTML.
            holder.productDetails.setText(Html.fromHtml(product.getDescription()));
            // The color cycles through the four colors from onCreate: position 5 gives 5 % 4 = 1,
            // which is the red entry.
            holder.productColor.setBackgroundColor(colors.get(position % colors.size()));
            return convertView;
        }
    }

}
