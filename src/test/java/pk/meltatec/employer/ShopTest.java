/*
 * Checks the shop flows, namely catalogue, cart, checkout into invoices, payment by card page and
 * by balance, invoice list, credits and sales contact, by driving the signed-in app against a stub
 * server. setUp signs in and keeps the dashboard activity, and home() returns to it between steps,
 * because the driver's current screen changes only as the helpers set it. List rows exist only
 * after populateItems, so every row access goes through list(), and each tap is followed by a
 * settle before the next check. Assertions compare visible texts with the server state's carts,
 * invoices, wallets, credits and leads, and ShopRoutes can mark an invoice paid directly on the
 * server.
 */
package pk.meltatec.employer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.mihnati.employer.R;

import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pk.ixrerix.util.PayPalJsBridge;
import stubserver.ShopRoutes;

/** The shop: packages, cart, invoices, payment, credits and contacting sales. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /**
     * Shared by every test and replaced in setUp, so one test's screens and server do not leak
     * into another.
     */
    AppDriver app;
    String uid;
    /**
     * Kept so home() can make the dashboard current again after finishing a screen above it.
     */
    Activity dashboard;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        uid = app.signIn();
        dashboard = app.launch();
    }

    @After
    public void tearDown() {
        app.server.stop();
    }

    /** The list of that id with its rows made, as a person sees them. */
    ListView list(int id) {
        ListView list = (ListView) app.current.findViewById(id);
        // Robolectric does not lay out ListView rows by itself; without this call, getChildAt
        // returns null and row texts are missing from app.texts().
        shadowOf(list).populateItems();
        return list;
    }

    /** Taps row i of the list of that id, and lets the app settle. */
    void tapRow(int id, int i) throws Exception {
        ListView list = list(id);
        // The row view, its position and an item id of 0 are passed to the list's item click
        // listener, as a real tap would be.
        list.performItemClick(list.getChildAt(i), i, 0);
        app.settle();
    }

    /** Back to the dashboard, closing the screen on top. */
    void home() throws Exception {
        // Finishing only closes the top screen; the driver's current field must be pointed back at
        // the dashboard by hand, or later menu calls would act on a finished screen.
        app.current.finish();
        app.current = dashboard;
        app.settle();
    }

    void click(View v) throws Exception {
        // performClick returns false when the view has no click listener, so a view that looks
        // tappable but is not wired fails here instead of silently doing nothing.
        assertTrue(v.performClick());
        app.settle();
    }

    @Test
    public void buyPackageOfAService() throws Exception {
        assertEquals(ShowPackagesList.class, app.menu("buy_credits").getClass());
        list(R.id.listOfPackages);
        assertTrue(app.texts().contains("Featured job"));
        click(app.current.findViewById(R.id.linear_layout_add_more));
        assertEquals(ShowProductList.class, app.current.getClass());
        tapRow(R.id.listOfProducts, 1);
        assertEquals(ShowProductPackagesListDetail.class, app.current.getClass());
        // The first package shown for product row 1 is added; the cart record's pack_id ties that
        // row to the server catalogue.
        click(list(R.id.listOfPackages).getChildAt(0).findViewById(R.id.btn_add_to_cart));
        assertEquals(ShowCart.class, app.current.getClass());
        list(R.id.listOfItemsInCart);
        assertTrue(app.texts().contains("CV search"));
        assertEquals("3", app.server.state.where("cart", "user_id", uid).get(0).getString("pack_id"));
    }

    /** Adds the package of that catalogue row to the cart from Buy credits; the cart opens. */
    void addFromBuyCredits(int row) throws Exception {
        app.menu("buy_credits");
        click(list(R.id.listOfPackages).getChildAt(row).findViewById(R.id.btn_add_to_cart));
    }

    /** Buys the first package (2500 + 16% tax) through the cart; the invoice opens. */
    void checkout() throws Exception {
        // With the first package at 2500 and 16% tax, the invoice net is 2500 + 400 = 2900, as the
        // checkout test asserts.
        addFromBuyCredits(0);
        click(app.current.findViewById(R.id.cart_proceed));
        click(app.dialog().findViewById(R.id.customDialog_okBtn));
    }

    @Test
    public void emptyCatalogueShowsServerMessage() throws Exception {
        JSONArray packages = app.server.state.list("packages");
        // The array returned by the server state is emptied in place, and the test relies on the
        // next catalogue request seeing that same empty array.
        while (packages.length() > 0)
            packages.remove(0);
        app.menu("buy_credits");
        assertTrue(app.texts().contains("No packages are offered for this service yet"));
        // An empty catalogue hides the list with INVISIBLE and shows the server's own message in
        // its place.
        assertEquals(View.INVISIBLE, app.current.findViewById(R.id.listOfPackages).getVisibility());
    }

    @Test
    public void cartCheckoutMakesInvoice() throws Exception {
        addFromBuyCredits(0);
        assertEquals(ShowCart.class, app.current.getClass());
        // The net shown in the cart already includes tax: 2500 + 16% = 2900.
        assertEquals("2900", ((TextView) app.current.findViewById(R.id.net_value)).getText().toString());
        click(app.current.findViewById(R.id.cart_proceed));
        click(app.dialog().findViewById(R.id.customDialog_okBtn));
        assertEquals(ShowInvoice.class, app.current.getClass());
        assertTrue(Navigator.invoiceHtml.contains("Invoice 1"));
        JSONObject invoice = app.server.state.find("invoices", "invoiceNumber", "1");
        assertEquals("pending", invoice.getString("status"));
        assertEquals("2900", invoice.getString("net"));
        // Checkout turns the cart into invoice 1 with status pending and leaves no cart rows for
        // the user.
        assertTrue(app.server.state.where("cart", "user_id", uid).isEmpty());
    }

    @Test
    public void removingFromCartLeavesTheRestAndEmptyCartOffersMore() throws Exception {
        addFromBuyCredits(0);
        home();
        addFromBuyCredits(2);
        home();
        app.menu("my_cart");
        assertEquals(ShowCart.class, app.current.getClass());
        // Deleting the first cart row, the row-0 package, must leave exactly the row-2 package,
        // pack 3, on both server and screen.
        click(list(R.id.listOfItemsInCart).getChildAt(0).findViewById(R.id.cartItemDelete));
        click(app.dialog().findViewById(R.id.customDialog_okBtn));
        assertEquals(1, app.server.state.where("cart", "user_id", uid).size());
        assertEquals("3", app.server.state.where("cart", "user_id", uid).get(0).getString("pack_id"));
        list(R.id.listOfItemsInCart);
        assertTrue(app.texts().contains("CV search"));
        assertFalse(app.texts().contains("Featured job"));
        click(list(R.id.listOfItemsInCart).getChildAt(0).findViewById(R.id.cartItemDelete));
        click(app.dialog().findViewById(R.id.customDialog_okBtn));
        List<String> empty = asList(app.current.getString(R.string.label_empty_cart), app.current.getString(R.string.add_item_upper_case_my_cart));
        assertTrue(app.texts().containsAll(empty));
        // With the cart empty, proceed is GONE and the add-more prompt shows instead.
        assertEquals(View.GONE, app.current.findViewById(R.id.cart_proceed).getVisibility());
        home();
        app.menu("my_cart"); // an empty cart opened from the menu says so too
        assertTrue(app.texts().containsAll(empty));
        click(app.current.findViewById(R.id.cart_addMore));
        assertEquals(ShowPackagesList.class, app.current.getClass());
    }

    @Test
    public void cardPaymentPageLeavesInvoiceUnpaid() throws Exception {
        checkout();
        click(app.current.findViewById(R.id.invoice_payNow));
        assertEquals(ShowPaymentOptions.class, app.current.getClass());
        click(app.current.findViewById(R.id.creditCardLLayout));
        assertEquals(PayPalMihnatiWebview.class, app.current.getClass());
        JSONObject tx = app.server.state.find("cardTransactions", "invoiceNumber", "1");
        WebView web = (WebView) app.current.findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        // The web view loads the stub server's portal page for the card transaction made for
        // invoice 1.
        assertTrue(url.endsWith("/api/shop/portal/" + tx.getString("TransactionID") + "/"));
        // the page's links stay in the view only on the payment host
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.com/offer"));
        // The page is read straight from the stub server so its script call can be checked without
        // running JavaScript.
        String page = new String(new URL(url).openStream().readAllBytes(), "UTF-8");
        assertTrue(page.contains("MyHandler.setResult(0, \"Invoice 1 is not paid"));
        assertEquals("pending", app.server.state.find("invoices", "invoiceNumber", "1").getString("status"));
        // What the page's script does: not paid, so the dialog offers the invoices.
        new PayPalJsBridge((PayPalMihnatiWebview) app.current).setResult(0, "Invoice 1 is not paid", "unpaid");
        click(app.dialog().findViewById(R.id.addBalance));
        assertEquals(ShowInvoiceList.class, app.current.getClass());
    }

    @Test
    public void balancePaysInvoiceOnlyWhenItCovers() throws Exception {
        app.server.state.add("wallets", null, new JSONObject().put("user_id", uid).put("balance", "1000"));
        checkout();
        click(app.current.findViewById(R.id.invoice_payNow));
        // This brand hides the balance tile; its rules are those of the brands that show it.
        View balance = app.current.findViewById(R.id.banktransferLayout);
        click(balance);
        // The wallet holds 1000, less than the 2900 invoice, so the dialog offers topping up with
        // cash instead of paying.
        assertTrue(app.dialog().findViewById(R.id.cash).isShown());
        click(app.dialog().findViewById(R.id.cash));
        assertEquals(CashInvoicesActivity.class, app.current.getClass());
        app.current.finish();
        app.settle();
        // The app's balance is out of date: the server still refuses.
        Navigator.userPrefs.edit().putString("balance", "5000").commit();
        // A new payment screen is built so that it reads the altered preference; the driver's
        // current field is set to it by hand.
        app.current = Robolectric.buildActivity(ShowPaymentOptions.class).setup().get();
        click(app.current.findViewById(R.id.banktransferLayout));
        click(app.dialog().findViewById(R.id.customDialog_okBtn));
        assertEquals("pending", app.server.state.find("invoices", "invoiceNumber", "1").getString("status"));
        assertEquals("1000", app.server.state.find("wallets", "user_id", uid).getString("balance"));
        // 3000 covers the 2900 invoice; after paying, the server wallet and the app's balance both
        // hold 3000 - 2900 = 100.
        app.server.state.find("wallets", "user_id", uid).put("balance", "3000");
        click(app.current.findViewById(R.id.banktransferLayout));
        click(app.dialog().findViewById(R.id.customDialog_okBtn));
        assertEquals("paid", app.server.state.find("invoices", "invoiceNumber", "1").getString("status"));
        assertEquals("100", Navigator.getBalance());
        assertTrue(app.texts().contains("Payment Successful"));
    }

    @Test
    public void invoiceListOpensInvoice() throws Exception {
        checkout();
        // Marks invoice 1 paid on the server directly, skipping the payment screens this test does
        // not cover.
        ShopRoutes.pay(app.server.state, "1", "card");
        home();
        app.menu("show_invoices");
        assertEquals(ShowInvoiceList.class, app.current.getClass());
        list(R.id.invoiceList);
        assertTrue(app.texts().contains("paid"));
        tapRow(R.id.invoiceList, 0);
        assertEquals(ShowInvoice.class, app.current.getClass());
        // Opening a paid invoice from the list passes isPaymentReceived, and the fetched HTML
        // carries the paid status.
        assertTrue(app.current.getIntent().getBooleanExtra("isPaymentReceived", false));
        assertTrue(Navigator.invoiceHtml.contains("Status: paid"));
    }

    @Test
    public void paidInvoiceGivesCreditsAndSpentOnesOfferMore() throws Exception {
        app.menu("available_credits");
        assertEquals(ShowCreditDetails.class, app.current.getClass());
        // With no credits yet, the empty-state action leads to the package list.
        click(app.current.findViewById(R.id.btn_noDataFound_action));
        assertEquals(ShowPackagesList.class, app.current.getClass());
        home();
        checkout();
        ShopRoutes.pay(app.server.state, "1", "card");
        home();
        app.menu("available_credits");
        list(R.id.listOfCredits);
        assertTrue(app.texts().contains("Job postings"));
        // Spending every credit of that product on the server, then recreating the screen so it
        // fetches again; a row with zero credits opens that product's packages, passing its
        // feature code.
        app.server.state.find("credits", "prodCode", "FJ").put("credits", "0");
        app.current.recreate();
        app.settle();
        tapRow(R.id.listOfCredits, 0);
        assertEquals(ShowProductPackagesListDetail.class, app.current.getClass());
        assertEquals("FJ", app.current.getIntent().getStringExtra("featureCode"));
    }

    @Test
    public void callUsDialsSupportAndContactSalesIsStored() throws Exception {
        checkout();
        app.current.findViewById(R.id.invoice_callus).performClick();
        // Call us hands off to the dialer with a tel: URI rather than placing the call.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+92 21 111 000 111", dial.getData().toString());
        home();
        app.menu("buy_credits");
        click(app.current.findViewById(R.id.linear_layout_add_more));
        tapRow(R.id.listOfProducts, 2);
        click(app.current.findViewById(R.id.btn_contact_sales_person));
        // The lead is stored with the product code of the product at row 2 of the list.
        assertEquals("PJ", app.server.state.list("leads").getJSONObject(0).getString("prodType"));
        assertTrue(app.texts().contains(app.current.getString(R.string.request_submitted)));
    }
}
