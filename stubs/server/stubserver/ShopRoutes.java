// Replacement server: the shop requests of the app (catalogue, cart, invoices, payment, credits), answered from State.
package stubserver;

import java.time.LocalDate;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.StubServer.Req;

public class ShopRoutes {
    static void register(StubServer s) {
        State st = s.state;
        s.route("shop/services", r -> {
            r.user();
            return StubServer.ok("services", "").put("data", new JSONObject().put("packages", st.list("services")));
        });
        s.route("shop/packages", r -> packages(st, r));
        s.route("shop/addtocart", r -> {
            String uid = r.user().getString("user_id");
            JSONObject pack = st.find("packages", "pack_id", r.get("packID"));
            if (pack == null)
                return StubServer.reply("2", "checkout", "This package is not available");
            st.add("cart", "sb_id", new JSONObject().put("user_id", uid).put("pack_id", pack.getString("pack_id"))
                    .put("name", pack.getString("pack_name")).put("unitPrice", pack.getString("price"))
                    .put("currency", pack.getString("currency")).put("jid", r.get("jid"))
                    .put("packageInfo", new JSONObject().put("description", pack.getString("description"))));
            return cart(st, uid, "checkout", "The package is added to your cart");
        });
        s.route("GET shop/cart", r -> cart(st, r.user().getString("user_id"), "viewCart", ""));
        s.route("DELETE shop/cart", r -> {
            String uid = r.user().getString("user_id");
            JSONArray lines = st.list("cart");
            for (int i = 0; i < lines.length(); i++)
                if (lines.getJSONObject(i).getString("user_id").equals(uid) && lines.getJSONObject(i).getString("sb_id").equals(r.get("sb_id"))) {
                    lines.remove(i);
                    return cart(st, uid, "delCart", "The package is removed from your cart");
                }
            return StubServer.reply("2", "delCart", "This item is not in your cart");
        });
        s.route("shop/checkout", r -> checkout(st, r));
        s.route("shop/ccpayment", r -> {
            JSONObject inv = invoice(st, r.user().getString("user_id"), r.get("invoiceNumber"));
            if (inv == null || inv.getString("status").equals("paid"))
                return StubServer.reply("2", "ccPayment", inv == null ? "Invoice not found" : "This invoice is already paid");
            JSONObject tx = st.add("cardTransactions", "TransactionID", new JSONObject().put("invoiceNumber", inv.getString("invoiceNumber"))
                    .put("amount", inv.getString("net")).put("status", "pending").put("created", State.now()));
            return StubServer.ok("ccPayment", "").put("TransactionID", tx.getString("TransactionID"))
                    .put("PaymentPortal", r.url("api/shop/portal/" + tx.getString("TransactionID") + "/"));
        });
        s.route("shop/portal", r -> portal(st, r));
        s.route("shop/activate", r -> activate(st, r));
        s.route("shop/contactsales", r -> {
            st.add("leads", "lead_id", new JSONObject().put("user_id", r.user().getString("user_id"))
                    .put("prodType", r.get("prodType")).put("created", State.now()));
            return StubServer.ok("contactsales", "Thank you. Our sales team will call you soon.");
        });
        s.route("shop/invoices", r -> {
            String uid = r.user().getString("user_id");
            JSONArray rows = new JSONArray();
            for (JSONObject inv : st.where("invoices", "user_id", uid))
                if (inv.optString("kind").equals("order"))
                    rows.put(new JSONObject().put("transID", inv.getString("invoiceNumber")).put("amount", inv.getString("net"))
                            .put("currency", inv.getString("currency")).put("transDate", inv.getString("date"))
                            .put("transMethod", inv.getString("transMethod")).put("paymentStatus", inv.getString("status")));
            return StubServer.ok("invoices", "").put("tot", rows.length()).put("data", rows);
        });
        s.route("shop/invoice", r -> {
            JSONObject inv = invoice(st, r.user().getString("user_id"), r.id);
            if (inv == null)
                return StubServer.reply("2", "invoiceDetail", "Invoice not found");
            return StubServer.ok("invoiceDetail", "").put("html", html(inv)).put("data", new JSONObject()
                    .put("currency", inv.getString("currency")).put("netPrice", inv.getString("net")).put("orderId", inv.getString("invoiceNumber")));
        });
        s.route("wallet/credits", r -> {
            JSONArray rows = new JSONArray();
            for (JSONObject c : st.where("credits", "user_id", r.user().getString("user_id")))
                if (c.getString("expiryDate").compareTo(LocalDate.now().toString()) >= 0)
                    rows.put(c);
            return StubServer.ok("viewCredits", "").put("data", rows);
        });
    }

    /** The packages for the app (packFor) or of one service (packCode), with that service's details. */
    static JSONObject packages(State st, Req r) throws Exception {
        r.user();
        String code = r.get("packCode");
        JSONObject service = code.isEmpty() ? new JSONObject() : st.find("services", "service_code", code);
        JSONArray out = new JSONArray();
        for (int i = 0; i < st.list("packages").length(); i++) {
            JSONObject p = st.list("packages").getJSONObject(i);
            if (code.isEmpty() || p.getString("service_code").equals(code) || p.getString("prodCode").equals(code)) // a job type (ShowUpgradeJob) asks by prodCode
                out.put(p);
        }
        if (service == null && out.length() > 0)
            service = st.find("services", "service_code", out.getJSONObject(0).getString("service_code"));
        JSONObject data = new JSONObject().put("currency", out.length() > 0 ? out.getJSONObject(0).getString("currency") : "").put("packages", out)
                .put("serviceDetail", service == null ? new JSONObject() : service);
        if (service != null && service.has("service_name"))
            data.put("service_name", service.getString("service_name"));
        return StubServer.ok("getpackages", out.length() == 0 ? "No packages are offered for this service yet" : "").put("data", data);
    }

    /** The user's cart (server-api 3.10) with its totals and tax. */
    static JSONObject cart(State st, String uid, String apiName, String msg) throws Exception {
        List<JSONObject> lines = st.where("cart", "user_id", uid);
        long total = 0;
        JSONArray data = new JSONArray();
        for (JSONObject l : lines) {
            total += Long.parseLong(l.getString("unitPrice"));
            data.put(l);
        }
        String rate = st.root.optString("taxRate", "0");
        long tax = total * Long.parseLong(rate) / 100;
        JSONObject out = StubServer.ok(apiName, msg).put("tot", lines.size());
        if (lines.isEmpty())
            return out;
        return out.put("data", data).put("totals", new JSONObject().put("totprice", total).put("totalTax", tax)
                .put("netPrice", total + tax).put("taxValue", rate));
    }

    /** Turns the cart into an unpaid invoice and empties the cart. */
    static JSONObject checkout(State st, Req r) throws Exception {
        String uid = r.user().getString("user_id");
        JSONObject c = cart(st, uid, "checkout", "");
        if (!c.has("totals"))
            return StubServer.reply("2", "checkout", "Your cart is empty").put("tot", "0");
        JSONObject t = c.getJSONObject("totals");
        JSONObject inv = st.add("invoices", "invoiceNumber", new JSONObject().put("user_id", uid).put("kind", "order")
                .put("lines", c.getJSONArray("data")).put("total", t.get("totprice")).put("tax", t.get("totalTax"))
                .put("net", t.get("netPrice")).put("currency", c.getJSONArray("data").getJSONObject(0).getString("currency")).put("status", "pending")
                .put("transMethod", r.get("transMethod")).put("date", State.now()));
        JSONArray lines = st.list("cart");
        for (int i = lines.length() - 1; i >= 0; i--)
            if (lines.getJSONObject(i).getString("user_id").equals(uid))
                lines.remove(i);
        return StubServer.ok("checkout", "Your invoice is ready").put("tot", "0").put("html", html(inv)).put("data", new JSONObject()
                .put("currency", inv.getString("currency")).put("netPrice", inv.getString("net")).put("orderId", inv.getString("invoiceNumber")));
    }

    /** The card page: this stand-in takes no card, so it always answers that the invoice is unpaid. */
    static JSONObject portal(State st, Req r) throws Exception {
        JSONObject tx = st.find("cardTransactions", "TransactionID", r.id.isEmpty() ? r.get("TransactionID") : r.id);
        String text = tx == null ? "Unknown transaction" : "Invoice " + tx.getString("invoiceNumber") + " is not paid: no card payment is taken here.";
        return new JSONObject().put("page", "<html><body><p id='test1'>" + text + "</p><script>"
                + "if (window.MyHandler) MyHandler.setResult(0, " + JSONObject.quote(text) + ", 'unpaid');</script></body></html>");
    }

    /** Pays an invoice from the wallet; refused when the balance is short. */
    static JSONObject activate(State st, Req r) throws Exception {
        String uid = r.user().getString("user_id");
        JSONObject inv = invoice(st, uid, r.get("orderId"));
        if (inv == null || inv.getString("status").equals("paid"))
            return StubServer.reply("2", "activateProduct", inv == null ? "Invoice not found" : "This invoice is already paid");
        JSONObject wallet = st.find("wallets", "user_id", uid);
        long balance = wallet == null ? 0 : Long.parseLong(wallet.optString("balance", "0")), net = Long.parseLong(inv.getString("net"));
        if (balance < net)
            return StubServer.reply("2", "activateProduct", "Your balance is not enough to pay this invoice");
        wallet.put("balance", String.valueOf(balance - net));
        st.add("walletHistory", null, new JSONObject().put("user_id", uid).put("description", "Invoice " + inv.getString("invoiceNumber"))
                .put("amount", String.valueOf(net)).put("action", "debit").put("create_date", State.now()));
        pay(st, inv.getString("invoiceNumber"), "balance");
        return StubServer.ok("activateProduct", "Invoice " + inv.getString("invoiceNumber") + " is paid and your package is active")
                .put("walletBalance", wallet.getString("balance"));
    }

    /** Marks an invoice paid and grants its packages: credits, or the upgrade of the line's job. */
    public static void pay(State st, String invoiceNumber, String method) throws Exception {
        JSONObject inv = st.find("invoices", "invoiceNumber", invoiceNumber);
        inv.put("status", "paid").put("transMethod", method).put("paidOn", State.now());
        JSONArray lines = inv.getJSONArray("lines");
        for (int i = 0; i < lines.length(); i++) {
            JSONObject pack = st.find("packages", "pack_id", lines.getJSONObject(i).getString("pack_id"));
            int credits = Integer.parseInt(pack.getString("credits"));
            JSONObject job = st.find("jobs", "jid", lines.getJSONObject(i).optString("jid"));
            if (job != null) {
                job.put("jobPackage", pack.getString("jobPackage")).put("jobPackageCode", pack.getString("prodCode")).put("isPaid", "Y");
                credits--;
            }
            String expiry = LocalDate.now().plusDays(Long.parseLong(pack.getString("expiry"))).toString();
            JSONObject row = null;
            for (JSONObject c : st.where("credits", "user_id", inv.getString("user_id")))
                row = c.getString("prodCode").equals(pack.getString("prodCode")) ? c : row;
            if (row == null)
                row = st.add("credits", null, new JSONObject().put("user_id", inv.getString("user_id")).put("prodCode", pack.getString("prodCode"))
                        .put("serviceName", st.find("services", "service_code", pack.getString("service_code")).getString("service_name"))
                        .put("credits", "0"));
            row.put("credits", String.valueOf(Integer.parseInt(row.getString("credits")) + credits)).put("expiryDate", expiry);
        }
        st.save();
    }

    static JSONObject invoice(State st, String uid, String number) throws Exception {
        JSONObject inv = st.find("invoices", "invoiceNumber", number);
        return inv != null && inv.optString("user_id").equals(uid) && inv.optString("kind").equals("order") ? inv : null;
    }

    /** The invoice as the HTML page the app shows. */
    static String html(JSONObject inv) throws Exception {
        StringBuilder b = new StringBuilder("<html><body><h3>Invoice " + inv.getString("invoiceNumber") + "</h3><table>");
        JSONArray lines = inv.getJSONArray("lines");
        for (int i = 0; i < lines.length(); i++)
            b.append("<tr><td>").append(lines.getJSONObject(i).getString("name")).append("</td><td>")
                    .append(lines.getJSONObject(i).getString("unitPrice")).append("</td></tr>");
        return b.append("<tr><td>Tax</td><td>").append(inv.getString("tax")).append("</td></tr><tr><td>Total</td><td>")
                .append(inv.getString("net")).append(" ").append(inv.getString("currency")).append("</td></tr></table><p>Status: ")
                .append(inv.getString("status")).append("</p></body></html>").toString();
    }
}
