// Replacement server: wallet, cash invoices, bank account, companies, profile, feedback, the cash-outlet (POI) server and directions, answered from State.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.StubServer.Req;

public class WalletRoutes {
    static final String[] DETAIL = {"company_name_en", "company_name_ar", "city", "country", "state", "company_address", "company_image",
            "hrName", "designation", "designation_id", "ceoName", "phone", "company_detail", "contact_name", "noOffices", "ppsp", "cp_latlong",
            "no_of_employee", "companyOwnType", "originCompany", "company_type", "created", "industry_id", "industry_name", "location",
            "logoUrl", "nationality", "nationality_id"};

    static void register(StubServer s) {
        State st = s.state;
        s.route("wallet/history", r -> {
            String uid = r.user().getString("user_id");
            JSONArray rows = new JSONArray();
            List<JSONObject> all = st.where("walletHistory", "user_id", uid);
            for (int i = all.size() - 1; i >= 0; i--)
                rows.put(all.get(i));
            JSONObject u = s.userData(uid);
            return StubServer.ok("getWalletHistory", "").put("data", rows)
                    .put("wallet", new JSONObject().put("walletBalance", u.get("walletBalance")).put("isVerified", u.get("isVerified")));
        });
        s.route("wallet/invoices", r -> {
            JSONArray rows = new JSONArray();
            List<JSONObject> all = st.where("cashInvoices", "user_id", r.user().getString("user_id"));
            for (int i = all.size() - 1; i >= 0; i--)
                rows.put(all.get(i));
            return StubServer.ok("getInvoices", "").put("data", rows);
        });
        s.route("wallet/createinvoice", r -> {
            String uid = r.user().getString("user_id"), amount = r.get("amount").trim();
            if (!amount.matches("[0-9]+") || Long.parseLong(amount) < 1)
                return StubServer.reply("2", "createInvoice", "Please enter the amount in whole rupees, at least 1");
            JSONObject inv = new JSONObject().put("invoiceNumber", st.nextId("invoices")).put("user_id", uid)
                    .put("amount", amount).put("date", State.now()).put("status", "pending");
            st.add("cashInvoices", null, inv);
            return StubServer.ok("createInvoice", "Pay this invoice at any Omni agent").put("data", new JSONObject().put("invoiceNumber", inv.get("invoiceNumber")));
        });
        s.route("wallet/banks", r -> StubServer.ok("getBanks", "").put("data", st.list("bankList")));
        s.route("wallet/bankdetails", r -> bankDetails(s, r));

        s.route("company/list", r -> {
            String uid = r.user().getString("user_id");
            JSONArray rows = new JSONArray();
            int start = r.get("start").isEmpty() ? 0 : Integer.parseInt(r.get("start"));
            int n = r.get("rows").isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(r.get("rows"));
            List<JSONObject> ms = st.where("members", "user_id", uid);
            for (int i = start; i < ms.size() && rows.length() < n; i++)
                rows.put(new JSONObject(st.find("companies", "company_id", ms.get(i).getString("company_id")).toString())
                        .put("isDefault", ms.get(i).getString("isDefault")));
            return StubServer.ok("employerCompany", "").put("data", rows);
        });
        s.route("GET company/details", r -> {
            if (st.member(r.user().getString("user_id"), r.id) == null)
                return StubServer.reply("2", "companyDetail", "Company not found");
            return StubServer.ok("companyDetail", "").put("data", detail(st, r.id));
        });
        s.route("PUT company/details", r -> updateCompany(st, r));

        s.route("employer/profile", r -> {
            JSONObject u = r.user();
            if (r.get("firstname").trim().isEmpty() || r.get("lastname").trim().isEmpty())
                return StubServer.reply("2", "updateProfile", "First and last name are required");
            u.put("firstname", r.get("firstname").trim()).put("lastname", r.get("lastname").trim()).put("mobile", r.get("mobile"))
                    .put("country_id", r.get("country")).put("city_id", r.get("city")).put("city", r.get("cityString"));
            return StubServer.ok("updateProfile", "Your profile is updated");
        });
        s.route("employer/profilephoto", r -> photo(r));
        s.route("employer/photo", r -> photo(r));
        s.route("GET files/photo", r -> { // the stored photo and logo, by the URLs that photo and updateCompany hand out
            JSONObject u = st.find("users", "user_id", r.id.replace(".jpg", ""));
            return StubServer.file("image/jpeg", u == null ? "" : u.optString("photoData"));
        });
        s.route("GET files/logo", r -> {
            JSONObject c = st.find("companies", "company_id", r.id.replace(".jpg", ""));
            return StubServer.file("image/jpeg", c == null ? "" : c.optString("logo"));
        });
        s.route("support/contactus", r -> {
            String uid = r.user().getString("user_id");
            if (r.get("feedBackType").isEmpty() || r.get("feedBackContent").trim().isEmpty())
                return StubServer.reply("2", "contactus", "Please choose a feedback type and write your message");
            st.add("feedback", "id", new JSONObject().put("user_id", uid).put("type", r.get("feedBackType"))
                    .put("content", r.get("feedBackContent").trim()).put("created", State.now()));
            return StubServer.ok("contactus", "Thank you for your feedback. We will get back to you soon.");
        });

        s.route("poi/post.php", r -> poi(st, parts(r)));
        // Only POST is routed for the directions path. The public Directions web service is
        // queried with GET, so a GET here finds no route and gets this server's own code-2
        // "unknown request" reply.
        s.route("POST maps/api", r -> directions(r));
    }

    /** The cash paid at an outlet: the invoice is settled, the wallet credited, the history told (an operator's or a test's own call). */
    public static void settleCash(State st, String invoiceNumber) throws Exception {
        JSONObject inv = st.find("cashInvoices", "invoiceNumber", invoiceNumber);
        if (inv == null || !inv.getString("status").equals("pending"))
            return;
        String uid = inv.getString("user_id");
        inv.put("status", "paid");
        JSONObject w = wallet(st, uid);
        w.put("balance", String.valueOf(Long.parseLong(w.optString("balance", "0")) + Long.parseLong(inv.getString("amount"))));
        st.add("walletHistory", null, new JSONObject().put("user_id", uid).put("description", "Cash invoice " + invoiceNumber)
                .put("amount", inv.getString("amount")).put("action", "credit").put("create_date", State.now()));
    }

    static JSONObject wallet(State st, String uid) throws Exception {
        JSONObject w = st.find("wallets", "user_id", uid);
        return w != null ? w : st.add("wallets", null, new JSONObject().put("user_id", uid).put("balance", "0").put("isVerified", "n"));
    }

    /** The user's bank account: the bank must be known and the number must fit one of its formats (empty only to verify at SCB). */
    static JSONObject bankDetails(StubServer s, Req r) throws Exception {
        State st = s.state;
        String uid = r.user().getString("user_id"), code = r.get("bankCode"), number = r.get("accountNumber");
        JSONObject bank = null;
        for (int i = 0; i < st.list("bankList").length(); i++)
            if (st.list("bankList").getJSONObject(i).getString("bank_code").equals(code))
                bank = st.list("bankList").getJSONObject(i);
        if (bank == null)
            return StubServer.reply("2", "addBankDetails", "Please choose your bank");
        if (r.get("accountName").trim().isEmpty())
            return StubServer.reply("2", "addBankDetails", "Please enter account title");
        boolean fits = number.isEmpty() && code.equals("SCB");
        JSONArray formats = bank.getJSONArray("account_formats");
        for (int i = 0; i < formats.length(); i++)
            fits |= number.matches("[0-9]+") && number.length() == formats.getJSONObject(i).getString("account_format").length();
        if (!fits)
            return StubServer.reply("2", "addBankDetails", "The account number does not match " + bank.getString("bank_name") + "'s format");
        JSONObject row = st.find("banks", "user_id", uid);
        if (row == null)
            row = st.add("banks", null, new JSONObject().put("user_id", uid));
        row.put("bankName", bank.getString("bank_name")).put("bankCode", code).put("accountNumber", number)
                .put("accountName", java.net.URLDecoder.decode(r.get("accountName"), java.nio.charset.StandardCharsets.UTF_8)).put("accountOwner", r.get("accountOwner"))
                .put("bankType", bank.getString("bank_type")).put("onlineBankingUrl", bank.getString("online_banking_url"));
        wallet(st, uid).put("isVerified", "n");
        JSONObject company = st.map("companyData");
        return StubServer.ok("addBankDetails", "Your bank details are saved").put("data", new JSONObject()
                .put("userData", s.userData(uid)).put("companyData", company).put("SCBUsers", company.optString("SCBUsers")));
    }

    /** A company's details (server-api 3.11), every field present. */
    static JSONObject detail(State st, String cid) throws Exception {
        JSONObject c = st.find("companies", "company_id", cid);
        JSONObject out = new JSONObject().put("company_id", cid).put("company_name", c.optString("company_name"));
        for (String k : DETAIL)
            out.put(k, c.optString(k, ""));
        return out;
    }

    /** companyDetails PUT: the default company's editor with manageCompany saves the form. */
    static JSONObject updateCompany(State st, Req r) throws Exception {
        JSONObject m = st.member(r.user().getString("user_id"), r.id);
        if (m == null || !m.getJSONObject("rights").optString("manageCompany").equals("Y"))
            return StubServer.reply("2", "updatecompany", "You may not edit this company");
        if (r.get("company_name").trim().isEmpty() || r.get("ceoName").trim().isEmpty())
            return StubServer.reply("2", "updatecompany", "Company name and CEO name are required");
        JSONObject c = st.find("companies", "company_id", r.id), roles = st.map("orgRoles"), industries = st.map("industries");
        c.put("company_name", r.get("company_name").trim()).put("ceoName", r.get("ceoName")).put("hrName", r.get("hrName"))
                .put("designation_id", r.get("jobDesignation")).put("designation", roles.optString(r.get("jobDesignation")))
                .put("industry_id", r.get("industry")).put("industry_name", industries.optString(r.get("industry")))
                .put("company_detail", r.get("company_detail")).put("phone", r.get("company_phone"))
                .put("companyOwnType", r.get("companyOwnType")).put("no_of_employee", r.get("no_of_employee"))
                .put("noOffices", r.get("noOffices")).put("originCompany", r.get("originCompany")).put("ppsp", r.get("serviceProviding"));
        if (!r.get("photo").isEmpty())
            c.put("logo", r.get("photo")).put("logoUrl", r.url("api/files/logo/" + r.id + ".jpg"));
        return StubServer.ok("updatecompany", "Company details are updated").put("data", detail(st, r.id));
    }

    /** profile_photo / photo: the Base64 JPEG becomes the user's photo. */
    static JSONObject photo(Req r) throws Exception {
        JSONObject u = r.user();
        if (r.get("photo").isEmpty())
            return StubServer.reply("2", "photo", "No photo was sent");
        u.put("photoData", r.get("photo")).put("photo", r.url("api/files/photo/" + u.getString("user_id") + ".jpg"));
        return StubServer.ok("photo", "Your photo is updated").put("photo", u.getString("photo"));
    }

    /** The multipart form's parts by name; a repeated part keeps its last value. */
    static Map<String, String> parts(Req r) {
        Map<String, String> out = new TreeMap<>();
        String type = r.ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = type == null || !type.contains("boundary=") ? "~~~" : type.substring(type.indexOf("boundary=") + 9).split(";")[0];
        for (String part : r.raw.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int n = part.indexOf("name=\""), body = part.indexOf("\r\n\r\n");
            if (n >= 0 && body > n)
                out.put(part.substring(n + 6, part.indexOf('"', n + 6)), part.substring(body + 4).replaceAll("\r\n$", ""));
        }
        return out;
    }

    /** The cash-outlet server: the nearest places of a category around Lat/Lng, ten a page. */
    static JSONObject poi(State st, Map<String, String> p) throws Exception {
        String type = p.getOrDefault("Type", ""), lat = p.getOrDefault("Lat", "0"), lng = p.getOrDefault("Lng", "0");
        if (lat.equals("0") || lng.equals("0") || lat.isEmpty())
            return fault(type, "Your location is not known");
        JSONArray places = st.list("places");
        if (type.equals("GetPOIs"))
            return pois(places, new JSONObject(p.getOrDefault("Poi_Points", "{}")), Double.parseDouble(p.getOrDefault("Radius", "0.3")));
        if (!typeKnown(places, type))
            return fault(type, "Unknown request " + type);
        List<JSONObject> found = new ArrayList<>();
        double radius = p.containsKey("Radius") ? Double.parseDouble(p.get("Radius")) : Double.MAX_VALUE;
        for (int i = 0; i < places.length(); i++) {
            JSONObject pl = places.getJSONObject(i);
            double d = km(Double.parseDouble(lat), Double.parseDouble(lng), pl.getDouble("lat"), pl.getDouble("lng"));
            if (pl.getString("category_name").equals(type) && d <= radius
                    && (p.getOrDefault("Name", "").isEmpty() || pl.getString("sub_category_name").equalsIgnoreCase(p.get("Name")))
                    && (p.getOrDefault("City", "").isEmpty() || pl.getString("city").equalsIgnoreCase(p.get("City"))))
                found.add(new JSONObject(pl.toString()).put("distance", String.format(Locale.ROOT, "%.2f", d)));
        }
        found.sort((a, b) -> Double.compare(Double.parseDouble(a.optString("distance")), Double.parseDouble(b.optString("distance"))));
        int page = Math.max(1, Integer.parseInt(p.getOrDefault("Page", "1"))), pages = (found.size() + 9) / 10;
        JSONObject locations = new JSONObject();
        for (int i = (page - 1) * 10; i < Math.min(found.size(), page * 10); i++) {
            JSONObject pl = found.get(i);
            locations.put(String.valueOf(locations.length()), pl.put("latlng", pl.get("lat") + "," + pl.get("lng"))
                    .put("isFavorite", "0").put("user_rating", "0").put("avg_rating", "0"));
        }
        return new JSONObject().put("responseType", "searchNearest").put("page", page + ":" + pages).put("locations", locations);
    }

    /** GetPOIs: the places within radius km of any of the points ({"0": "lat@lng", ...}), as map markers. */
    static JSONObject pois(JSONArray places, JSONObject points, double radius) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < places.length(); i++) {
            JSONObject pl = places.getJSONObject(i);
            boolean near = false;
            for (java.util.Iterator<String> it = points.keys(); it.hasNext(); ) {
                String[] ll = points.getString(it.next()).split("@");
                near |= km(Double.parseDouble(ll[0]), Double.parseDouble(ll[1]), pl.getDouble("lat"), pl.getDouble("lng")) <= radius;
            }
            if (near)
                out.put(new JSONObject().put("name", pl.get("name")).put("lat", pl.get("lat")).put("lng", pl.get("lng"))
                        .put("category_id", pl.get("category_id")).put("sub_category_id", pl.get("sub_category_id"))
                        .put("sub_category_name", pl.get("sub_category_name")).put("group_id", pl.get("category_id")).put("group_name", pl.get("group_name")));
        }
        return new JSONObject().put("responseType", "GetPOIs").put("pois", out);
    }

    static boolean typeKnown(JSONArray places, String type) throws Exception {
        for (int i = 0; i < places.length(); i++)
            if (places.getJSONObject(i).getString("category_name").equals(type))
                return true;
        return false;
    }

    static JSONObject fault(String method, String text) throws Exception {
        return new JSONObject().put("responseType", "Fault").put("Fault", new JSONObject().put("FaultMethod", method).put("FaultString", text));
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Directions (POST /maps/api/directions/json?origin=..&destination=..): one straight route at 30 km/h. */
    static JSONObject directions(Req r) throws Exception {
        // Any other maps/api path, such as the public service's geocoding or places endpoints,
        // gets INVALID_REQUEST with an empty route list here instead of an answer.
        if (!r.id.equals("directions"))
            return new JSONObject().put("status", "INVALID_REQUEST").put("routes", new JSONArray());
        String q = r.ex.getRequestURI().getQuery() == null ? "" : r.ex.getRequestURI().getQuery();
        // Origin and destination must be plain "lat,lng" numbers. The public service also takes
        // addresses and place IDs, but here any other text throws. The exception then becomes this
        // server's code-2 JSON from serve, not a Directions status.
        String[] o = q.replaceAll(".*origin=([^&]*).*", "$1").split(","), d = q.replaceAll(".*destination=([^&]*).*", "$1").split(",");
        double[] a = {Double.parseDouble(o[0]), Double.parseDouble(o[1])}, b = {Double.parseDouble(d[0]), Double.parseDouble(d[1])};
        // The public service follows roads, but here the route is the great-circle line between
        // the two points. Its time is fixed at 120 seconds per km, which is 30 km/h. For example,
        // 2,500 m gives 2500 * 120 / 1000 = 300 s, which the next lines show as "2.5 km" and "5
        // mins".
        long meters = Math.round(km(a[0], a[1], b[0], b[1]) * 1000), seconds = meters * 120 / 1000;
        JSONObject dist = new JSONObject().put("text", String.format(Locale.ROOT, "%.1f km", meters / 1000.0)).put("value", meters);
        JSONObject dur = new JSONObject().put("text", Math.max(1, seconds / 60) + " mins").put("value", seconds);
        // Each route has exactly one leg with one step, and its polyline joins only the two end
        // points. The public service gives turn-by-turn steps along with overview_polyline and
        // bounds, which this reply lacks.
        JSONObject step = new JSONObject().put("distance", dist).put("duration", dur).put("html_instructions", "Head straight to the destination")
                .put("start_location", new JSONObject().put("lat", a[0]).put("lng", a[1]))
                .put("end_location", new JSONObject().put("lat", b[0]).put("lng", b[1]))
                .put("polyline", new JSONObject().put("points", encode(a, b)));
        JSONObject leg = new JSONObject().put("distance", dist).put("duration", dur).put("steps", new JSONArray().put(step));
        // StubServer.serve turns every scalar in this reply into a string. The distance and
        // duration values and the lat/lng of each location therefore reach the client as strings,
        // where the public service sends numbers.
        return new JSONObject().put("status", "OK").put("routes", new JSONArray().put(new JSONObject().put("summary", "Direct").put("legs", new JSONArray().put(leg))));
    }

    /** Google's encoded polyline of the points. */
    static String encode(double[]... points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            for (long v : new long[]{lat - lastLat, lng - lastLng}) {
                v = v < 0 ? ~(v << 1) : v << 1;
                for (; v >= 0x20; v >>= 5)
                    out.append((char) ((0x20 | (v & 0x1f)) + 63));
                out.append((char) (v + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }
}
