/*
 * Displays the shared cart held in Navigator.cart as a list with totals, and lets the user remove
 * items, confirm the cart into an invoice, or go back to add more. Every server call goes through
 * loadCart, removeCartItem or confirmCart. Each records requestName and requestMethod and then
 * runs a CartTask, whose handleResult either redraws the cart or puts up an error overlay through
 * setViewState. The action button and onConnectivityChanged read those recorded fields to pick a
 * retry or a settings prompt, so the fields must be set before any nonzero view state. onCreate
 * either draws the cart straight away (type "add") or fetches it first.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.mihnati.employer.R;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;

import pk.ixrerix.model.ItemDetail;
import pk.ixrerix.util.ConnectivityReceiver;

/**
 * Activity that also listens for connectivity changes through ConnectivityReceiver; the listener
 * is registered in onResume and unregistered in onPause, so callbacks only arrive while the screen
 * is in the foreground.
 */
@SuppressLint("NewApi")
public class ShowCart extends com.actionbarsherlock.app.SherlockFragmentActivity implements ConnectivityReceiver.ConnectivityListener
{

    /**
     * A single dialog slot shared by showConfirmDialog and showActionDialog. Each call replaces
     * it, and the button listeners dismiss whatever dialog the field holds at click time.
     */
    Dialog dialog;
    ScrollView scrollView;
    String dialogAction = "";
    /**
     * pendingIndex is the cart position chosen for removal. showActionDialog stores it so that the
     * Yes button and a later retry from the overlay both call removeCartItem with the same
     * position.
     */
    Integer selectedIndex = 0, pendingIndex;
    static final CharSequence[] menuOptions =
    {
            "Show Details", "Get Directions"
    };
    // Row Objects
    private ListView cartListView;
    private CartAdapter cartAdapter;
    public ArrayList<CartSummary> cartEntries = new ArrayList<CartSummary>();
    String type = "";
    TextView proceedView, addMoreView;
    private TextView noDataDescription;
    /**
     * True while the fetch started in onCreate is outstanding, which stops onResume from drawing
     * the cart from stale shared data; handleResult clears it after a non-empty viewCart response.
     */
    boolean cartLoaded = false;
    String lastMessage = null;
    String note = "";
    SlidingMenu slidingMenu;
    /**
     * The screen the user came from, read from the "isFrom" extra and defaulted to an empty string
     * so onBackPressed can compare it without a null check.
     */
    private String source;
    String fromPackagesDetail = "";
    private ViewGroup noDataContainer;
    private Button actionButton;
    private ConnectivityReceiver networkMonitor;
    /**
     * The overlay state last passed to setViewState, where 0 means no overlay. Back handling, the
     * action button and connectivity callbacks all branch on it.
     */
    private int viewState = 0;
    /**
     * Endpoint string resource and HTTP verb of the last attempted request, kept even when offline
     * so a retry can reissue the same call. A viewcart name with DELETE means an item removal;
     * with GET it means a cart fetch.
     */
    private String requestMethod, requestName;
    private Navigator app;


    @SuppressLint("NewApi")
    private void applyTheme()
    {
        // Recolours the action bar and the proceed label. onCreate calls this only for one brand
        // or when the stored "lang" preference is Arabic.
        findViewById(R.id.actionBar).setBackgroundDrawable(getResources().getDrawable(R.color.blue));
        proceedView.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Makes the list, totals and bottom buttons visible, fills the totals from Navigator.cart and
     * binds a fresh adapter to Navigator.cart.items. It runs on first display, after a successful
     * fetch or removal, and from onResume, so it must tolerate running repeatedly.
     */
    public void showCartContents()
    {

        ((LinearLayout) findViewById(R.id.bottomContainer)).setVisibility(View.VISIBLE);
        addMoreView.setVisibility(View.VISIBLE);
        proceedView.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.emptycart)).setVisibility(View.GONE);


        LinearLayout amountCntainer = (LinearLayout) findViewById(R.id.amountContainer);
        LinearLayout taxContainer = (LinearLayout) findViewById(R.id.taxContainer);
        LinearLayout netContainer = (LinearLayout) findViewById(R.id.netamountContainer);


        TextView amount = (TextView) findViewById(R.id.amount_label_text);
        TextView amount_unit = (TextView) findViewById(R.id.amount_label_unit);
        TextView amount_value = (TextView) findViewById(R.id.amount_value);
        TextView tax_value = (TextView) findViewById(R.id.tax_value);
        TextView net_value = (TextView) findViewById(R.id.net_value);
        TextView tax_lable = (TextView) findViewById(R.id.tax_label);
        TextView netamount_label = (TextView) findViewById(R.id.netamount_label);

        amountCntainer.setVisibility(View.VISIBLE);
        taxContainer.setVisibility(View.VISIBLE);
        netContainer.setVisibility(View.VISIBLE);

        // The first branch shows a local-currency unit and all three total rows. The other branch
        // shows a USD unit and hides the tax and net rows, leaving only the gross total on a gray
        // background.
        if (!Navigator.getBrandName(this).equals("mihnati") && !("Mihnati").equalsIgnoreCase("Shb"))
        {

            amount.setText(getResources().getString(R.string.total_amount_my_cart));
            amount_unit.setText(getResources().getString(R.string.total_amount_pkr_unit));
        }
        else
        {
            amount.setText(getResources().getString(R.string.total_amount_my_cart));
            amount_unit.setText(getResources().getString(R.string.total_amount_usd_unit));

            amountCntainer.setBackgroundDrawable(getResources().getDrawable(R.color.graytext));
            taxContainer.setVisibility(View.INVISIBLE);
            netContainer.setVisibility(View.INVISIBLE);
        }

        amount_value.setText(Navigator.cart.getTotalAmount());
        tax_value.setText(Navigator.cart.getTaxAmount());
        // The rate is wrapped into the label, so a rate string of "16" yields the sales tax text
        // followed by "(16%) :".
        tax_lable.setText(getResources().getString(R.string.sales_tax_my_cart) + "(" + Navigator.cart.getTaxRate() + "%) :");
        net_value.setText(Navigator.cart.getNetAmount());

        // The adapter keeps a reference to the shared items list rather than a copy, so later
        // changes to Navigator.cart.items show up after notifyDataSetChanged.
        cartAdapter = new CartAdapter(this, Navigator.cart.items);
        cartListView = (ListView) findViewById(R.id.listOfItemsInCart);
        cartListView.setVisibility(View.VISIBLE);
        cartListView.clearChoices();
        cartListView.setSelected(true);

        cartListView.setAdapter(cartAdapter);

        // Records this activity as current. Other code here, such as the Cancel button colour and
        // the CartTask fallback message, reads resources through Navigator.currentActivity.
        Navigator.currentActivity = this;

        cartListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
            }
        });

        // Posted so the selection runs after the list has processed the new adapter; it reselects
        // the first visible row to keep the list position after rebinding.
        cartListView.post(new Runnable()
        {
            @Override
            public void run()
            {
                cartListView.setSelection(cartListView.getFirstVisiblePosition());
            }
        });

        // Closes any progress dialog left open by a CartTask, looping until isShowing reports
        // false.
        if (Navigator.progressDialog != null)
        {
            while (Navigator.progressDialog.isShowing())
            {
                Navigator.progressDialog.dismiss();
            }
        }
        if (cartAdapter != null)
        {
            cartAdapter.notifyDataSetChanged();
        }


    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        // The list exists only once showCartContents has run; until then there is nothing to size.
        // Each focus change after that recomputes its height through Navigator.
        if (cartListView != null)
        {
            Navigator.setListViewHeight(cartListView);
        }
    }

    void bindCartLabels()
    {
        TextView proceed = (TextView) findViewById(R.id.cart_proceed);
        TextView addmore = (TextView) findViewById(R.id.cart_addMore);
        TextView cart_head = (TextView) findViewById(R.id.cart_heading);
        TextView cart_shead = (TextView) findViewById(R.id.cart_subHeading);
        TextView paymethod_head = (TextView) findViewById(R.id.paymentmethod_heading);
        TextView paymethod_shead = (TextView) findViewById(R.id.paymentmethod_subHeading);
        TextView inv_head = (TextView) findViewById(R.id.incoice_heading);
        TextView inv_shead = (TextView) findViewById(R.id.incoice_subHeading);
        TextView empty = (TextView) findViewById(R.id.emptycart);
        TextView add_cart_head = (TextView) findViewById(R.id.addToCartHeading);
        TextView add_cart_shead = (TextView) findViewById(R.id.addToCartSubHeading);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The same guard appears in onStart and onResume. When the shared app state is gone, the
        // app is restarted and this screen closes before it reads Navigator fields that depend on
        // that state.
        if (Navigator.appState == null)
        {
            Navigator.restartApp(this);
            finish();
            return;
        }

        app = (Navigator) getApplication();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.show_cart);

        setupActionBar();

        networkMonitor = new ConnectivityReceiver();
        scrollView = (ScrollView) findViewById(R.id.parrent);
        scrollView.setScrollbarFadingEnabled(false);
        proceedView = (TextView) findViewById(R.id.cart_proceed);
        addMoreView = (TextView) findViewById(R.id.cart_addMore);

        // set View state

        setViewState(0);

        // The "type" extra is required because it is compared without a null check. "add" draws
        // the cart already in memory; any other value fetches it from the server first.
        type = getIntent().getStringExtra("type");
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            if (extras.containsKey("isFrom"))
            {
                source = extras.getString("isFrom");
            }
        }
        if (source == null)
        {
            source = "";
        }
        // Defaulted to an empty string so addMore can compare it directly.
        fromPackagesDetail = getIntent().getStringExtra("fromPackagesDetail");
        if (fromPackagesDetail == null)
        {
            fromPackagesDetail = "";
        }

        if (type.equals("add"))
        {
            scrollView.setVisibility(View.VISIBLE);
            showCartContents();
        }
        else
        {
            // Set before loadCart so that onResume, which follows onCreate, does not draw the cart
            // while the fetch is running.
            cartLoaded = true;
            loadCart();
        }

        // actionButton was looked up by the setViewState(0) call earlier in onCreate. The listener
        // attached below depends on that call having run first.
        bindCartLabels();

        // Setting Action Button

        actionButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // States 1 and 4 mean no network, so the button opens network settings. States 2
                // and 3 reissue the last request named by requestName and requestMethod, and a
                // DELETE reuses pendingIndex. For example, a removal attempted offline leaves
                // requestMethod "DELETE" and state 4. Once the connection returns the state
                // becomes 3, and tapping Retry calls removeCartItem again for the same position.
                switch (viewState)
                {
                    case 1:
                    case 4:
                        Navigator.openNetworkSettings(ShowCart.this, 1);
                        break;

                    case 2:
                        if (requestName.equals(getResources().getString(R.string.rest_employer_viewcart)))
                        {
                            if (requestMethod.equals("GET"))
                            {
                                loadCart();
                            }
                            else if (requestMethod.equals("DELETE"))
                            {
                                removeCartItem(pendingIndex);
                            }
                        }
                        else if (requestName.equals(getResources().getString(R.string.rest_employer_paymentOptions)))
                        {
                            // nothing to retry for payment options
                        }
                        else if (requestName.equals(getResources().getString(R.string.rest_employer_addtocartconfirm)))
                        {
                            confirmCart();
                        }

                        break;

                    case 3:
                        if (requestName.equals(getResources().getString(R.string.rest_employer_viewcart)))
                        {
                            if (requestMethod.equals("GET"))
                            {
                                loadCart();
                            }
                            else if (requestMethod.equals("DELETE"))
                            {
                                removeCartItem(pendingIndex);
                            }
                        }
                        else if (requestName.equals(getResources().getString(R.string.rest_employer_paymentOptions)))
                        {
                            // nothing to retry for payment options
                        }
                        else if (requestName.equals(getResources().getString(R.string.rest_employer_addtocartconfirm)))
                        {
                            confirmCart();
                        }
                        break;

                    default:
                        break;
                }
            }
        });

        if (Navigator.getBrandName(this).equals("mihnati") || Navigator.appPreferences.getString("lang", "").equals("ar"))
        {
            applyTheme();
        }
    }

    private void setupActionBar()
    {
        ImageButton leftIcon = (ImageButton) findViewById(R.id.ab_left_icon);
        ImageButton rightIcon = (ImageButton) findViewById(R.id.ab_right_icon);
        TextView heading = (TextView) findViewById(R.id.ab_heading);

        heading.setText(getResources().getString(R.string.my_cart_heading));

        leftIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                onBackPressed();
            }
        });

        rightIcon.setImageResource(R.drawable.buycredit_action);

        rightIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                Navigator.toggleMenu(ShowCart.this, slidingMenu);
            }
        });

        Navigator.applyButtonStyle(rightIcon);

        // The sliding menu is attached to the window but sliding is disabled, so it opens only
        // through the right action bar icon, which calls Navigator.toggleMenu.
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
    public void onBackPressed()
    {
        // While a retry or settings overlay covers a visible cart (states 3 and 4), a back press
        // only dismisses the overlay instead of leaving the screen. noDataContainer is already set
        // because onCreate calls setViewState(0) before any user input can arrive.
        if ((viewState == 3 || viewState == 4) && noDataContainer.getVisibility() == View.VISIBLE)
        {
            setViewState(0);
            return;
        }
        // When the screen was opened from the left menu, the shared flag is reset before leaving.
        if (source.equals("leftMenu"))
        {
            Navigator.fromLeftMenu = false;
        }

        super.onBackPressed();
        this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public void addMore(View view)
    {
        // Acts only when the screen was opened from package details or with type "show"; from any
        // other entry point the button does nothing. It finishes this screen and starts
        // MainActivity with CLEAR_TOP and NEW_TASK, passing flags that say it came from the cart.
        if (fromPackagesDetail.equals("fromPackagesDetail") || type.equals("show"))
        {
            finish();
            Intent main = new Intent(getApplicationContext(), MainActivity.class);
            main.putExtra("fromPackagesDetail", true);
            main.putExtra("fromCart", true);
            main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(main);
            this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Sends a POST to the add-to-cart-confirm endpoint; a "checkout" response in handleResult then
     * opens the invoice. Offline, it records the request and shows state 4, so the cart stays
     * visible behind a settings prompt.
     */
    public void confirmCart()
    {
        boolean isReachable = Navigator.isNetworkAvailable(this);
        Navigator.ApiRequest request = null;

        if (isReachable)
        {
            requestMethod = "";
            ArrayList<NameValuePair> query = new ArrayList<NameValuePair>();
            query.add(new BasicNameValuePair("appKey", Navigator.appKey));
            query.add(new BasicNameValuePair("appId", Navigator.appId));
            query.add(new BasicNameValuePair("user_id", Navigator.companyProfile.getUserId()));
            query.add(new BasicNameValuePair("html", "Y"));

            // Country handling, shared with loadCart: an id equal to Navigator.defaultCountryId is
            // sent as is, "0" sends no country_id at all, and any other id is replaced by the
            // fixed value "114".
            final String country_id = Navigator.getCountryId();
            if (country_id.equals(Navigator.defaultCountryId))
            {
                query.add(new BasicNameValuePair("country_id", country_id));
            }
            else if (!country_id.equals("0"))
            {
                query.add(new BasicNameValuePair("country_id", "114"));
            }

            String resourseUrl = getResources().getString(R.string.rest_employer_addtocartconfirm);
            request = new Navigator.ApiRequest();
            request.method = "POST";
            request.url = resourseUrl;
            request.params = query;
            request.body = null;
            // Recorded before execute so that handleResult, the retry button and connectivity
            // callbacks all see this request's name and verb.
            requestMethod = request.method;
            requestName = resourseUrl;
            Navigator.requestTag = resourseUrl;
            // The running task is kept in Navigator.currentTask so the progress dialog's cancel
            // listener can cancel it.
            Navigator.currentTask = new CartTask().execute(request);
        }
        else
        {
            requestMethod = "POST";
            requestName = getResources().getString(R.string.rest_employer_addtocartconfirm);
            setViewState(4);
            return;
        }
    }

    /**
     * Receives the view of the tapped menu entry. MainActivity is started with CLEAR_TOP and this
     * screen is finished before dispatching; then the Navigator helper for the tapped option is
     * called, and a few options toggle the sliding menu first. An unknown id leaves only the
     * switch to MainActivity.
     */
    public void leftMenuClick(View view)
    {
        Intent mainActiviy = new Intent(this, MainActivity.class);
        mainActiviy.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainActiviy);
        finish();

        int id = Integer.valueOf(view.getId());
        switch (id)
        {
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

    /**
     * Removes the item at position from Navigator.cart.items by sending a DELETE to the viewcart
     * endpoint with that item's currency and sb_id. position must be a valid index into the shared
     * list, because the item is read before the request is built.
     */
    public void removeCartItem(Integer position)
    {
        boolean isReachable = Navigator.isNetworkAvailable(this);
        Navigator.ApiRequest request = null;

        if (isReachable)
        {
            requestMethod = "";

            ArrayList<NameValuePair> query = new ArrayList<NameValuePair>();
            query.add(new BasicNameValuePair("appKey", Navigator.appKey));
            query.add(new BasicNameValuePair("appId", Navigator.appId));
            query.add(new BasicNameValuePair("user_id", Navigator.companyProfile.getUserId()));
            query.add(new BasicNameValuePair("currency", Navigator.cart.items.get(position.intValue()).getCurrency()));
            query.add(new BasicNameValuePair("sb_id", Navigator.cart.items.get(position.intValue()).getSbId()));

            String resourseUrl = getResources().getString(R.string.rest_employer_viewcart);
            request = new Navigator.ApiRequest();
            request.method = "DELETE";
            request.url = resourseUrl;
            request.params = query;
            request.body = null;
            requestMethod = request.method;
            requestName = resourseUrl;
            Navigator.requestTag = resourseUrl;
            Navigator.currentTask = new CartTask().execute(request);
        }
        else
        {
            // An offline removal shows state 4 rather than 1, keeping the cart on screen behind
            // the overlay.
            requestMethod = "DELETE";
            requestName = getResources().getString(R.string.rest_employer_viewcart);
            setViewState(4);
            return;
        }
    }

    /**
     * buttonBarMode 0 hides the confirm button and 2 adds a Cancel button; other values leave
     * Cancel as the layout defines it. Confirm dismisses the dialog and calls confirmCart. An
     * empty title keeps the layout's own title text.
     */
    @SuppressLint("NewApi")
    public void showConfirmDialog(final Activity activity, String title, String msg, Integer buttonBarMode)
    {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_message_material);

        TextView titletext = (TextView) dialog.findViewById(R.id.customDialog_titleText);
        if (!title.equals(""))
        {
            titletext.setText(title);
        }

        TextView dmsg = (TextView) dialog.findViewById(R.id.movie_name);
        dmsg.setText(msg);

        Button ok = (Button) dialog.findViewById(R.id.customDialog_okBtn);

        if (buttonBarMode.intValue() == 0)
        {
            ok.setVisibility(View.GONE);
        }

        Navigator.applyButtonStyle(ok);

        ok.setText(getResources().getString(R.string.confirm_upper_case_my_cart));

        ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                confirmCart();
            }
        });

        if (buttonBarMode.intValue() == 2)
        {
            Button no = (Button) dialog.findViewById(R.id.customDialog_cancel);
            if (Navigator.getBrandName(this).equals("mihnati"))
            {
                // The colour is read through Navigator.currentActivity, which showCartContents
                // sets to this activity.
                no.setTextColor(Navigator.currentActivity.getResources().getColor(R.color.white));
            }

            no.setText(getResources().getString(R.string.cancel));
            no.setVisibility(View.VISIBLE);
            no.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            });
        }

        dialog.show();
    }

    /**
     * Fetches the cart with a GET to the viewcart endpoint; a "viewCart" response in handleResult
     * draws the list or the empty-cart view. Offline, state 1 hides the cart entirely because
     * nothing has been loaded yet to show.
     */
    public void loadCart()
    {
        boolean isReachable = Navigator.isNetworkAvailable(getApplicationContext());
        Navigator.ApiRequest request = null;

        if (isReachable)
        {
            requestMethod = "";

            ArrayList<NameValuePair> query = new ArrayList<NameValuePair>();
            query.add(new BasicNameValuePair("appKey", Navigator.appKey));
            query.add(new BasicNameValuePair("appId", Navigator.appId));
            query.add(new BasicNameValuePair("user_id", Navigator.companyProfile.getUserId()));

            final String country_id = Navigator.getCountryId();

            if (country_id.equals(Navigator.defaultCountryId))
            {
                query.add(new BasicNameValuePair("country_id", country_id));
            }
            else if (!country_id.equals("0"))
            {
                query.add(new BasicNameValuePair("country_id", "114"));
            }

            String resourseUrl = getResources().getString(R.string.rest_employer_viewcart);
            request = new Navigator.ApiRequest();
            request.method = "GET";
            request.url = resourseUrl;
            request.params = query;
            request.body = null;
            requestMethod = request.method;
            requestName = resourseUrl;
            Navigator.requestTag = resourseUrl;
            Navigator.currentTask = new CartTask().execute(request);
        }
        else
        {
            requestMethod = "GET";
            requestName = getResources().getString(R.string.rest_employer_viewcart);
            setViewState(1);
            return;
        }
    }

    public void proceed(View view)
    {
        // Mode 2 gives the confirmation both Confirm and Cancel buttons; only Confirm sends the
        // cart.
        showConfirmDialog(this, getResources().getString(R.string.confirm_invoice), getResources().getString(R.string.confirm_cart), Integer.valueOf(2));
    }

    /**
     * Stores currentIndex and action in fields before building the dialog, because the OK listener
     * reads them when tapped. Only the "package" action does anything on OK, namely removing the
     * stored position. kind "yes_no" relabels the buttons Yes and No, and buttonBarMode works as
     * in showConfirmDialog.
     */
    public void showActionDialog(final Activity activity, String title, String msg, Integer buttonBarMode, Integer currentIndex, String action, String kind)
    {

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_message);

        pendingIndex = currentIndex;
        dialogAction = action;

        if (Navigator.getBrandName(this).equals("mihnati") || Navigator.appPreferences.getString("lang", "").equals("ar"))
        {
            ((RelativeLayout) dialog.findViewById(R.id.customDialog_titlebar)).setBackgroundColor(Navigator.currentActivity.getResources().getColor(R.color.blue));
        }

        TextView titletext = (TextView) dialog.findViewById(R.id.customDialog_titleText);
        if (!title.equals(""))
        {
            titletext.setText(title);
        }

        TextView dmsg = (TextView) dialog.findViewById(R.id.customDialog_msgText);
        dmsg.setText(msg);

        ImageView closeBtn = (ImageView) dialog.findViewById(R.id.customDialog_closeImage);
        closeBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        Button ok = (Button) dialog.findViewById(R.id.customDialog_okBtn);
        if (buttonBarMode.intValue() == 0)
        {
            ok.setVisibility(View.GONE);
        }

        if (kind.equals("yes_no"))
        {
            ok.setText(getResources().getString(R.string.yes));
        }

        Navigator.applyButtonStyle(ok);
        ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                if (dialogAction.equals("package"))
                {
                    removeCartItem(pendingIndex);
                }
            }
        });

        if (buttonBarMode.intValue() == 2)
        {
            Button no = (Button) dialog.findViewById(R.id.customDialog_cancel);
            if (kind.equals("yes_no"))
            {
                no.setText(getResources().getString(R.string.no));
            }
            no.setVisibility(View.VISIBLE);

            if (Navigator.getBrandName(this).equals("mihnati"))
            {
                no.setTextColor(Navigator.currentActivity.getResources().getColor(R.color.white));
            }

            no.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            });

        }
        dialog.show();
    }

    /**
     * Echoes the text typed in the comment field as a toast and clears the field; nothing is sent
     * to the server.
     */
    public void postComment(View view)
    {
        EditText editText = (EditText) findViewById(R.id.userComment);
        String temp = editText.getText().toString();
        Toast.makeText(getApplicationContext(), temp, Toast.LENGTH_LONG).show();
        editText.setText("");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (Navigator.appState == null)
        {
            Navigator.restartApp(this);
            finish();
            return;
        }

        // When no initial fetch is pending, the cart is redrawn from Navigator.cart on every
        // resume, for example after returning from another screen. An empty cart leaves whatever
        // views were last shown.
        if (!cartLoaded)
        {
            scrollView.setVisibility(View.VISIBLE);

            if (Navigator.cart.items.size() > 0)
            {
                showCartContents();
            }

        }

        // Registered on each resume and removed in onPause, which limits callbacks to the
        // foreground period.
        networkMonitor.register(this, this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        networkMonitor.unregister(this);
    }

    // 0 hides the overlay; 1 and 4 ask to check the settings, 2 and 3 offer a retry; 3 and 4 keep the cart visible
    private void setViewState(final int state)
    {
        // The overlay views are looked up only on the first call, which also makes their parent
        // visible; later calls reuse the cached references.
        if (noDataContainer == null)
        {
            findViewById(R.id.noDataFound_Parent_view).setVisibility(View.VISIBLE);
            noDataContainer = (ViewGroup) findViewById(R.id.no_api_response_view_container);
            noDataDescription = (TextView) findViewById(R.id.tv_noDataFound_description);
            actionButton = (Button) findViewById(R.id.btn_noDataFound_action);
        }

        if (Navigator.getBrandName(this).equals("mihnati"))
        {
            actionButton.setTextColor(getResources().getColor(R.color.white));
        }

        // Hides the soft keyboard with a 100 ms delay instead of immediately, using the overlay's
        // window token.
        noDataContainer.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {

                InputMethodManager mgr = (InputMethodManager) ShowCart.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(noDataContainer.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);

            }
        }, 100L);

        viewState = state;
        switch (viewState)
        {
            case 0:
                noDataContainer.setVisibility(View.GONE);
                break;

            case 1:
                noDataDescription.setText(getString(R.string.server_unreachable_checksettings));
                actionButton.setText(getResources().getString(R.string.settings_post_job));
                findViewById(R.id.tabsContainer).setVisibility(View.GONE);
                findViewById(R.id.bottomContainer).setVisibility(View.GONE);
                findViewById(R.id.emptycart).setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
                noDataContainer.setVisibility(View.VISIBLE);
                break;

            case 2:
                noDataDescription.setText(getString(R.string.retry_if_connected));
                actionButton.setText(getResources().getString(R.string.retry));
                noDataContainer.setBackgroundColor(Color.TRANSPARENT);
                findViewById(R.id.tabsContainer).setVisibility(View.GONE);
                findViewById(R.id.bottomContainer).setVisibility(View.GONE);
                findViewById(R.id.emptycart).setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
                noDataContainer.setVisibility(View.VISIBLE);
                break;

            case 3:
                noDataDescription.setText(getString(R.string.retry_if_connected));
                actionButton.setText(getResources().getString(R.string.retry));
                noDataContainer.setBackgroundColor(getResources().getColor(R.color.overlay_background));
                findViewById(R.id.tabsContainer).setVisibility(View.GONE);
                findViewById(R.id.bottomContainer).setVisibility(View.VISIBLE);
                findViewById(R.id.emptycart).setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                noDataContainer.setVisibility(View.VISIBLE);
                break;

            case 4:
                noDataDescription.setText(getString(R.string.server_unreachable_checksettings));
                actionButton.setText(getResources().getString(R.string.settings_post_job));
                noDataContainer.setBackgroundColor(getResources().getColor(R.color.overlay_background));
                findViewById(R.id.tabsContainer).setVisibility(View.GONE);
                findViewById(R.id.bottomContainer).setVisibility(View.VISIBLE);
                findViewById(R.id.emptycart).setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                noDataContainer.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        if (Navigator.appState == null)
        {
            Navigator.restartApp(this);
            finish();
            return;
        }
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Reacts only while an overlay is up. Regaining the connection turns a settings prompt into a
     * retry prompt: state 3 for removals and confirmation, which keep the cart visible, and state
     * 2 for a cart fetch. Losing it while the overlay is visible switches to 4 if the cart was
     * visible (3 or 4) and to 1 otherwise. requestName is non-null here because every path that
     * sets a nonzero state assigns it first.
     */
    @Override
    public void onConnectivityChanged(boolean isConnected)
    {
        if (viewState != 0)
        {
            if (isConnected)
            {
                if (requestName.equals(getResources().getString(R.string.rest_employer_viewcart)))
                {
                    if (requestMethod.equals("DELETE"))
                    {
                        setViewState(3);
                    }
                    else
                    {
                        setViewState(2);
                    }
                }
                else if (requestName.equals(getResources().getString(R.string.rest_employer_addtocartconfirm)))
                {
                    setViewState(3);
                }
            }
            else
            {
                if (noDataContainer.getVisibility() == View.VISIBLE)
                {
                    if (viewState != 3 && viewState != 4)
                    {
                        setViewState(1);
                    }
                    else
                    {
                        setViewState(4);
                    }
                }
            }
        }
    }

    /**
     * Runs one Navigator.ApiRequest off the main thread through ApiClient and handles the outcome
     * on the main thread. Only the first request passed to execute is used.
     */
    protected class CartTask extends AsyncTask<Navigator.ApiRequest, Void, ApiResponse>
    {
        /**
         * Fallback response prepared before the call and returned when ApiClient throws.
         */
        public ApiResponse result;

        @Override
        protected ApiResponse doInBackground(Navigator.ApiRequest... apis)
        {
            return request(apis);
        }

        @Override
        protected void onPostExecute(ApiResponse result)
        {
            handleResult(result);
        }

        protected ApiResponse request(Navigator.ApiRequest... requests)
        {
            try
            {
                // Preset to code 0 with the server-unreachable message. Because 0 is not the
                // success code, any exception caught below leads handleResult into its failure
                // branch.
                result = new ApiResponse(ShowCart.this);
                result.message = Navigator.currentActivity.getResources().getString(R.string.server_unreachable);
                result.code = 0;
                return new ApiClient().execute(requests[0].method, requests[0].url, requests[0].params, requests[0].body);
            } catch (ParseException e)
            {

            } catch (SocketTimeoutException e)
            {

            } catch (UnknownHostException e)
            {

            } catch (IOException e)
            {

            } catch (Exception e)
            {

            }

            return result;
        }

        /**
         * Closes the progress dialog, then branches on the code. A failure with no network picks
         * state 4 or 1; a failure with a network picks 3 or 2 and sets the overlay text. A removal
         * or confirmation keeps the cart visible (3 or 4), while a fetch hides it (1 or 2).
         * Successes branch on apiName: "viewCart", "checkout" or "delCart".
         * Navigator.progressDialog must already exist, which onPreExecute ensures by showing it.
         */
        protected void handleResult(ApiResponse result)
        {
            while (Navigator.progressDialog.isShowing())
            {
                Navigator.progressDialog.dismiss();
            }
            // 11 marks a successful response
            if (result == null || result.code.intValue() != 11)
            {
                if (!Navigator.isNetworkAvailable(getApplicationContext()))
                {
                    if (requestName.equals(getResources().getString(R.string.rest_employer_viewcart)))
                    {
                        if (requestMethod.equals("DELETE"))
                        {
                            setViewState(4);
                        }
                        else
                        {
                            setViewState(1);
                        }
                    }
                    else if (requestName.equals(getResources().getString(R.string.rest_employer_addtocartconfirm)))
                    {
                        setViewState(4);
                    }
                }
                else
                {
                    // The message is read from the shared Navigator.apiResponse rather than from
                    // result. When it equals the unreachable text, a generic "retry if connected"
                    // line is shown; otherwise the server's own message appears in the overlay.
                    if (Navigator.apiResponse.message.equals(getString(R.string.server_unreachable)))
                    {
                        if (requestName.equals(getResources().getString(R.string.rest_employer_viewcart)))
                        {
                            if (requestMethod.equals("DELETE"))
                            {
                                setViewState(3);
                            }
                            else
                            {
                                setViewState(2);
                            }
                        }
                        else if (requestName.equals(getResources().getString(R.string.rest_employer_addtocartconfirm)))
                        {
                            setViewState(3);
                        }

                        noDataDescription.setText(getString(R.string.retry_if_connected));
                    }
                    else
                    {
                        if (requestName.equals(getResources().getString(R.string.rest_employer_viewcart)))
                        {
                            if (requestMethod.equals("DELETE"))
                            {
                                setViewState(3);
                            }
                            else
                            {
                                setViewState(2);
                            }
                        }
                        else if (requestName.equals(getResources().getString(R.string.rest_employer_addtocartconfirm)))
                        {
                            setViewState(3);
                        }

                        noDataDescription.setText(Navigator.apiResponse.message);
                    }
                }
            }
            else
            {
                if (result.apiName.equals("viewCart"))
                {
                    // The badge count and the choice between list and empty view both come from
                    // the size of the shared Navigator.cart.items list.
                    Navigator.setCartCount(Navigator.cart.items.size());

                    if (Navigator.cart.items.size() > 0)
                    {
                        Navigator.setCartCount(Navigator.cart.items.size());
                        scrollView.setVisibility(View.VISIBLE);
                        showCartContents();
                        // Clearing the flag lets onResume redraw the cart from shared data on
                        // later resumes.
                        cartLoaded = false;
                    }
                    else
                    {
                        // For an empty cart the list is hidden, the empty notice shown and Proceed
                        // hidden, and the Add More button is relabelled to add an item.
                        scrollView.setVisibility(View.GONE);
                        ((TextView) findViewById(R.id.emptycart)).setVisibility(View.VISIBLE);
                        proceedView.setVisibility(View.GONE);
                        ((LinearLayout) findViewById(R.id.bottomContainer)).setVisibility(View.VISIBLE);
                        addMoreView.setText(getResources().getString(R.string.add_item_upper_case_my_cart));
                    }
                }
                else if (result.apiName.equals("checkout"))
                {
                    // An empty invoice number counts as a failed checkout: the user stays on the
                    // cart and sees a toast.
                    if (Navigator.currentInvoice.getInvoiceNumber().equalsIgnoreCase(""))
                    {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.something_wrong_this_payment_message_ShowCart), Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // On success the cart is reset and counted as zero, and the jobs list is
                        // flagged for reload through the "reloadJobs" preference. The invoice
                        // screen then replaces this one, with "direct" set to "false" and
                        // "fromCart" true.
                        finish();
                        Navigator.resetCart();
                        Navigator.cartUpdated = true;
                        Intent invoice = new Intent(getApplicationContext(), ShowInvoice.class);
                        invoice.putExtra("direct", "false");
                        Navigator.setCartCount(0);
                        invoice.putExtra("fromCart", true);
                        Navigator.userPrefs.edit().putBoolean("reloadJobs", true).commit();
                        startActivity(invoice);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }

                }
                else if (result.apiName.equals("delCart"))
                {
                    // After a removal the count and the cartUpdated flag are refreshed. A
                    // non-empty cart shows the server message and redraws; an empty one switches
                    // to the empty-cart layout.
                    if (Navigator.cart != null)
                    {
                        Navigator.setCartCount(Navigator.cart.items.size());
                        Navigator.cartUpdated = true;
                        if (Navigator.cart.items.size() > 0)
                        {
                            Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_SHORT).show();
                            showCartContents();
                        }
                        else
                        {
                            scrollView.setVisibility(View.GONE);
                            ((TextView) findViewById(R.id.emptycart)).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.cart_addMore)).setText(getResources().getString(R.string.add_item_upper_case_my_cart));
                            ((TextView) findViewById(R.id.cart_proceed)).setVisibility(View.GONE);
                            ((LinearLayout) findViewById(R.id.bottomContainer)).setVisibility(View.VISIBLE);
                        }
                    }
                    else
                    {
                        // With no cart object the overlay shows retry state 3. It uses the server
                        // message unless that is the unreachable text, which state 3 already
                        // covers with its own wording.
                        if (!Navigator.apiResponse.message.equals(getString(R.string.server_unreachable)))
                        {
                            setViewState(3);
                            noDataDescription.setText(Navigator.apiResponse.message);
                        }
                        else
                        {
                            setViewState(3);
                        }

                    }
                }
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled()
        {
            // Asks Navigator to cancel the request it tracks as current.
            Navigator.cancelRequest(Navigator.currentRequest);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute()
        {
            // Hides any earlier overlay before the request starts, then shows a progress dialog.
            // Cancelling that dialog cancels Navigator.currentTask and closes this screen, so
            // backing out during a request leaves the cart entirely.
            ShowCart.this.setViewState(0);
            Navigator.showProgressDialog(ShowCart.this, "");
            Navigator.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    if (Navigator.currentTask != null)
                    {
                        Navigator.currentTask.cancel(true);
                    }
                    finish();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            });
            super.onPreExecute();
        }

    }

    /**
     * Renders each ItemDetail as a row with name, description plus currency, price and a delete
     * icon. The list passed in is kept by reference, so it is the same list that showCartContents
     * takes from Navigator.cart.
     */
    public class CartAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;
        public ArrayList<ItemDetail> items = new ArrayList<ItemDetail>();

        /**
         * Caches the row's child views in the row tag so recycled rows skip repeated findViewById
         * calls.
         */
        class ViewHolder
        {
            TextView heading;
            TextView subheadingOne;
            TextView subheadingTwo;
            ImageView deleteIcon;
        }

        public CartAdapter(Context context, ArrayList<ItemDetail> items)
        {
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public Object getItem(int position)
        {
            return items.get(position);
        }

        @Override
        public long getItemId(int id)
        {
            // Always 0; nothing here looks items up by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.show_cart_item, null);
                holder = new ViewHolder();
                holder.heading = (TextView) convertView.findViewById(R.id.cartItemHeading);
                holder.subheadingOne = (TextView) convertView.findViewById(R.id.cartItemSubheading1);
                holder.subheadingTwo = (TextView) convertView.findViewById(R.id.cartItemSubheading2);
                holder.deleteIcon = (ImageView) convertView.findViewById(R.id.cartItemDelete);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            ItemDetail feed = items.get(position);
            holder.heading.setText(feed.getName());
            // A description "Gold" with currency "USD" renders as "Gold (USD)".
            holder.subheadingOne.setText(feed.getDescription() + " (" + feed.getCurrency() + ")");
            holder.subheadingTwo.setText(feed.getPrice());

            // The position is stored on the icon because recycled rows reuse their views. The tag
            // and the listener are both replaced on every bind, so a click always reads the
            // position of the row the icon currently shows.
            holder.deleteIcon.setTag(Integer.valueOf(position));
            holder.deleteIcon.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Opens a Yes/No removal dialog with action "package"; confirming it calls
                    // removeCartItem with the position parsed back from the tag.
                    showActionDialog(ShowCart.this,
                            getResources().getString(R.string.remove_package_dialog_title_cart),
                            getResources().getString(R.string.remove_package_dialog_msg_cart), Integer.valueOf(2),
                            Integer.valueOf(v.getTag().toString()), "package", "yes_no");
                }
            });

            return convertView;
        }
    }
}
