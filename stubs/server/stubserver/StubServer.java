// Replacement for the app's REST server: routes /api/<a>/<b>/[id]/ to handlers answering from State.
package stubserver;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {
    public interface Handler {
        JSONObject handle(Req r) throws Exception;
    }

    /** Thrown by Req.user() when the request's user_id has no open session: the reply is code 51. */
    static class Expired extends Exception {
    }

    /** One request: path parts, and values from the JSON body or the headers (the app sends params as headers). */
    public class Req {
        public final String method, key, id, apiName, host;
        public JSONObject body = new JSONObject();
        public String raw = "";
        final HttpExchange ex;

        Req(HttpExchange ex) {
            this.ex = ex;
            method = ex.getRequestMethod();
            String p = ex.getRequestURI().getPath();
            String[] s = p.substring(p.startsWith("/api/") ? 5 : 1).split("/");
            key = s.length > 1 ? s[0] + "/" + s[1] : s[0];
            id = s.length > 2 ? s[2] : "";
            apiName = s.length > 1 ? s[1] : s[0];
            host = ex.getRequestHeaders().getFirst("Host");
        }

        /** The body value, else the last non-empty header of that name (any case), else "". */
        public String get(String name) {
            String v = body.optString(name, "");
            if (!v.isEmpty())
                return v;
            for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet())
                if (e.getKey().equalsIgnoreCase(name))
                    for (String h : e.getValue())
                        if (!h.isEmpty())
                            v = h;
            return v;
        }

        /** The logged-in user named by user_id; throws Expired when that session is not open. */
        public JSONObject user() throws Exception {
            String uid = get("user_id");
            if (!state.sessionOpen(uid) || state.find("users", "user_id", uid) == null)
                throw new Expired();
            return state.find("users", "user_id", uid);
        }

        /** An absolute URL on this server, built from the Host header. */
        public String url(String path) {
            return "http://" + host + "/" + path;
        }
    }

    public final State state;
    private final Map<String, Handler> routes = new HashMap<>();
    private HttpServer server;

    public StubServer(File stateFile) throws Exception {
        state = new State(stateFile);
        route("app/heartbeat", this::heartbeat);
        AccountRoutes.register(this);
        JobRoutes.register(this);
        PostJobRoutes.register(this);
        ApplicantRoutes.register(this);
        ShopRoutes.register(this);
        WalletRoutes.register(this);
    }

    /** Adds a handler for a route key ("jobs/mine"), or for one method of it ("GET company/details"). */
    public void route(String key, Handler h) {
        routes.put(key, h);
    }

    public int start(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null)
            server.stop(0);
    }

    void serve(HttpExchange ex) throws java.io.IOException {
        Req r = new Req(ex);
        JSONObject reply;
        try {
            String b = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            r.raw = b;
            if (b.startsWith("{"))
                r.body = new JSONObject(b);
            synchronized (state) {
                Handler h = routes.containsKey(r.method + " " + r.key) ? routes.get(r.method + " " + r.key) : routes.get(r.key);
                reply = h == null ? reply("2", r.apiName, "unknown request") : h.handle(r);
                state.save();
            }
        } catch (Expired e) {
            reply = reply("51", r.apiName, "session expired");
        } catch (Exception e) {
            reply = reply("2", r.apiName, "server error: " + e);
        }
        String page = reply.optString("page", "").startsWith("<") ? reply.optString("page") : null; // a web page (the card payment page) in place of JSON
        String type = reply.optString("fileType", null); // a file (photo, logo, CV) in place of JSON
        byte[] out = type != null ? Base64.getMimeDecoder().decode(reply.optString("fileData")) : ascii(page != null ? page : strings(reply).toString()).getBytes(StandardCharsets.US_ASCII);
        ex.getResponseHeaders().set("Content-Type", type != null ? type : page != null ? "text/html" : "application/json");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    public static JSONObject reply(String code, String apiName, String msg) {
        try {
            return new JSONObject().put("code", code).put("apiName", apiName).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static JSONObject ok(String apiName, String msg) {
        return reply("11", apiName, msg);
    }

    /** A file reply: the Base64 bytes, sent with their content type; "File not found" when there are none. */
    public static JSONObject file(String type, String base64) throws JSONException {
        return base64.isEmpty() ? reply("2", "files", "File not found") : new JSONObject().put("fileType", type).put("fileData", base64);
    }

    /** A copy with every scalar as a string and every null as "". */
    static Object strings(Object o) {
        try {
            if (o instanceof JSONObject) {
                JSONObject src = (JSONObject) o, out = new JSONObject();
                for (Iterator<String> it = src.keys(); it.hasNext(); ) {
                    String k = it.next();
                    out.put(k, strings(src.get(k)));
                }
                return out;
            }
            if (o instanceof JSONArray) {
                JSONArray src = (JSONArray) o, out = new JSONArray();
                for (int i = 0; i < src.length(); i++)
                    out.put(strings(src.get(i)));
                return out;
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o == null || o == JSONObject.NULL ? "" : String.valueOf(o);
    }

    static String ascii(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray())
            b.append(c < 127 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        return b.toString();
    }

    // ---- session: heartbeat, and the session block that login and register also send ----

    JSONObject heartbeat(Req r) throws Exception {
        String uid = r.get("user_id");
        boolean sent = !uid.equals("");
        if (sent && !state.sessionOpen(uid))
            return reply("51", "heartbeat", "session expired");
        JSONObject out = sent ? session(uid, "heartbeat", r) : ok("heartbeat", "");
        if (!out.has("data"))
            out.put("data", new JSONObject());
        out.getJSONObject("data").put("appSettings", state.map("appSettings"));
        return out;
    }

    /** The session block (server-api 3.1) for a user, computed from the state, with the page of jobs the request asks for. */
    public JSONObject session(String uid, String apiName, Req r) throws Exception {
        JSONObject user = state.find("users", "user_id", uid);
        JSONObject member = null;
        JSONArray compList = new JSONArray();
        for (JSONObject m : state.where("members", "user_id", uid)) {
            JSONObject c = new JSONObject(state.find("companies", "company_id", m.getString("company_id")).toString());
            compList.put(c.put("isDefault", m.getString("isDefault")));
            if (member == null || m.getString("isDefault").equals("Y"))
                member = m;
        }
        String cid = member == null ? "" : member.getString("company_id");
        JSONObject company = state.find("companies", "company_id", cid);
        List<JSONObject> jobs = state.where("jobs", "company_id", cid);
        int cart = state.where("cart", "user_id", uid).size(), pending = 0;
        for (JSONObject inv : state.where("invoices", "user_id", uid))
            pending += inv.optString("status").equals("pending") ? 1 : 0;
        JSONObject info = new JSONObject(user.toString()).put("user_type", "Employer").put("email_address", user.optString("email"))
                .put("fullName", user.optString("firstname") + " " + user.optString("lastname")).put("company_id", cid).put("company", company == null ? "" : company.optString("company_name"));
        info.remove("password");
        JSONObject data = new JSONObject().put("compList", compList).put("compCount", compList.length())
                .put("totjobscount", jobs.size()).put("jobs", jobPage(jobs, r)).put("cvCount", state.list("seekers").length())
                .put("rights", member == null ? new JSONObject() : member.getJSONObject("rights"))
                .put("itemsInCart", cart).put("invoicesPending", pending).put("total_invoices", state.where("invoices", "user_id", uid).size())
                .put("userPersonalInfo", info).put("userData", userData(uid)).put("nicstatus", user.optString("nicstatus", "verified"))
                .put("graphData", graph(jobs, user.optString("prevLogin"))).put("companyData", state.map("companyData")).put("promMessages", state.list("promotions"))
                .put("voucher_status", state.root.optString("voucherStatus", "N"));
        for (String k : new String[]{"appversion_code", "app_install_msg"}) // the release on offer, when one is set
            if (state.map("release").has(k))
                data.put(k, state.map("release").getString(k));
        for (JSONObject j : jobs) // an unpaid free job (FFJIM) asks for its payment
            if (j.optString("jobPackage").equals("FFJIM") && j.optString("isPaid").equals("N"))
                data.put("paymentMsg", "Pay for your job " + j.optString("title") + " to see all its applicants").put("paymentMsgShort", "Payment pending");
        return ok(apiName, "").put("user_id", uid).put("data", data);
    }

    /** The page of jobs (newest first) that the request's start and rows ask for; ten rows when it names none. */
    JSONArray jobPage(List<JSONObject> jobs, Req r) throws Exception {
        int start = JobRoutes.num(r.get("start"), 0), rows = JobRoutes.num(r.get("rows"), 10);
        JSONArray out = new JSONArray();
        for (int i = jobs.size() - 1 - start; i >= 0 && out.length() < rows; i--)
            out.put(jobRow(jobs.get(i)));
        return out;
    }

    /** A stored job with its counts (server-api 3.3). */
    public JSONObject jobRow(JSONObject job) throws Exception {
        String jid = job.getString("jid");
        JSONObject c = state.find("companies", "company_id", job.optString("company_id"));
        return new JSONObject(job.toString()).put("company_name", c == null ? "" : c.optString("company_name"))
                .put("totAppCount", state.where("applications", "jid", jid).size())
                .put("totShortLst", state.where("shortlists", "jid", jid).size());
    }

    /** Wallet and bank account (server-api 3.6 userData); "N/A" where unset. */
    JSONObject userData(String uid) throws Exception {
        JSONObject bank = state.find("banks", "user_id", uid), wallet = state.find("wallets", "user_id", uid), out = new JSONObject();
        for (String k : new String[]{"bankName", "nic", "bankCode", "accountNumber", "accountName", "bankType", "onlineBankingUrl"})
            out.put(k, bank == null ? "N/A" : bank.optString(k, "N/A"));
        return out.put("walletBalance", wallet == null ? "0" : wallet.optString("balance", "0"))
                .put("isVerified", wallet == null ? "n" : wallet.optString("isVerified", "n"));
    }

    /** Dashboard graphs (server-api 3.7): per job applications, viewed ones, today's, and those since the last login. */
    JSONObject graph(List<JSONObject> jobs, String since) throws Exception {
        String today = State.now().substring(0, 10);
        List<String> ttl = new ArrayList<>(), ids = new ArrayList<>(), total = new ArrayList<>(), seen = new ArrayList<>(),
                unseen = new ArrayList<>(), todays = new ArrayList<>(), news = new ArrayList<>();
        for (JSONObject j : jobs) {
            List<JSONObject> apps = state.where("applications", "jid", j.getString("jid"));
            int v = 0, t = 0, n = 0;
            for (JSONObject a : apps) {
                v += a.optString("viewed").equals("Y") ? 1 : 0;
                t += a.optString("appDate").startsWith(today) ? 1 : 0;
                n += a.optString("appDate").compareTo(since) > 0 ? 1 : 0;
            }
            ttl.add(j.optString("title").replace(",", " "));
            ids.add(j.getString("jid"));
            total.add("" + apps.size());
            seen.add("" + v);
            unseen.add("" + (apps.size() - v));
            todays.add("" + t);
            news.add("" + n);
        }
        String count = "" + jobs.size(), t = String.join(",", ttl), i = String.join(",", ids), tot = String.join(",", total);
        return new JSONObject()
                .put("viewed", new JSONObject().put("totaljobs", count).put("jobsTTl", t).put("jobs", i).put("total", tot)
                        .put("unviewed", String.join(",", unseen)).put("viewed", String.join(",", seen)))
                .put("today", new JSONObject().put("totaljobs", count).put("jobsTTl", t).put("jobs", i).put("totalCvs", tot).put("totNewCvs", String.join(",", todays)))
                .put("login", new JSONObject().put("totaljobs", count).put("jobsTTl", t).put("jobs", i).put("totalCvs", tot).put("totNewCvs", String.join(",", news)));
    }

    public static void main(String[] args) throws Exception {
        int port = new StubServer(args.length > 1 ? new File(args[1]) : null).start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server on http://127.0.0.1:" + port + "/api/");
    }
}
