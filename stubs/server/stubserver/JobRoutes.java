// Replacement server: the job requests of the app (my jobs, details, copy, deactivate, job types and upgrade, default company, CNIC), answered from State.
package stubserver;

import java.time.LocalDate;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class JobRoutes {
    static void register(StubServer s) {
        State st = s.state;
        s.route("GET jobs/mine", r -> {
            JSONObject m = st.member(r.user().getString("user_id"), null);
            List<JSONObject> jobs = st.where("jobs", "company_id", m == null ? "-" : m.getString("company_id"));
            return StubServer.ok("jobs", "").put("data", new JSONObject().put("jobs", s.jobPage(jobs, r)).put("totjobscount", jobs.size()));
        });
        s.route("GET jobs/details", r -> {
            JSONObject job = st.job(r.user().getString("user_id"), r.id);
            return job == null ? StubServer.reply("2", "jobDetail", "Job not found") : StubServer.ok("jobDetail", "").put("data", detail(s, job));
        });
        s.route("POST jobs/copy", r -> {
            String uid = r.user().getString("user_id"), title = r.get("jobTitle").trim();
            JSONObject job = st.job(uid, r.get("jid"));
            if (job == null)
                return StubServer.reply("2", "copyjob", "Job not found");
            if (!st.member(uid, job.getString("company_id")).getJSONObject("rights").optString("postJob").equals("Y"))
                return StubServer.reply("2", "copyjob", "You are not allowed to post jobs for this company");
            if (title.isEmpty())
                return StubServer.reply("3", "copyjob", "Job title is required");
            JSONObject copy = new JSONObject(job.toString()).put("title", title).put("user_id", uid).put("is_active", "Y").put("is_approve", "Y")
                    .put("jobStatus", "active").put("jobPackage", "Basic").put("jobPackageCode", "BJ").put("isPaid", "Y")
                    .put("displayDate", State.now().substring(0, 16));
            st.add("jobs", "jid", copy);
            copy.put("url", r.url("jobs/" + copy.getString("jid") + "/")).put("shareUrlText", title + " at " + s.jobRow(copy).getString("company_name"));
            return StubServer.ok("copyjob", "Your job has been copied").put("data", s.jobRow(copy));
        });
        s.route("PUT jobs/deactivate", r -> {
            String uid = r.user().getString("user_id");
            JSONObject job = st.job(uid, r.id);
            if (job == null)
                return StubServer.reply("2", "deactivatejob", "Job not found");
            if (!st.member(uid, job.getString("company_id")).getJSONObject("rights").optString("acDcAllJobs").equals("Y"))
                return StubServer.reply("2", "deactivatejob", "You are not allowed to deactivate this job");
            job.put("is_active", "N").put("jobStatus", "inActive");
            return StubServer.ok("deactivatejob", "Your job has been deactivated");
        });
        s.route("GET jobs/types", r -> {
            String uid = r.user().getString("user_id");
            JSONObject job = st.job(uid, r.get("jid"));
            if (job == null)
                return StubServer.reply("2", "jobTypes", "Job not found");
            JSONArray types = new JSONArray();
            for (JSONObject p : st.where("packages", "service_code", "PJ"))
                if (!p.getString("jobPackage").equals(job.optString("jobPackage"))) {
                    JSONObject c = credit(st, uid, p.getString("prodCode"));
                    types.put(new JSONObject().put("prodCode", p.getString("prodCode")).put("serviceName", p.getString("pack_name"))
                            .put("credits", c == null ? "null" : c.getString("credits")));
                }
            return StubServer.ok("jobTypes", types.length() == 0 ? "This job already has the best job type" : "")
                    .put("jobStatus", job.optString("jobStatus")).put("jobPackage", job.optString("jobPackage")).put("data", types);
        });
        s.route("POST jobs/upgrade", r -> {
            String uid = r.user().getString("user_id");
            JSONObject job = st.job(uid, r.get("jid")), pack = st.find("packages", "prodCode", r.get("jobType"));
            if (job == null || pack == null || !pack.getString("service_code").equals("PJ"))
                return StubServer.reply("2", "upgradeJob", "Job or job type not found");
            JSONObject c = credit(st, uid, pack.getString("prodCode"));
            if (c == null || num(c.getString("credits"), 0) < 1)
                return StubServer.reply("1", "upgradeJob", "You have no credits left for a " + pack.getString("pack_name"));
            c.put("credits", String.valueOf(num(c.getString("credits"), 0) - 1));
            job.put("jobPackage", pack.getString("jobPackage")).put("jobPackageCode", pack.getString("prodCode")).put("isPaid", "Y");
            return StubServer.ok("upgradeJob", "Your job is now a " + pack.getString("pack_name"))
                    .put("jobDetail", new JSONObject().put("jobPackage", job.getString("jobPackage")).put("isPaid", "Y"));
        });
        s.route("PUT company/setdefault", r -> {
            String uid = r.user().getString("user_id");
            if (st.member(uid, r.id) == null)
                return StubServer.reply("2", "updateDefaultCompany", "Company not found");
            for (JSONObject m : st.where("members", "user_id", uid))
                m.put("isDefault", m.getString("company_id").equals(r.id) ? "Y" : "N");
            JSONObject session = s.session(uid, "updateDefaultCompany", r);
            return StubServer.ok("updateDefaultCompany", "Your default company is now " + st.find("companies", "company_id", r.id).optString("company_name"))
                    .put("data", new JSONObject()).put("result", new JSONObject().put("user_id", uid).put("data", session.getJSONObject("data")));
        });
        s.route("GET employer/cnicstatus", r -> {
            JSONObject user = r.user();
            String status = user.optString("nicstatus", "verified");
            JSONArray names = new JSONArray();
            JSONArray candidates = user.optJSONArray("nicNames");
            for (int i = 0; status.equals("valid") && candidates != null && i < candidates.length(); i++)
                names.put(new JSONObject().put("nicFullName", candidates.getString(i)));
            return StubServer.ok("nicstatus", message(status)).put("nicstatus", status).put("data", names);
        });
        s.route("POST employer/cnicverify", r -> {
            JSONObject user = r.user();
            if (!r.get("cnic").isEmpty()) {
                if (!r.get("cnic").matches("[0-9]{13}"))
                    return StubServer.reply("3", "reregisterCNIC", "Please enter a valid CNIC of 13 digits");
                user.put("cnic", r.get("cnic")).put("nicstatus", "pending").remove("nicNames");
                return StubServer.ok("reregisterCNIC", "Your CNIC has been sent for verification");
            }
            JSONArray candidates = user.optJSONArray("nicNames");
            boolean match = false;
            for (int i = 0; user.optString("nicstatus").equals("valid") && candidates != null && i < candidates.length(); i++)
                match |= candidates.getString(i).equals(r.get("nicFullName"));
            user.put("nicstatus", match ? "verified" : "invalid");
            return StubServer.ok("nicverification", message(user.getString("nicstatus"))).put("nicstatus", user.getString("nicstatus"));
        });
    }

    static String message(String status) {
        switch (status) {
            case "pending": return "Your CNIC verification is in progress";
            case "valid": return "Please choose your name as it appears on your CNIC";
            case "invalid": return "We couldn't verify your CNIC";
            default: return "Your CNIC is verified";
        }
    }

    /** The user's unexpired credits of a product, or null. */
    static JSONObject credit(State st, String uid, String prodCode) throws Exception {
        for (JSONObject c : st.where("credits", "user_id", uid))
            if (c.optString("prodCode").equals(prodCode) && c.optString("expiryDate").compareTo(LocalDate.now().toString()) >= 0)
                return c;
        return null;
    }

    /** rest_jobDetails: the union of the display fields (names) and the edit fields (ids) of a job (server-api 4.3). */
    static JSONObject detail(StubServer s, JSONObject job) throws Exception {
        JSONObject look = s.state.map("lookups"), row = s.jobRow(job), out = new JSONObject(job.toString());
        JSONObject company = s.state.find("companies", "company_id", job.optString("company_id"));
        String industry = company == null ? "" : company.optString("industry");
        String from = job.optString("salary_range_from"), to = job.optString("salary_range_to"), low = name(look, "salary", from), high = name(look, "salary", to);
        String posted = job.optString("displayDate", State.now().substring(0, 16));
        return out.put("company_name", row.getString("company_name")).put("applyBy", LocalDate.parse(posted.substring(0, 10)).plusDays(30).toString())
                .put("displayDate", posted).put("industry_id", industry).put("industryName", name(look, "industry", industry))
                .put("gender", "").put("education", name(look, "degree", job.optString("education_id")))
                .put("careerLevel", name(look, "career_level", job.optString("careerLevelID")))
                .put("req_experience", name(look, "experience", job.optString("req_experienceID")))
                .put("max_experience", name(look, "experience", job.optString("max_experienceID")))
                .put("country", name(look, "country", job.optString("country_id"))).put("nationality", name(look, "nationality", job.optString("nationality_id")))
                .put("salary_range_from_hide", from).put("salary_range_to_hide", to).put("salary", low.isEmpty() ? high : high.isEmpty() ? low : low + " - " + high)
                .put("salaryHide", job.optString("salaryHide", "N")).put("isSaved", "N").put("department_id", "").put("roster_name", "")
                .put("strRejection", job.optString("strRejection")).put("specificTasks", job.optJSONArray("specificTasks") == null ? new JSONArray() : job.getJSONArray("specificTasks"))
                .put("url", job.optString("url")).put("shareUrlText", job.optString("shareUrlText")).put("skillNiceToHave", skills(look, job.optString("skillNiceToHave")));
    }

    /** The posted skills ("id_type", or a typed one bare or as "-1_name") as the app reads them back: "id_type_name". */
    static String skills(JSONObject look, String posted) {
        StringBuilder out = new StringBuilder();
        for (String skill : posted.split(","))
            if (!skill.isEmpty()) {
                String k = skill.contains("_") ? skill : "-1_" + skill;
                out.append(out.length() > 0 ? "," : "").append(k).append("_").append(name(look, "skill", k).isEmpty() ? k.substring(k.indexOf('_') + 1) : name(look, "skill", k));
            }
        return out.toString();
    }

    /** The name of a lookup id (catalogue "lookups"); "" when unknown. */
    static String name(JSONObject look, String type, String id) {
        JSONObject names = look.optJSONObject(type);
        return names == null ? "" : names.optString(id, "");
    }

    static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }
}
