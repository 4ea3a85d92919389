// Replacement server: the applicant requests of the app (applicants, InstaMatch, CV search, CV details, shortlist, rating, comments, e-mail), answered from State.
package stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.StubServer.Req;

class ApplicantRoutes {
    static void register(StubServer s) {
        State st = s.state;
        s.route("applicants/search", r -> {
            boolean shortlist = r.get("isShortlist").equals("Y");
            return list(st, r, shortlist ? "shortlist" : "jobApplicants", shortlist ? "totShortLst" : "totApp");
        });
        s.route("applicants/instamatch", r -> list(st, r, "instamatch", "totInstaLst"));
        s.route("cv/search", r -> {
            String uid = r.user().getString("user_id");
            if (credit(st, uid, "CSE") == null)
                return StubServer.ok("cvSearch", "Buy the CV search package to search CVs").put("isProduct", "N");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject seeker : seekers(st))
                if (matches(seeker, r))
                    found.add(row(st, seeker, null, uid));
            return page(StubServer.ok("cvSearch", found.isEmpty() ? "No CV matches your search" : "").put("isProduct", "Y"), found, r, "totCount");
        });
        s.route("applicants/details", r -> {
            String uid = r.user().getString("user_id");
            JSONObject seeker = st.find("seekers", "cvId", r.get("cvId"));
            if (seeker == null || (!r.id.isEmpty() && st.job(uid, r.id) == null))
                return StubServer.reply("2", "seekerInfo", "CV not Found.");
            JSONObject app = application(st, r.id, seeker.getString("cvId"));
            if (app != null)
                app.put("viewed", "Y");
            JSONObject personal = new JSONObject(seeker.getJSONObject("personal").toString()).put("photo", seeker.optString("picUrl"));
            JSONObject data = new JSONObject().put("personal", personal)
                    .put("cvInfo", new JSONObject().put("rating", rating(st, seeker.getString("cvId"), r.id)));
            for (String k : new String[]{"employment", "education", "langData", "skillData"})
                if (seeker.has(k))
                    data.put(k, seeker.get(k));
            return StubServer.ok("seekerInfo", "").put("data", data);
        });
        s.route("applicants/rate", r -> {
            String uid = r.user().getString("user_id"), cv = r.get("cvID"), jid = r.get("job_id");
            int value = Math.round(Float.parseFloat(r.get("rateVal")));
            JSONObject row = null;
            for (JSONObject x : st.where("ratings", "cvId", cv))
                if (x.getString("jid").equals(jid) && x.getString("user_id").equals(uid))
                    row = x;
            if (row == null)
                row = st.add("ratings", null, new JSONObject().put("user_id", uid).put("cvId", cv).put("jid", jid));
            row.put("value", String.valueOf(value));
            return StubServer.ok("rateResume", "The CV is rated").put("data", new JSONObject().put("avgRating", rating(st, cv, jid)));
        });
        s.route("applicants/shortlist", r -> {
            String uid = r.user().getString("user_id"), cv = r.get("cvsList");
            JSONObject job = st.job(uid, r.id);
            if (job == null || st.find("seekers", "cvId", cv) == null)
                return StubServer.reply("2", "shortlist", "This CV cannot be shortlisted for this job");
            if (shortlisted(st, r.id, cv))
                return StubServer.ok("shortlistCV", "The candidate is already shortlisted");
            st.add("shortlists", null, new JSONObject().put("jid", r.id).put("cvId", cv).put("src", r.get("src")).put("dated", State.now()));
            JSONObject app = application(st, r.id, cv);
            if (app != null)
                app.put("status", "shortlisted");
            return StubServer.ok("shortlistCV", "The candidate is shortlisted for " + job.optString("title"));
        });
        s.route("applicants/downloadcv", r -> {
            String uid = r.user().getString("user_id");
            boolean search = r.get("source").equals("cvSearch");
            JSONObject seeker = search ? st.find("seekers", "cv_id", r.get("cv_id")) : st.find("seekers", "cvId", r.get("cvId"));
            if (seeker == null || (!search && st.job(uid, r.get("jid")) == null))
                return StubServer.reply("2", "cvDownload", "CV not Found.");
            if (search) {
                JSONObject credit = credit(st, uid, "CSE");
                if (credit == null)
                    return StubServer.reply("1", "cvDownload", "You have no CV downloads left");
                credit.put("credits", String.valueOf(Integer.parseInt(credit.getString("credits")) - 1));
            }
            st.add("downloads", null, new JSONObject().put("user_id", uid).put("cvId", seeker.getString("cvId")).put("jid", r.get("jid")).put("dated", State.now()));
            return StubServer.ok("cvDownload", "").put("fileUrl", r.url("api/files/cv/" + seeker.getString("cv_id") + ".pdf"));
        });
        s.route("GET files/cv", r -> { // the CV that cvDownload hands out, made from the seeker's data
            JSONObject seeker = st.find("seekers", "cv_id", r.id.replace(".pdf", ""));
            return StubServer.file("application/pdf", seeker == null ? "" : Base64.getEncoder().encodeToString(pdf(seeker)));
        });
        s.route("GET applicants/comments", r -> {
            r.user();
            return StubServer.ok("getcomments", "").put("data", comments(st, r.get("job_id"), r.get("cvID")));
        });
        s.route("POST applicants/comments", r -> {
            JSONObject user = r.user();
            String text = r.get("comments").trim();
            if (text.isEmpty() || st.job(user.getString("user_id"), r.id) == null)
                return StubServer.reply("2", "addcomments", "The comment cannot be added");
            st.add("comments", "comment_id", new JSONObject().put("jid", r.id).put("cvId", r.get("cvID")).put("comment_by", user.getString("user_id"))
                    .put("firstname", user.optString("firstname")).put("lastname", user.optString("lastname")).put("description", text)
                    .put("dated", State.now()).put("is_private", r.get("access").equals("Pr") ? "Y" : "N")
                    .put("photo", user.optString("photo")).put("source", "employer"));
            return StubServer.ok("addcomments", "The comment is added").put("commData", comments(st, r.id, r.get("cvID")));
        });
        s.route("applicants/email", r -> {
            String uid = r.user().getString("user_id");
            JSONObject seeker = st.find("seekers", "cvId", r.get("cvsList"));
            if (seeker == null || r.get("subject").isEmpty() || r.get("message").isEmpty())
                return StubServer.reply("2", "emailcandidate", "The e-mail cannot be sent");
            st.add("outbox", "mail_id", new JSONObject().put("user_id", uid).put("cvId", seeker.getString("cvId")).put("jid", r.get("job_id"))
                    .put("to", seeker.optString("email_address")).put("subject", r.get("subject")).put("message", r.get("message")).put("dated", State.now()));
            return StubServer.ok("emailcandidate", "Your e-mail is sent to " + seeker.getJSONObject("personal").optString("name"));
        });
        s.route("jobs/monthlist", r -> {
            JSONArray jobs = new JSONArray();
            JSONObject member = st.member(r.user().getString("user_id"), null);
            List<JSONObject> mine = st.where("jobs", "company_id", member == null ? "" : member.getString("company_id"));
            for (int i = mine.size() - 1; i >= 0; i--)
                if (!mine.get(i).optString("is_active").equals("N"))
                    jobs.put(new JSONObject().put("jid", mine.get(i).getString("jid")).put("title", mine.get(i).optString("title")));
            return StubServer.ok("monthlist", "").put("data", new JSONObject().put("jobs", jobs));
        });
    }

    /** A one-page PDF of the seeker's CV: name, headline, experience and education, in Helvetica. */
    static byte[] pdf(JSONObject seeker) throws Exception {
        JSONObject personal = seeker.getJSONObject("personal");
        List<String> lines = new ArrayList<>(Arrays.asList(personal.optString("name"), personal.optString("sumDetail"), "", "Experience"));
        JSONArray jobs = seeker.getJSONObject("employment").getJSONArray("empData"), schools = seeker.getJSONObject("education").getJSONArray("eduData");
        for (int i = 0; i < jobs.length(); i++)
            lines.add(jobs.getJSONObject(i).optString("jobTitle") + ", " + jobs.getJSONObject(i).optString("jobCompany")
                    + " (" + jobs.getJSONObject(i).optString("jobStart") + " - " + jobs.getJSONObject(i).optString("jobEnd") + ")");
        lines.addAll(Arrays.asList("", "Education"));
        for (int i = 0; i < schools.length(); i++)
            lines.add(schools.getJSONObject(i).optString("eduTitle") + ", " + schools.getJSONObject(i).optString("schoolName") + " (" + schools.getJSONObject(i).optString("eduYear") + ")");
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 20 TL 50 780 Td");
        for (String line : lines)
            text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*");
        text.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n"), xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format(Locale.ROOT, "%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int at = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(at).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** The applicant, shortlist or InstaMatch list of a job (the jid header, or the path id), filtered when isSearch is Y. */
    static JSONObject list(State st, Req r, String apiName, String totalKey) throws Exception {
        String uid = r.user().getString("user_id"), jid = r.get("jid").isEmpty() ? r.id : r.get("jid");
        JSONObject job = st.job(uid, jid);
        if (job == null)
            return StubServer.reply("2", apiName, "Job not found");
        List<JSONObject> apps = st.where("applications", "jid", jid), found = new ArrayList<>();
        List<String> applied = new ArrayList<>();
        for (JSONObject a : apps)
            applied.add(a.getString("cvId"));
        List<JSONObject> insta = new ArrayList<>();
        for (JSONObject seeker : seekers(st))
            if (!applied.contains(seeker.getString("cvId")) && fits(seeker, job))
                insta.add(seeker);
        if (apiName.equals("instamatch")) {
            for (JSONObject seeker : insta)
                if (!r.get("isSearch").equals("Y") || matches(seeker, r))
                    found.add(row(st, seeker, null, uid).put("whereFrom", "InstaMatch"));
        } else {
            for (JSONObject a : apps) {
                JSONObject seeker = st.find("seekers", "cvId", a.getString("cvId"));
                if (seeker != null && (!apiName.equals("shortlist") || shortlisted(st, jid, a.getString("cvId")))
                        && (!r.get("isSearch").equals("Y") || matches(seeker, r)))
                    found.add(row(st, seeker, a, uid));
            }
            if (apiName.equals("shortlist"))
                for (JSONObject sl : st.where("shortlists", "jid", jid))
                    if (!applied.contains(sl.getString("cvId")) && (!r.get("isSearch").equals("Y") || matches(st.find("seekers", "cvId", sl.getString("cvId")), r)))
                        found.add(row(st, st.find("seekers", "cvId", sl.getString("cvId")), null, uid).put("appExistingStatus", "shortlisted"));
        }
        JSONObject out = StubServer.ok(apiName, found.isEmpty() ? "No candidates found" : "")
                .put("totApp", apps.size()).put("totShortLst", st.where("shortlists", "jid", jid).size()).put("totInstaLst", insta.size())
                .put("jobPackage", job.optString("jobPackage", "Basic")).put("jobPackageCode", job.optString("jobPackageCode"))
                .put("isPaid", job.optString("isPaid", "Y")).put("jobStatus", job.optString("jobStatus", "active"));
        return page(out, found, r, totalKey);
    }

    /** Puts one page (start, rows) of the rows as data, with their count under totalKey; no rows means no data. */
    static JSONObject page(JSONObject out, List<JSONObject> rows, Req r, String totalKey) throws Exception {
        if (rows.isEmpty())
            return out;
        int start = r.get("start").isEmpty() ? 0 : Integer.parseInt(r.get("start"));
        int n = r.get("rows").isEmpty() ? rows.size() : Integer.parseInt(r.get("rows"));
        JSONArray data = new JSONArray();
        for (int i = start; i < Math.min(rows.size(), start + n); i++)
            data.put(rows.get(i));
        return out.put("data", data).put(totalKey, rows.size());
    }

    /** An applicant row (server-api 3.8) for a seeker, with its application when there is one. */
    static JSONObject row(State st, JSONObject seeker, JSONObject app, String uid) throws Exception {
        String cv = seeker.getString("cvId"), jid = app == null ? "" : app.getString("jid");
        JSONObject emp = seeker.getJSONObject("employment").getJSONArray("empData").optJSONObject(0);
        int comments = 0;
        for (JSONObject c : st.where("comments", "cvId", cv))
            comments += c.getString("jid").equals(jid) ? 1 : 0;
        return new JSONObject().put("user_id", seeker.getString("user_id")).put("user_type", "Seeker")
                .put("firstname", seeker.getString("firstname")).put("lastname", seeker.getString("lastname"))
                .put("fullName", seeker.getString("firstname") + " " + seeker.getString("lastname")).put("gender", seeker.optString("gender"))
                .put("email_address", seeker.optString("email_address")).put("cvId", cv).put("cv_id", seeker.getString("cv_id"))
                .put("cv_log_id", app == null ? "" : app.getString("cv_log_id")).put("rating", rating(st, cv, jid).equals("0") ? "" : rating(st, cv, jid))
                .put("isPA", app == null ? "N" : app.optString("isPA", "N")).put("comment_count", comments)
                .put("appDate", app == null ? seeker.optString("updated", "") : app.getString("appDate"))
                .put("jobTitle", emp == null ? "" : emp.optString("jobTitle")).put("jobCompany", emp == null ? "" : emp.optString("jobCompany"))
                .put("picUrl", seeker.optString("picUrl")).put("whereFrom", app == null ? "" : app.optString("whereFrom"))
                .put("appExistingStatus", jid.isEmpty() ? "" : shortlisted(st, jid, cv) ? "shortlisted" : "applied");
    }

    /** True when the seeker passes every filter the request carries (kw, city, country, levels, ranges, gender). */
    static boolean matches(JSONObject seeker, Req r) throws Exception {
        String kw = r.get("kw");
        try {
            kw = URLDecoder.decode(kw, "UTF-8");
        } catch (IllegalArgumentException e) {
            // an advanced keyword is sent as typed
        }
        String text = seeker.getJSONObject("personal").optString("name") + " " + seeker.getJSONObject("personal").optString("sumDetail")
                + seeker.getJSONObject("employment") + seeker.getJSONObject("education") + seeker.optJSONArray("skillData");
        if (!kw.trim().isEmpty() && !text.toLowerCase().contains(kw.trim().toLowerCase()))
            return false;
        String career = r.get("careerLevel").isEmpty() ? r.get("careelLevel") : r.get("careerLevel");
        String[][] equal = {{"city", "city_id"}, {"country", "country_id"}, {"eduLevel", "eduLevel"}, {"industry", "industry"}, {"category", "category"}};
        for (String[] f : equal)
            if (!r.get(f[0]).isEmpty() && !r.get(f[0]).startsWith("-") && !r.get(f[0]).equals(seeker.optString(f[1])))
                return false;
        if (!career.isEmpty() && !career.equals(seeker.optString("careerLevel")))
            return false;
        String g = r.get("gender");
        if (!g.isEmpty() && !g.startsWith("-") && !(g.equals("1") ? "M" : "F").equals(seeker.optString("gender")))
            return false;
        return within(seeker.optInt("age"), r.get("ageFrom"), r.get("ageTo")) && within(seeker.optInt("experience"), r.get("experienceFrom"), r.get("experienceTo"));
    }

    static boolean within(int v, String from, String to) {
        return (from.isEmpty() || v >= Integer.parseInt(from)) && (to.isEmpty() || v <= Integer.parseInt(to));
    }

    /** InstaMatch: a seeker fits a job when the job's cities (a comma list, "0" all), country and career level (those it has) are the seeker's. */
    static boolean fits(JSONObject seeker, JSONObject job) {
        String[][] keys = {{"city_id", "city_id"}, {"country_id", "country_id"}, {"careerLevelID", "careerLevel"}};
        for (String[] k : keys) {
            List<String> wanted = Arrays.asList(job.optString(k[0]).replace(" ", "").split(","));
            if (!job.optString(k[0]).isEmpty() && !wanted.contains("0") && !wanted.contains(seeker.optString(k[1])))
                return false;
        }
        return true;
    }

    static List<JSONObject> seekers(State st) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < st.list("seekers").length(); i++)
            out.add(st.list("seekers").getJSONObject(i));
        return out;
    }

    static JSONObject application(State st, String jid, String cv) throws Exception {
        for (JSONObject a : st.where("applications", "jid", jid))
            if (a.getString("cvId").equals(cv))
                return a;
        return null;
    }

    static boolean shortlisted(State st, String jid, String cv) throws Exception {
        for (JSONObject s : st.where("shortlists", "jid", jid))
            if (s.getString("cvId").equals(cv))
                return true;
        return false;
    }

    /** The user's unexpired credit row of a product with credits left, else null. */
    static JSONObject credit(State st, String uid, String prodCode) throws Exception {
        for (JSONObject c : st.where("credits", "user_id", uid))
            if (c.optString("prodCode").equals(prodCode) && c.optInt("credits") > 0
                    && c.optString("expiryDate", "9").compareTo(State.now().substring(0, 10)) >= 0)
                return c;
        return null;
    }

    /** The rounded average of the ratings a CV got for a job, as an integer string ("0" when none). */
    static String rating(State st, String cv, String jid) throws Exception {
        int sum = 0, n = 0;
        for (JSONObject x : st.where("ratings", "cvId", cv))
            if (x.getString("jid").equals(jid)) {
                sum += Integer.parseInt(x.getString("value"));
                n++;
            }
        return String.valueOf(n == 0 ? 0 : Math.round((float) sum / n));
    }

    static JSONArray comments(State st, String jid, String cv) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject c : st.where("comments", "cvId", cv))
            if (c.getString("jid").equals(jid))
                out.put(c);
        return out;
    }
}
