// Replacement server: the postjob requests of the app (post / update a job, and the map step's geocode and places), answered from State.
package stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

class PostJobRoutes {
    /** The place list: id, kind, name, country id, city id, lat, lng (ids as in the app's lookup database). */
    static final String[][] PLACES = {
            {"pk", "country", "Pakistan", "1", "", "30.3753", "69.3451"},
            {"sa", "country", "Saudi Arabia", "2", "", "23.8859", "45.0792"},
            {"ae", "country", "UAE", "3", "", "23.4241", "53.8478"},
            {"khi", "city", "Karachi", "1", "1", "24.8607", "67.0011"},
            {"lhe", "city", "Lahore", "1", "2", "31.5204", "74.3587"},
            {"isb", "city", "Islamabad", "1", "3", "33.6844", "73.0479"},
            {"ruh", "city", "Riyadh", "2", "4", "24.7136", "46.6753"},
            {"jed", "city", "Jeddah", "2", "5", "21.4858", "39.1925"},
            {"dmm", "city", "Dammam", "2", "6", "26.4207", "50.0888"},
            {"dxb", "city", "Dubai", "3", "7", "25.2048", "55.2708"},
            {"auh", "city", "Abu Dhabi", "3", "8", "24.4539", "54.3773"},
            {"shj", "city", "Sharjah", "3", "9", "25.3463", "55.4209"},
            {"khi-clifton", "place", "Clifton, Karachi, Pakistan", "1", "1", "24.8138", "67.0300"},
            {"khi-saddar", "place", "Saddar, Karachi, Pakistan", "1", "1", "24.8556", "67.0253"},
            {"lhe-gulberg", "place", "Gulberg, Lahore, Pakistan", "1", "2", "31.5120", "74.3470"},
    };

    static void register(StubServer s) {
        s.route("POST jobs/post", r -> post(s, r));
        // The map step's Google calls come as /maps/api/<geocode|place>/...: key "maps/api", id the service.
        s.route("GET maps/api", PostJobRoutes::maps);
    }

    /** rest_employer_postJobnew: a new job in the default company, or (with a jid) an update of one of the user's jobs. */
    static JSONObject post(StubServer s, StubServer.Req r) throws Exception {
        String uid = r.user().getString("user_id"), apiName = r.id.isEmpty() ? "postjobnew" : "updatejob";
        JSONObject job;
        if (r.id.isEmpty()) {
            JSONObject member = s.state.member(uid, null);
            if (member == null || !member.getJSONObject("rights").optString("postJob").equals("Y"))
                return StubServer.reply("2", apiName, "You are not allowed to post jobs for this company");
            job = new JSONObject().put("company_id", member.getString("company_id")).put("user_id", uid)
                    .put("is_active", "Y").put("is_approve", "Y").put("jobStatus", "active").put("jobPackage", "Basic")
                    .put("jobPackageCode", "BJ").put("isPaid", "Y").put("filterData", "").put("strRejection", "")
                    .put("displayDate", State.now().substring(0, 16));
        } else {
            job = s.state.job(uid, r.id);
            if (job == null)
                return StubServer.reply("2", apiName, "Job not found");
        }
        String title = decode(r.get("jobTitle")).trim();
        if (title.isEmpty())
            return StubServer.reply("3", apiName, "Job title is required");
        JSONArray tasks = new JSONArray(), sent = new JSONArray(r.get("specificTasks").isEmpty() ? "[]" : decode(r.get("specificTasks")));
        for (int i = 0; i < sent.length(); i++)
            tasks.put(new JSONObject().put("taskDesc", sent.getString(i)));
        job.put("title", title).put("description", r.body.optString("jobDesc", decode(r.get("jobDesc"))))
                .put("TotalPositions", r.get("totPositions")).put("careerLevelID", r.get("career_level")).put("education_id", r.get("degreeLevel"))
                .put("req_experienceID", r.get("minExp")).put("max_experienceID", r.get("maxExp"))
                .put("salary_range_from", r.get("salaryRangeFrom")).put("salary_range_to", r.get("salaryRangeTo")).put("salaryHide", r.get("salaryHide"))
                .put("country_id", r.get("country")).put("city_id", r.get("city")).put("city", cityNames(r.get("city")))
                .put("lat", r.get("lat")).put("long", r.get("long")).put("skillNiceToHave", r.get("skillNiceToHave")).put("specificTasks", tasks)
                .put("nationality_id", r.get("nationality")).put("applicantLocation", r.get("applicantLocation")).put("voucher_code", r.get("voucher_code"));
        if (r.id.isEmpty())
            s.state.add("jobs", "jid", job);
        String company = s.state.find("companies", "company_id", job.getString("company_id")).optString("company_name");
        job.put("url", r.url("jobs/" + job.getString("jid") + "/")).put("shareUrlText", title + " at " + company);
        return StubServer.ok(apiName, r.id.isEmpty() ? "Your job has been posted" : "Your job has been updated").put("jobDetail", s.jobRow(job));
    }

    /** City names of a comma list of city ids ("0" is all cities). */
    static String cityNames(String ids) {
        StringBuilder out = new StringBuilder();
        for (String id : ids.split(",")) {
            String name = id.trim().equals("0") ? "All Cities" : "";
            for (String[] p : PLACES)
                name = p[1].equals("city") && p[4].equals(id.trim()) ? p[2] : name;
            out.append(out.length() > 0 && !name.isEmpty() ? ", " : "").append(name);
        }
        return out.toString();
    }

    /** geocode (address, components=country:<id>), place/autocomplete (input) and place/details (placeid), from PLACES. */
    static JSONObject maps(StubServer.Req r) throws Exception {
        // The map step's requests are answered with no check of any key parameter, unlike the
        // Google Maps web services, which refuse a request without a valid key with status
        // REQUEST_DENIED.
        String path = r.ex.getRequestURI().getPath(), country = query(r, "components").replace("country:", "");
        JSONArray found = new JSONArray();
        // Autocomplete here is a plain case-insensitive substring test on the names in PLACES,
        // with countries left out. Google's Places service predicts from its own data and does not
        // do a plain substring match.
        for (String[] p : PLACES) {
            JSONObject loc = new JSONObject().put("lat", Double.parseDouble(p[5])).put("lng", Double.parseDouble(p[6]));
            // Geocode here matches only a whole place name from PLACES, compared
            // case-insensitively. It reads the country component as the list's numeric country id,
            // such as "1". Google geocodes free-form addresses and expects a country name or
            // two-letter code in that component. Results here carry only formatted_address,
            // place_id and geometry, without the address_components and types fields that Google
            // always sends.
            if (path.contains("/geocode/") && p[3].equals(country) && (query(r, "address").isEmpty() ? p[1].equals("country") : p[2].equalsIgnoreCase(query(r, "address"))))
                found.put(new JSONObject().put("formatted_address", p[2]).put("place_id", p[0]).put("geometry", new JSONObject().put("location", loc)));
            else if (path.contains("/autocomplete/") && p[3].equals(country) && !p[1].equals("country") && !query(r, "input").isEmpty() && p[2].toLowerCase().contains(query(r, "input").toLowerCase()))
                found.put(new JSONObject().put("description", p[2]).put("place_id", p[0]));
            else if (path.contains("/details/") && p[0].equals(query(r, "placeid")))
                return new JSONObject().put("status", "OK").put("result", new JSONObject().put("name", p[2]).put("geometry", new JSONObject().put("location", loc)));
        }
        return new JSONObject().put("status", found.length() > 0 ? "OK" : "ZERO_RESULTS").put(path.contains("/autocomplete/") ? "predictions" : "results", found);
    }

    static String query(StubServer.Req r, String name) {
        String q = r.ex.getRequestURI().getRawQuery();
        for (String kv : (q == null ? "" : q).split("&"))
            if (kv.startsWith(name + "="))
                return decode(kv.substring(name.length() + 1));
        return "";
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
