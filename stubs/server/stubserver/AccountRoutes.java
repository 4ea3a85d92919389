// Replacement server: the account requests of the app (login, logout, sign-up, email check, change password, city areas), answered from State.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

class AccountRoutes {
    static void register(StubServer s) {
        State st = s.state;
        s.route("POST employer/login", r -> {
            if (r.get("appKey").isEmpty() || r.get("appId").isEmpty())
                return StubServer.reply("2", "login", "appKey and appId are required");
            JSONObject user = st.find("users", "email", r.get("email").trim().toLowerCase());
            if (user == null || !user.optString("password").equals(r.get("password")))
                return StubServer.reply("3", "login", "Invalid email or password.");
            String uid = user.getString("user_id");
            user.put("prevLogin", user.optString("lastLogin", State.now())).put("lastLogin", State.now());
            st.openSession(uid, r.get("deviceId"));
            return s.session(uid, "login", r);
        });
        s.route("POST employer/logout", r -> {
            st.closeSession(r.get("user_id"));
            return StubServer.ok("logout", "You have been signed out");
        });
        s.route("POST employer/checkemail", r -> {
            String email = r.get("email_address").trim().toLowerCase();
            if (r.get("appKey").isEmpty() || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
                return StubServer.reply("2", "checkEmail", "Valid email is required.");
            return st.find("users", "email", email) != null ? StubServer.reply("10", "checkEmail", "This email is already registered")
                    : StubServer.ok("checkEmail", "");
        });
        s.route("POST employer/register", r -> {
            String email = r.get("email").trim().toLowerCase();
            if (r.get("appKey").isEmpty() || r.get("appId").isEmpty())
                return StubServer.reply("2", "register", "appKey and appId are required");
            for (String k : new String[]{"email", "password", "firstname", "lastname", "mobile", "company_name", "country", "city"})
                if (r.get(k).trim().isEmpty())
                    return StubServer.reply("6", "register", k + " is required");
            if (st.find("users", "email", email) != null)
                return StubServer.reply("3", "register", "This email is already registered");
            if (!r.get("voucher_code").isEmpty() && st.find("vouchers", "code", r.get("voucher_code")) == null)
                return StubServer.reply("15", "register", "The voucher code is not valid");
            String uid = st.addUser(new JSONObject().put("email", email).put("password", r.get("password"))
                    .put("firstname", r.get("firstname")).put("lastname", r.get("lastname")).put("mobile", r.get("mobile"))
                    .put("country_id", r.get("country")).put("city_id", r.get("city")).put("city", PostJobRoutes.cityNames(r.get("city")))
                    .put("designation_id", r.get("jobDesignation")).put("NIC", r.get("NIC")).put("lastLogin", State.now()));
            st.addCompany(uid, new JSONObject().put("company_name", unescape(r.get("company_name"))).put("industry_id", r.get("industry"))
                    .put("industry_name", st.map("industries").optString(r.get("industry"))).put("no_of_employee", r.get("no_of_employee"))
                    .put("designation_id", r.get("jobDesignation")).put("designation", st.map("orgRoles").optString(r.get("jobDesignation")))
                    .put("country_id", r.get("country")).put("country", JobRoutes.name(st.map("lookups"), "country", r.get("country")))
                    .put("city_id", r.get("city")).put("city", PostJobRoutes.cityNames(r.get("city")))
                    .put("location", r.get("areaName")).put("voucher_code", r.get("voucher_code")));
            st.openSession(uid, r.get("deviceId"));
            return s.session(uid, "register", r).put("msg", "Your account has been created");
        });
        s.route("POST employer/changepassword", r -> {
            JSONObject user = r.user();
            if (!user.optString("password").equals(r.get("password")))
                return StubServer.reply("3", "changePassword", "Your current password is not correct");
            if (r.get("new_pass").length() < 6)
                return StubServer.reply("3", "changePassword", "The new password must have at least 6 characters");
            user.put("password", r.get("new_pass"));
            return StubServer.ok("changePassword", "Your password has been changed");
        });
        s.route("GET lookup/cityareas", r -> {
            JSONArray areas = st.map("cityAreas").optJSONArray(r.get("cityId"));
            return StubServer.ok("areacity", "").put("data", areas == null ? new JSONArray() : areas);
        });
    }

    /** The company name as typed: the app sends it HTML-encoded. */
    static String unescape(String html) {
        return html.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
    }
}
