// Stub server state: every collection as org.json in one JSONObject, loaded from and saved to a file.
package stubserver;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class State {
    static final String[] RIGHTS = {"CSE", "shortlist", "postJob", "editAllJobs", "manageCompany", "primaryAdmin", "FE_allowed", "acDcAllJobs"};

    final JSONObject root;
    private final File file;

    public State(File file) throws Exception {
        this.file = file;
        root = file != null && file.exists() ? new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : new JSONObject();
        try (InputStream in = State.class.getResourceAsStream("catalogue.json")) {
            JSONObject cat = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (Iterator<String> it = cat.keys(); it.hasNext(); ) {
                String k = it.next();
                if (!k.startsWith("_") && !root.has(k))
                    root.put(k, cat.get(k));
            }
        }
        save();
    }

    public static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** The named collection (an array), made empty when absent. */
    public synchronized JSONArray list(String name) throws JSONException {
        if (!root.has(name))
            root.put(name, new JSONArray());
        return root.getJSONArray(name);
    }

    /** The named map (an object), made empty when absent. */
    public synchronized JSONObject map(String name) throws JSONException {
        if (!root.has(name))
            root.put(name, new JSONObject());
        return root.getJSONObject(name);
    }

    public synchronized String nextId(String name) throws JSONException {
        JSONObject ids = map("nextIds");
        int n = ids.optInt(name, 0) + 1;
        ids.put(name, n);
        return String.valueOf(n);
    }

    /** Rows of a collection whose field equals the value (compared as text). */
    public synchronized List<JSONObject> where(String name, String key, String value) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = list(name);
        for (int i = 0; i < a.length(); i++)
            if (value.equals(a.getJSONObject(i).optString(key)))
                out.add(a.getJSONObject(i));
        return out;
    }

    public JSONObject find(String name, String key, String value) throws JSONException {
        List<JSONObject> rows = where(name, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Appends a row, giving it the next id under idKey when idKey is not null. */
    public synchronized JSONObject add(String name, String idKey, JSONObject row) throws JSONException {
        if (idKey != null)
            row.put(idKey, nextId(name));
        list(name).put(row);
        save();
        return row;
    }

    public synchronized void save() {
        if (file == null)
            return;
        try {
            Files.write(file.toPath(), root.toString(1).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Adds an employer (email lower-cased); with company_name it also gets that company as default. */
    public synchronized String addUser(JSONObject user) throws JSONException {
        JSONObject u = new JSONObject(user.toString());
        u.put("email", u.optString("email").toLowerCase());
        u.put("created", now());
        String uid = add("users", "user_id", u).getString("user_id");
        if (!u.optString("company_name").isEmpty())
            addCompany(uid, new JSONObject().put("company_name", u.getString("company_name")));
        return uid;
    }

    /** Adds a company with the user as its primary admin; it is the default when it is the user's first. */
    public synchronized String addCompany(String userId, JSONObject company) throws JSONException {
        JSONObject c = new JSONObject(company.toString()).put("created", now()).put("groupType", "primary").put("supportApprove", "Y");
        String cid = add("companies", "company_id", c).getString("company_id");
        JSONObject rights = new JSONObject();
        for (String r : RIGHTS)
            rights.put(r, "Y");
        String isDefault = where("members", "user_id", userId).isEmpty() ? "Y" : "N";
        add("members", null, new JSONObject().put("user_id", userId).put("company_id", cid).put("isDefault", isDefault).put("rights", rights));
        return cid;
    }

    public synchronized void openSession(String userId, String deviceId) throws JSONException {
        map("sessions").put(userId, new JSONObject().put("deviceId", deviceId).put("started", now()));
        save();
    }

    public synchronized void closeSession(String userId) throws JSONException {
        map("sessions").remove(userId);
        save();
    }

    public synchronized boolean sessionOpen(String userId) throws JSONException {
        return !userId.isEmpty() && map("sessions").has(userId);
    }
    /** The user's membership of a company (the default one when cid is null), or null. */
    public synchronized JSONObject member(String userId, String cid) throws JSONException {
        JSONObject found = null;
        for (JSONObject m : where("members", "user_id", userId))
            if (cid == null ? found == null || m.optString("isDefault").equals("Y") : m.getString("company_id").equals(cid))
                found = m;
        return found;
    }

    /** A job of one of the user's companies, or null. */
    public synchronized JSONObject job(String userId, String jid) throws JSONException {
        JSONObject job = find("jobs", "jid", jid);
        return job != null && member(userId, job.optString("company_id")) != null ? job : null;
    }
}
