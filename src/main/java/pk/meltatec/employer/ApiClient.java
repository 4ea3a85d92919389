/*
 * Sends one JSON request per execute call and copies what the reply carries into shared static
 * fields on Navigator, which screens read after execute returns. execute builds
 * Navigator.currentRequest, adds device and app headers, sends it with 30-second timeouts and, for
 * HTTP 200 with a JSON body, fills Navigator.apiResponse with code, apiName and msg. On code 11 a
 * branch chosen by apiName rebuilds lists, profiles, carts, invoices or preferences through the
 * helpers below. Other statuses, non-JSON bodies and I/O failures set apiResponse.code to 0 with
 * the server_unreachable text. saveSessionData reads this.response, and the seeker parsers fill
 * the Form that execute creates on each call.
 */
package pk.meltatec.employer;

import android.app.Dialog;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Html;

import com.mihnati.employer.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pk.belvezo.TextGroup;
import pk.belvezo.TextPair;
import pk.ixrerix.model.Address;
import pk.ixrerix.model.AddressForm;
import pk.ixrerix.model.Attachment;
import pk.ixrerix.model.Contact;
import pk.ixrerix.model.ContactDetails;
import pk.ixrerix.model.Entry;
import pk.ixrerix.model.Form;
import pk.ixrerix.model.ItemDetail;
import pk.ixrerix.model.JobAd;
import pk.ixrerix.model.JobType;
import pk.ixrerix.model.KeyValue;
import pk.ixrerix.model.Login;
import pk.ixrerix.model.Note;
import pk.ixrerix.model.Order;
import pk.ixrerix.model.Package;
import pk.ixrerix.model.PaymentOption;
import pk.ixrerix.model.Contact2;
import pk.ixrerix.model.ExtraDetail;
import pk.ixrerix.model.Profile;
import pk.ixrerix.model.Profile2;
import pk.ixrerix.model.Session;
import pk.ixrerix.model.StatusRecord;
import pk.ixrerix.model.Summary;
import pk.ixrerix.model.UserProfile;
import pk.ixrerix.model.Vacancy;
import pk.ixrerix.model.ViewStats;
import pk.ixrerix.util.DeleteRequest;
import pk.ixrerix.util.GetRequest;
import pk.ixrerix.util.ItemDetails;

/**
 * Keeps per-call state in instance fields that execute and its helpers share, so one instance
 * should not run two execute calls at once. root and response are replaced on every 200 reply that
 * parses as JSON. jobData, code and the seeker Form are set only by certain branches, and fields a
 * call does not touch keep the previous call's values.
 */
public class ApiClient {
    private static final String TAG = ApiClient.class.getSimpleName();
    /**
     * Dismisses only when the dialog is showing and its owner activity exists and is not
     * finishing, which avoids dismissing a window whose activity is being torn down. A dialog
     * created without an owner activity returns null from getOwnerActivity and is left showing.
     */
    private void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() != null
                && !dialog.getOwnerActivity().isFinishing()) {
            dialog.dismiss();
        }
    }

    /**
     * Tries the text first as a JSON object and then as a JSON array, returning true if either
     * parse succeeds. For example "{\"code\":\"11\"}" and "[1,2]" both return true, while an HTML
     * error page or the word ok returns false. execute passes the trimmed body, which readStream
     * never returns as null.
     */
    public boolean isValidJson(String jsonInString) {
        try {
            new JSONObject(jsonInString);
        } catch (JSONException exception1) {
            try {
                new JSONArray(jsonInString);
            } catch (JSONException exception2) {
                return false;
            }
        }
        return true;
    }

    /**
     * Has an empty body, so every debug call in execute produces no output; the message strings
     * are still built before each call because Java evaluates the arguments first.
     */
    private void logDebug(String tag, String message) {
    }

    /**
     * Holds the code value read as a string by the addBankDetails and getBanks branches;
     * activateProduct only clears it.
     */
    private String code;
    /**
     * The whole parsed reply body of the latest 200 response that passed isValidJson.
     */
    JSONObject root;
    /**
     * The object that execute reads code, apiName, msg and data from: the nested "response" object
     * when the body has one, otherwise the whole body. saveSessionData reads it through
     * this.response, so it must be assigned before that helper runs.
     */
    JSONObject response;
    /**
     * HTTP status of the latest reply, 0 until the first request gets an answer; a failed
     * connection leaves the previous value in place.
     */
    public int statusCode = 0;
    /**
     * Status-line text of the latest reply, stored alongside statusCode.
     */
    public String reasonPhrase;
    /**
     * Trimmed body text of the latest 200 reply that had an entity; createInvoice hands it to
     * callers as rawResponse.
     */
    public String responseBody;
    /**
     * The full request address, Navigator.baseUrl followed directly by the rules path with no
     * separator added.
     */
    String url = "";
    /**
     * The JSON object a caller reads after saveJob, usSaveJob, upgradeJob or jobDetail; other
     * branches leave it unchanged, so it can still hold an earlier call's data.
     */
    JSONObject jobData;
    /**
     * The seeker Form being filled during one seekerInfo reply; parseEmployment, parseEducation,
     * parseLanguages and parseSkills add their rows to it directly.
     */
    Form seeker;

    /**
     * Builds, sends and interprets one request and returns the shared Navigator.apiResponse
     * object, or null when the worker thread was interrupted or the request tag matches
     * rest_logOut. method must be exactly "GET", "POST", "PUT" or "DELETE"; any other value
     * creates no new request, and the steps below then work on whatever Navigator.currentRequest
     * already holds. getParams becomes the request body, and headers may be null. JSONException
     * from required keys and NumberFormatException from numeric fields are not caught here and
     * reach the caller.
     */
    public ApiResponse execute(String method, String rules, ArrayList<NameValuePair> headers, JSONObject getParams) throws JSONException, IOException {
        // A new Form on every call, so employment, education, skill and language rows from an
        // earlier seekerInfo reply do not carry over. Only the seekerInfo branch publishes this
        // object to Navigator.seekerForm.
        seeker=new Form();
        // Plain concatenation: the base must end with whatever separator the path needs, because a
        // base with a trailing slash plus "jobs" gives that base followed by jobs, while a base
        // without one runs the two words together.
        url = Navigator.baseUrl + rules;
        logDebug(getClass().getSimpleName(), "Execute: url:" + url);
        try {
            // GET goes through GetRequest, which has a setEntity method, so the JSON parameters
            // travel as a request body even on GET; the standard HttpGet in this HTTP library does
            // not accept a body.
            if (method.equals("GET")) {
                Navigator.currentRequest = new GetRequest(url);
                if (getParams != null) {
                    // The body is the JSON text of getParams encoded as UTF-8; the Content-Type
                    // header is added separately after the method branches.
                    StringEntity getParamsEntity = new StringEntity(getParams.toString(), HTTP.UTF_8);
                    ((GetRequest) Navigator.currentRequest).setEntity(getParamsEntity);
                    logDebug(getClass().getSimpleName(), "Execute: GetParams:" + getParams.toString());
                }
            } else if (method.equals("POST")) {
                // POST, PUT and DELETE follow the same pattern, each sending the same JSON text as
                // its body when getParams is not null.
                Navigator.currentRequest = new HttpPost(url);
                if (getParams != null) {
                    StringEntity postParamsEntity = new StringEntity(getParams.toString(), HTTP.UTF_8);
                    ((HttpPost) Navigator.currentRequest).setEntity(postParamsEntity);
                    logDebug(getClass().getSimpleName(), "Execute: postParams:" + getParams.toString());
                }
            } else if (method.equals("PUT")) {
                Navigator.currentRequest = new HttpPut(url);
                if (getParams != null) {
                    StringEntity putParamsEntity = new StringEntity(getParams.toString(), HTTP.UTF_8);
                    ((HttpPut) Navigator.currentRequest).setEntity(putParamsEntity);
                    logDebug(getClass().getSimpleName(), "Execute: putParams:" + getParams.toString());
                }
            } else if (method.equals("DELETE")) {
                // DeleteRequest is used because the library's own HttpDelete cannot carry a body,
                // and the cast below calls setEntity on it.
                Navigator.currentRequest = new DeleteRequest(url);
                if (getParams != null) {
                    StringEntity DeleteParamsEntity = new StringEntity(getParams.toString(), HTTP.UTF_8);
                    ((DeleteRequest) Navigator.currentRequest).setEntity(DeleteParamsEntity);
                    logDebug(getClass().getSimpleName(), "Execute: DeleteParams:" + getParams.toString());
                }
            }
        } catch (UnsupportedCharsetException uee) {
            // UTF-8 is a charset that every Java platform must support, so this path is not
            // expected in practice; wrapping the exception makes it an unchecked failure of
            // execute.
            throw new IllegalStateException(uee);
        }
        // Added after the method branch so it applies to all four methods. addHeader appends
        // rather than replaces, so a caller header named Content-Type would be sent as a second
        // header alongside this one.
        Navigator.currentRequest.addHeader("Content-Type", "application/json");
        // A null header list is allowed and simply skips this loop; caller headers go out in list
        // order.
        if (headers != null)
            for (NameValuePair h : headers) {
                Navigator.currentRequest.addHeader(h.getName(), h.getValue());
                logDebug(getClass().getSimpleName(), "Execute: Header Params: " + h.getName() + ":" + h.getValue());
            }

        // These headers are read fresh on every call from Navigator and the Android Build
        // constants, so a change of language in appPrefs is sent with the very next request.
        Navigator.currentRequest.addHeader("deviceId", Navigator.deviceId);
        Navigator.currentRequest.addHeader("deviceMake", Build.MANUFACTURER);
        Navigator.currentRequest.addHeader("deviceModel", Build.MODEL);
        Navigator.currentRequest.addHeader("deviceOS", "android");
        Navigator.currentRequest.addHeader("deviceResolution", Navigator.getScreenResolution(Navigator.currentContext));
        Navigator.currentRequest.addHeader("device_osVersion", Build.VERSION.RELEASE);
        // An empty string is sent when no lang preference has been saved yet.
        Navigator.currentRequest.addHeader("lang", Navigator.appPrefs.getString("lang", ""));
        Navigator.currentRequest.addHeader("appVersion", Navigator.getAppVersion());
        Navigator.currentRequest.addHeader("appVersionCode", Navigator.getAppVersionCode());

        // A new client is created for each request and replaces the previous one on
        // Navigator.httpClient, so no connection or cookie state carries over from one execute
        // call to the next.
        HttpParams httpParameters = new BasicHttpParams();
        // Both limits are 30000 milliseconds, which is 30 seconds: one for opening the connection
        // and one for waiting on data from the socket. Either timeout surfaces as an IOException
        // and lands in the catch at the end of execute.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
        HttpConnectionParams.setSoTimeout(httpParameters, 30000);
        Navigator.httpClient = new DefaultHttpClient(httpParameters);
        try {

            // This call blocks until the reply arrives or a timeout fires, so execute must run off
            // the main thread, where Android refuses network access.
            HttpResponse httpResponse = Navigator.httpClient.execute(Navigator.currentRequest);
            this.statusCode = httpResponse.getStatusLine().getStatusCode();
            this.reasonPhrase = httpResponse.getStatusLine().getReasonPhrase();
            // Only 200 is handled as a reply; any other status, including other 2xx codes such as
            // 201 or 204, goes to default and is reported as server_unreachable with code 0.
            switch (this.statusCode) {
                case 200:
                    HttpEntity entity = httpResponse.getEntity();
                    // A 200 reply without an entity is treated the same way as a failed request.
                    if (entity != null) {
                        InputStream instream = entity.getContent();
                        // readStream appends a newline after every line, and trim then removes the
                        // final one, so a body of {"code":"11"} followed by a newline becomes
                        // exactly {"code":"11"}.
                        this.responseBody = readStream(instream);
                        this.responseBody = this.responseBody.trim();
                        // A 200 reply whose body is not JSON, such as an HTML page, sets code 0
                        // below instead of being parsed.
                        if (isValidJson(this.responseBody)) {
                            logDebug(getClass().getSimpleName(), "Execute: response: " + this.responseBody);
                            // Thread.interrupted tests the current thread and also clears its
                            // interrupt flag. The flag is set when the running task is cancelled
                            // with cancel(true), as the code-51 path does, so a reply that arrives
                            // after cancellation is dropped here.
                            if (Thread.interrupted()) {
                                // With an existing dialog it is dismissed through dismissDialog's
                                // checks; with none, a new Dialog is created and stored but not
                                // shown.
                                if (Navigator.progressDialog != null) {
                                    dismissDialog(Navigator.progressDialog);
                                } else {
                                    Navigator.progressDialog = new Dialog(Navigator.currentContext);
                                }
                                // Clearing the shared task and reporting code 0 makes the dropped
                                // reply look like an unreachable server to whatever reads
                                // apiResponse.
                                Navigator.currentTask = null;
                                Navigator.apiResponse.code = 0;
                                Navigator.apiResponse.message = Navigator.currentContext.getResources().getString(R.string.server_unreachable);
                                return null;
                            }
                            // logout responses need no further handling
                            if (Navigator.requestTag.equalsIgnoreCase(Navigator.currentContext.getResources().getString(R.string.rest_logOut))) {
                                // Returns before the body is parsed, so apiResponse keeps the code
                                // and message left by the previous call.
                                return null;
                            }
                            // Replies come in two shapes, code, msg and data either nested under
                            // "response" or at the top level, and both end up in the response
                            // field read below.
                            root = new JSONObject(this.responseBody);
                            if (root.has("response"))
                                response = root.getJSONObject("response");
                            else
                                response = new JSONObject(this.responseBody);
                            // getString also turns a JSON number into text, so code 11 and code
                            // "11" both give 11. A reply without code throws JSONException out of
                            // execute, and text that is not a number throws NumberFormatException;
                            // neither is caught here.
                            Navigator.apiResponse.code = Integer.valueOf(response.getString("code"));
                            // apiName is replaced only when the reply carries one, so a reply
                            // without it is routed by the apiName of the previous call.
                            if (response.has("apiName")) {
                                Navigator.apiResponse.apiName = response.getString("apiName");
                            }
                            // A reply without msg still reports the server_unreachable text, even
                            // when its code is 11.
                            if (response.has("msg")) {
                                Navigator.apiResponse.message = response.getString("msg");
                            } else {
                                Navigator.apiResponse.message = Navigator.currentContext.getString(R.string.server_unreachable);

                            }
                            // 11 means success and runs the apiName branch; 51 starts session
                            // expiry; any other code leaves the shared lists untouched, and the
                            // caller sees the server's code and msg.
                            if (Navigator.apiResponse.code == 11) {
                                // lastRequestStatus is set only on this success path; other codes
                                // leave whatever value it had.
                                Navigator.lastRequestStatus = Navigator.RequestStatus.SUCCESS;
                                // heartbeat clears settingsPrefs and the cached jobs, profile and
                                // companies first, then refills them from data. Companies are
                                // parsed here, and when a userId is stored saveSessionData clears
                                // and parses compList again, so the list ends with one copy either
                                // way.
                                if (Navigator.apiResponse.apiName.equals("heartbeat")) {
                                    Navigator.settingsPrefs.edit().clear().commit();
                                    Navigator.companyProfile.jobs.clear();
                                    Navigator.companyProfile.profile.clear();
                                    Navigator.companyProfile.companies.clear();
                                    // heartbeat replies must carry a data object; getJSONObject
                                    // throws JSONException out of execute when it is missing.
                                    if (response.getJSONObject("data").has("compList"))
                                        parseCompanies(response.getJSONObject("data").getJSONArray("compList"));
                                    // Both counts are written to userPrefs, falling back to 0 when
                                    // data does not carry them, so an earlier count does not
                                    // linger.
                                    updateCartCount(response);
                                    updatePendingInvoices(response);
                                    // Stored as an int, so the value must be numeric text such as
                                    // "42"; anything else throws NumberFormatException out of
                                    // execute.
                                    if (response.getJSONObject("data").has("appversion_code")) {
                                        Navigator.appPrefs.edit().putInt("appversion_code", Integer.valueOf(response.getJSONObject("data").getString("appversion_code"))).commit();
                                    }
                                    if (response.getJSONObject("data").has("app_install_msg")) {
                                        Navigator.appPrefs.edit().putString("app_install_msg", response.getJSONObject("data").getString("app_install_msg")).commit();
                                    }
                                    // Reset to an empty string when absent so a message from an
                                    // earlier reply is not shown again.
                                    if (response.getJSONObject("data").has("paymentMsgShort"))
                                        Navigator.paymentMsgShort = response.getJSONObject("data").getString("paymentMsgShort");
                                    else
                                        Navigator.paymentMsgShort = "";
                                    if (response.has("data"))
                                        saveAccountInfo(response.getJSONObject("data"));
                                    // appSettings is required here. Because settingsPrefs was
                                    // cleared at the start of this branch, a key the server stops
                                    // sending disappears, and every copied value is stored as a
                                    // string with its own commit.
                                    JSONObject appSettings = response.getJSONObject("data").getJSONObject("appSettings");
                                    Iterator<?> keys = appSettings.keys();
                                    while (keys.hasNext()) {
                                        String key = (String) keys.next();
                                        String value = appSettings.getString(key);
                                        Navigator.settingsPrefs.edit().putString(key, value).commit();
                                    }
                                    // Stores the keys found under liSettings, twSettings and
                                    // fbSettings in appPrefs; a JSON error there is printed and
                                    // does not stop heartbeat handling.
                                    saveSocialSettings(response.getJSONObject("data"));
                                    // saveSessionData runs only after some earlier login or
                                    // register has stored a userId, because that helper itself
                                    // writes userId into userPrefs.
                                    if (!Navigator.userPrefs.getString("userId", "").equals(""))
                                        saveSessionData(response, Navigator.apiResponse.apiName);
                                    // Both counters are kept as the server's text and change only
                                    // when the reply carries them.
                                    if (response.getJSONObject("data").has("total_invoices")) {
                                        Navigator.totalInvoices = response.getJSONObject("data").getString("total_invoices");
                                    }
                                    if (response.getJSONObject("data").has("totjobscount")) {
                                        Navigator.totalJobsCount = response.getJSONObject("data").getString("totjobscount");
                                    }
                                } else if (Navigator.apiResponse.apiName.equals("getUserWallet")) {
                                    // The wallet reply carries the same userData and companyData
                                    // shape that saveAccountInfo reads during heartbeat and login.
                                    if (response.has("data"))
                                        saveAccountInfo(response.getJSONObject("data"));
                                } else if (Navigator.apiResponse.apiName.equals("addPhoto")) {
                                    // The photo name goes at the top level of the reply rather
                                    // than under data; a missing key throws JSONException.
                                    String photoName = response.getString("photo");
                                    Navigator.companyProfile.profile.setPhoto(photoName);
                                } else if (Navigator.apiResponse.apiName.equals("photo")) {
                                    String photoName = response.getString("photo");
                                    Navigator.companyProfile.profile.setPhoto(photoName);
                                    // The photo branch also updates a loaded seeker form, so an
                                    // open profile screen and the company profile show the same
                                    // picture.
                                    if (Navigator.seekerForm != null)
                                        Navigator.seekerForm.setPictureUrl(photoName);
                                } else if (Navigator.apiResponse.apiName.equals("saveJob")) {
                                    // The saved job's data object is handed back to the caller
                                    // through the jobData field.
                                    jobData = response.getJSONObject("data");
                                } else if (Navigator.apiResponse.apiName.equals("deactivatejob")) {
                                    //Nothing to do here
                                } else if (Navigator.apiResponse.apiName.equals("updateDefaultCompany")) {
                                    // Switching the default company drops the cached jobs and
                                    // profile and flags the dashboard and menu for rebuilding.
                                    Navigator.companyProfile.jobs.clear();
                                    Navigator.companyProfile.profile.clear();
                                    Navigator.reloadDashboard = true;
                                    // Passing "updateDefaultCompany" makes saveSessionData keep
                                    // the current CompanyProfile, not create a new one, and skip
                                    // storing user_id. The "result" object must contain data,
                                    // rights, compCount, totjobscount and cvCount for that helper
                                    // to finish.
                                    saveSessionData(response.getJSONObject("result"), "updateDefaultCompany");
                                    Navigator.menuChanged = true;
                                } else if (Navigator.apiResponse.apiName.equals("jobApplicants")) {
                                    // Absent keys stay as empty strings, which fail every equality
                                    // test below.
                                    String packageCode = "", isPaid = "", jobStatus = "", jobPackage = "";
                                    if (response.has("jobPackageCode"))
                                        packageCode = response.getString("jobPackageCode");
                                    if (response.has("isPaid"))
                                        isPaid = response.getString("isPaid");
                                    if (response.has("jobStatus"))
                                        jobStatus = response.getString("jobStatus");
                                    if (response.has("jobPackage"))
                                        jobPackage = response.getString("jobPackage");
                                    // FFJIMExpired is set only when jobPackage is anything but
                                    // "basic" in any case, isPaid is exactly "N" and jobStatus is
                                    // exactly "inActive". For example "Premium", "N", "inActive"
                                    // sets it, while "BASIC", "N", "inActive" does not. statusFlag
                                    // is never reset here, so it keeps whatever an earlier call
                                    // left.
                                    if (!jobPackage.equalsIgnoreCase("basic")) {
                                        if (isPaid.equals("N")) {
                                            if (jobStatus.equals("inActive")) {
                                                Navigator.apiResponse.statusFlag = "FFJIMExpired";
                                            }
                                        }
                                    }
                                    // With data present, totApp is required, while totShortLst and
                                    // totInstaLst are optional and leave their counters unchanged
                                    // when absent.
                                    if (response.has("data")) {
                                        JSONArray appData = response.getJSONArray("data");
                                        // The list is emptied only for a non-empty page requested
                                        // with the fromSearch tag; other tags append the new rows
                                        // to what Navigator.applicants already holds.
                                        if (appData.length() > 0) {
                                            if (Navigator.requestTag.equals("fromSearch"))
                                                Navigator.applicants.clear();
                                        }
                                        // The apiName "jobApplicants" is passed as the list type,
                                        // which makes parseApplicants add the rows to
                                        // Navigator.applicants.
                                        parseApplicants(appData, Navigator.apiResponse.apiName);
                                        Navigator.totalApplicants = Integer.valueOf(response.getString("totApp"));
                                        if (response.has("totShortLst"))
                                            Navigator.totalShortlisted = Integer.valueOf(response.getString("totShortLst"));
                                        if (response.has("totInstaLst"))
                                            Navigator.totalInstamatch = Integer.valueOf(response.getString("totInstaLst"));
                                    } else {
                                        // A reply with no data array marks applicantsNotFound only
                                        // for fromSearch requests.
                                        if (Navigator.requestTag.equals("fromSearch"))
                                            Navigator.apiResponse.statusFlag = "applicantsNotFound";
                                    }

                                } else if (Navigator.apiResponse.apiName.equals("ccPayment")) {
                                    // The payment portal and transaction id are stored only when
                                    // present; inProgress is cleared either way.
                                    if (response.has("PaymentPortal"))
                                        Navigator.creditCardPayment.setPaymentPortal(response.getString("PaymentPortal"));
                                    if (response.has("TransactionID"))
                                        Navigator.creditCardPayment.setTransactionId(response.getString("TransactionID"));
                                    Navigator.apiResponse.inProgress = false;

                                } else if (Navigator.apiResponse.apiName.equals("shortlist")) {
                                    // Same flag and counter handling as jobApplicants, but the
                                    // rows go to Navigator.shortlistedApplicants through the list
                                    // type "jobShortListApplicants".
                                    String packageCode = "", isPaid = "", jobStatus = "", jobPackage = "";
                                    if (response.has("jobPackageCode"))
                                        packageCode = response.getString("jobPackageCode");
                                    if (response.has("isPaid"))
                                        isPaid = response.getString("isPaid");
                                    if (response.has("jobStatus"))
                                        jobStatus = response.getString("jobStatus");
                                    if (response.has("jobPackage"))
                                        jobPackage = response.getString("jobPackage");
                                    if (!jobPackage.equalsIgnoreCase("basic")) {
                                        if (isPaid.equals("N")) {
                                            if (jobStatus.equals("inActive")) {
                                                Navigator.apiResponse.statusFlag = "FFJIMExpired";
                                            }
                                        }
                                    }
                                    if (response.has("data")) {
                                        JSONArray appData = response.getJSONArray("data");
                                        if (appData.length() > 0) {
                                            if (Navigator.requestTag.equals("fromSearch"))
                                                Navigator.shortlistedApplicants.clear();
                                        }
                                        // The list type, not the apiName, decides where
                                        // parseApplicants adds the rows.
                                        parseApplicants(appData, "jobShortListApplicants");
                                        Navigator.totalApplicants = Integer.valueOf(response.getString("totApp"));
                                        if (response.has("totShortLst"))
                                            Navigator.totalShortlisted = Integer.valueOf(response.getString("totShortLst"));
                                        if (response.has("totInstaLst"))
                                            Navigator.totalInstamatch = Integer.valueOf(response.getString("totInstaLst"));
                                    } else {
                                        if (Navigator.requestTag.equals("fromSearch"))
                                            Navigator.apiResponse.statusFlag = "applicantsNotFound";
                                    }
                                } else if (Navigator.apiResponse.apiName.equals("instamatch")) {
                                    // Same again for instamatch, routed to
                                    // Navigator.instamatchApplicants through the list type
                                    // "jobInstamatch".
                                    String packageCode = "", isPaid = "", jobStatus = "", jobPackage = "";
                                    if (response.has("jobPackageCode"))
                                        packageCode = response.getString("jobPackageCode");
                                    if (response.has("isPaid"))
                                        isPaid = response.getString("isPaid");
                                    if (response.has("jobStatus"))
                                        jobStatus = response.getString("jobStatus");
                                    if (response.has("jobPackage"))
                                        jobPackage = response.getString("jobPackage");
                                    if (!jobPackage.equalsIgnoreCase("basic")) {
                                        if (isPaid.equals("N")) {
                                            if (jobStatus.equals("inActive")) {
                                                Navigator.apiResponse.statusFlag = "FFJIMExpired";
                                            }
                                        }
                                    }
                                    if (response.has("data")) {
                                        JSONArray appData = response.getJSONArray("data");
                                        if (appData.length() > 0) {
                                            if (Navigator.requestTag.equals("fromSearch"))
                                                Navigator.instamatchApplicants.clear();
                                        }
                                        parseApplicants(appData, "jobInstamatch");
                                        Navigator.totalApplicants = Integer.valueOf(response.getString("totApp"));
                                        if (response.has("totShortLst"))
                                            Navigator.totalShortlisted = Integer.valueOf(response.getString("totShortLst"));
                                        if (response.has("totInstaLst"))
                                            Navigator.totalInstamatch = Integer.valueOf(response.getString("totInstaLst"));
                                    } else {
                                        if (Navigator.requestTag.equals("fromSearch"))
                                            Navigator.apiResponse.statusFlag = "applicantsNotFound";
                                    }
                                } else if (Navigator.apiResponse.apiName.equals("createInvoice")) {
                                    // Returns at once with the untouched reply text in
                                    // rawResponse, so the caller reads fields this client does not
                                    // parse.
                                    Navigator.apiResponse.inProgress = false;
                                    Navigator.apiResponse.rawResponse = this.responseBody;
                                    return Navigator.apiResponse;
                                } else if (Navigator.apiResponse.apiName.equals("getInvoices")) {
                                    // Cleared even when the reply has no data, in which case the
                                    // list stays empty and inProgress is left as it was.
                                    Navigator.invoices.clear();
                                    if (response.has("data")) {
                                        JSONArray invoices = response.getJSONArray("data");
                                        for (int i = 0; i < invoices.length(); i++) {
                                            JSONObject invoice = (JSONObject) invoices.get(i);
                                            Invoice y = new Invoice();
                                            y.setAmount(invoice.getString("amount"));
                                            y.setDate(invoice.getString("date"));
                                            y.setStatus(invoice.getString("status"));
                                            y.setInvoiceNumber(invoice.getString("invoiceNumber"));
                                            Navigator.invoices.add(y);
                                        }
                                        // inProgress is cleared only after at least a data array
                                        // was read; amount, date, status and invoiceNumber are
                                        // required in every invoice.
                                        Navigator.apiResponse.inProgress = false;
                                    }
                                } else if (Navigator.apiResponse.apiName.equals("addBankDetails")) {
                                    // code is read again as text. This branch runs only when the
                                    // numeric code is 11, so a code of "11" passes the test below,
                                    // while "011" parses to 11 above but fails this text
                                    // comparison.
                                    code = "";
                                    if (response.has("code")) {
                                        code = response.getString("code");
                                    }
                                    if (code.equalsIgnoreCase("11")) {
                                        if (response.has("data")) {
                                            JSONObject userData = response.getJSONObject("data");
                                            saveAccountInfo(userData);
                                            // Set after saveAccountInfo, so it overrides any
                                            // isVerified value that userData carried.
                                            Navigator.walletVerified = "n";
                                            if (userData.has("SCBUsers"))
                                                Navigator.scbUsers = userData.getString("SCBUsers");
                                        }
                                        Navigator.apiResponse.inProgress = false;
                                    }
                                } else if (Navigator.apiResponse.apiName.equals("getBanks")) {
                                    // Banks are replaced only when data is present and the text
                                    // code is not "00".
                                    code = "";
                                    if (response.has("code")) {
                                        code = response.getString("code");
                                    }
                                    if (response.has("data")) {
                                        if (!(code.equalsIgnoreCase("00"))) {
                                            JSONArray banks = response.getJSONArray("data");
                                            Navigator.banks.clear();
                                            for (int i = 0; i < banks.length(); i++) {
                                                JSONObject bank = (JSONObject) banks.get(i);
                                                // Each bank becomes a TextGroup: first holds
                                                // bank_name, second bank_code, third
                                                // online_banking_url, and its items hold one
                                                // TextPair of account_format and account_format_desc
                                                // per allowed format.
                                                TextGroup b = new TextGroup();
                                                b.setFirst(bank.getString("bank_name"));
                                                b.setSecond(bank.getString("bank_code"));
                                                b.setThird(bank.getString("online_banking_url"));
                                                // account_formats and the keys above are required; a
                                                // bank missing one throws JSONException out of
                                                // execute after the list was cleared, leaving only
                                                // the banks read before it.
                                                JSONArray acFormats = bank.getJSONArray("account_formats");
                                                List<TextPair> a = new ArrayList<>();
                                                for (int j = 0; j < acFormats.length(); j++) {
                                                    TextPair ac = new TextPair();
                                                    JSONObject acFormat = (JSONObject) acFormats.get(j);
                                                    ac.setFirst(acFormat.getString("account_format"));
                                                    ac.setSecond(acFormat.getString("account_format_desc"));
                                                    a.add(ac);
                                                }
                                                b.setItems(a);
                                                Navigator.banks.add(b);
                                            }
                                            Navigator.apiResponse.inProgress = false;
                                        }
                                    }
                                } else if (Navigator.apiResponse.apiName.equals("getcomments")) {
                                    // Cleared even without data, so a reply without comments shows
                                    // an empty list.
                                    Navigator.comments.clear();
                                    if (response.has("data")) {
                                        JSONArray commentDetail = response.getJSONArray("data");
                                        parseComments(commentDetail);
                                    }
                                } else if (Navigator.apiResponse.apiName.equals("addcomments")) {
                                    // addcomments returns the refreshed comment list under
                                    // commData rather than data.
                                    Navigator.comments.clear();
                                    if (response.has("commData")) {
                                        Navigator.comments.clear();
                                        JSONArray commentDetail = response.getJSONArray("commData");
                                        parseComments(commentDetail);
                                    }
                                } else if (Navigator.apiResponse.apiName.equals("monthlist")) {
                                    // Appended without clearing, so calling monthlist twice lists
                                    // the same jobs twice.
                                    JSONArray jobs = response.getJSONObject("data").getJSONArray("jobs");
                                    for (int i = 0; i < jobs.length(); i++) {
                                        JSONObject job = jobs.getJSONObject(i);
                                        Session s = new Session();
                                        s.setId(job.getString("jid"));
                                        s.setTitle(job.getString("title"));
                                        Navigator.monthJobs.add(s);
                                    }
                                } else if (Navigator.apiResponse.apiName.equals("seekerInfo")) {
                                    // Clearing the old form and then nulling the shared reference
                                    // means that while this branch runs, other code sees no seeker
                                    // form at all.
                                    if (Navigator.seekerForm != null)
                                        Navigator.seekerForm.clear();
                                    Navigator.seekerForm = null;
                                    JSONObject data = response.getJSONObject("data");
                                    // data, personal and cvInfo are required; each personal field
                                    // is copied only when present, so missing ones keep the Form's
                                    // defaults.
                                    JSONObject personal = data.getJSONObject("personal");

                                    if (personal.has("name"))
                                        seeker.setName(personal.getString("name"));
                                    if (personal.has("photo"))
                                        seeker.setPictureUrl(personal.getString("photo"));
                                    if (personal.has("sex"))
                                        seeker.setGender(personal.getString("sex"));
                                    if (personal.has("maritalStatus"))
                                        seeker.setMaritalStatus(personal.getString("maritalStatus"));
                                    if (personal.has("expSal"))
                                        seeker.setExpectedSalary(personal.getString("expSal"));
                                    if (personal.has("sumDetail"))
                                        seeker.setSummary(personal.getString("sumDetail"));
                                    if (personal.has("mobile"))
                                        seeker.setMobile(personal.getString("mobile"));
                                    if (personal.has("phone"))
                                        seeker.setPhone(personal.getString("phone"));
                                    if (personal.has("email_address"))
                                        seeker.setEmail(personal.getString("email_address"));
                                    if (personal.has("dobirth"))
                                        seeker.setDateOfBirth(personal.getString("dobirth"));
                                    if (personal.has("nationality"))
                                        seeker.setNationality(personal.getString("nationality"));
                                    if (personal.has("country"))
                                        seeker.setProvince(personal.getString("country"));
                                    if (personal.has("city"))
                                        seeker.setCity(personal.getString("city"));
                                    if (personal.has("address"))
                                        seeker.setAddress(personal.getString("address"));
                                    if (personal.has("iqama_status"))
                                        seeker.setIqamaStatus(personal.getString("iqama_status"));
                                    if (personal.has("totExperience"))
                                        seeker.setTotalExperience(personal.getString("totExperience"));

                                    JSONObject cvInfo = data.getJSONObject("cvInfo");
                                    if (cvInfo.has("rating"))
                                        seeker.setRating(cvInfo.getString("rating"));
                                    // The sections are parsed after the personal fields; each
                                    // parser adds to the seeker Form and stops quietly at its
                                    // first bad row.
                                    if (data.has("employment"))
                                        parseEmployment(data.getJSONObject("employment"));
                                    if (data.has("education"))
                                        parseEducation(data.getJSONObject("education"));
                                    if (data.has("langData"))
                                        parseLanguages(data.getJSONArray("langData"));
                                    if (data.has("skillData"))
                                        parseSkills(data.getJSONArray("skillData"));
                                    // The filled Form is published only here, after every section
                                    // was parsed.
                                    Navigator.seekerForm = seeker;
                                } else if (Navigator.apiResponse.apiName.equals("shortlistCV")) {
                                } else if (Navigator.apiResponse.apiName.equals("downloadCv")) {
                                } else if (Navigator.apiResponse.apiName.equals("rateResume")) {
                                    // Requires a loaded seeker form; when Navigator.seekerForm is
                                    // null this throws NullPointerException out of execute.
                                    String rating = response.getJSONObject("data").getString("avgRating");
                                    Navigator.seekerForm.setRating(rating);
                                } else if (Navigator.apiResponse.apiName.equals("cvDownload")) {
                                    // fileUrl is required at the top level of the reply.
                                    Navigator.cvFileUrl = response.getString("fileUrl");
                                } else if (Navigator.apiResponse.apiName.equals("cvSearch")) {
                                    // isProduct "N" empties all three applicant lists; an absent
                                    // isProduct is recorded as "Y".
                                    if (response.has("isProduct")) {
                                        Navigator.companyProfile.rights.put("isProduct", response.getString("isProduct"));
                                        if (Navigator.companyProfile.rights.get("isProduct").equals("N")) {
                                            Navigator.applicants.clear();
                                            Navigator.instamatchApplicants.clear();
                                            Navigator.shortlistedApplicants.clear();
                                        }
                                    } else {
                                        Navigator.companyProfile.rights.put("isProduct", "Y");
                                    }

                                    if (response.has("data")) {
                                        JSONArray appData = response.getJSONArray("data");
                                        // Like jobApplicants, but both search tags empty the list
                                        // for a non-empty page, and the total comes from totCount
                                        // instead of totApp.
                                        if (appData.length() > 0) {
                                            if (Navigator.requestTag.equals("fromSearchWithoutFilter") || Navigator.requestTag.equals("fromSearch"))
                                                Navigator.applicants.clear();
                                        }
                                        parseApplicants(appData, "jobApplicants");
                                        Navigator.totalApplicants = Integer.valueOf(response.getString("totCount"));

                                    } else {
                                        // Here applicantsNotFound is set only for
                                        // fromSearchWithoutFilter; a fromSearch request with no
                                        // data leaves statusFlag unchanged.
                                        if (Navigator.requestTag.equals("fromSearchWithoutFilter"))
                                            Navigator.apiResponse.statusFlag = "applicantsNotFound";
                                    }

                                } else if (Navigator.apiResponse.apiName.equals("activateProduct")) {
                                    // inProgress is cleared only when the reply's code text equals
                                    // "11" in any case; the balance is stored whenever
                                    // walletBalance is present.
                                    code = "";
                                    if (response.has("code") && response.getString("code").equalsIgnoreCase("11")) {
                                        Navigator.apiResponse.inProgress = false;
                                    }
                                    if (response.has("walletBalance")) {
                                        Navigator.userPrefs.edit().putString("balance", response.getString("walletBalance")).commit();
                                    }
                                } else if (Navigator.apiResponse.apiName.equals("usSaveJob")) {
                                    // Same as saveJob: the data object is handed to the caller
                                    // through jobData.
                                    jobData = response.getJSONObject("data");
                                } else if (Navigator.apiResponse.apiName.equals("login") || Navigator.apiResponse.apiName.equals("register")) {
                                    // A new CompanyProfile drops every cached job, right and
                                    // profile from an earlier session before the reply is read.
                                    Navigator.companyProfile = new CompanyProfile();
                                    if (response.getJSONObject("data").has("compList"))
                                        parseCompanies(response.getJSONObject("data").getJSONArray("compList"));
                                    updateCartCount(response);
                                    updatePendingInvoices(response);
                                    if (response.getJSONObject("data").has("totjobscount")) {
                                        Navigator.totalJobsCount = response.getJSONObject("data").getString("totjobscount");
                                    }
                                    // saveSessionData creates yet another CompanyProfile for login
                                    // and register, clears companies and parses compList again, so
                                    // the companies added just above are rebuilt inside that
                                    // helper.
                                    saveSessionData(response, Navigator.apiResponse.apiName);
                                    saveAccountInfo(response.getJSONObject("data"));
                                } else if (Navigator.apiResponse.apiName.equals("jobs")) {
                                    // reloadJobs is consumed once: it is reset to false and the
                                    // cached jobs are cleared before the new page is appended.
                                    if (Navigator.userPrefs.getBoolean("reloadJobs", false)) {
                                        Navigator.userPrefs.edit().putBoolean("reloadJobs", false).commit();
                                        Navigator.companyProfile.jobs.clear();
                                    }
                                    // data.jobs is required; parseJobs appends to
                                    // Navigator.companyProfile.jobs and stops quietly at the first
                                    // job missing a required key.
                                    parseJobs(response.getJSONObject("data").getJSONArray("jobs"));
                                } else if (Navigator.apiResponse.apiName.equals("copyjob")) {
                                    try {
                                        // Any exception while building the copy, including a
                                        // missing data object, is swallowed and the job is simply
                                        // not added.
                                        JSONObject jobDetail = response.getJSONObject("data");
                                        JobPosting jp = new JobPosting();
                                        if (jobDetail.has("company_id")) {

                                            jp.setCompanyId(jobDetail.getString("company_id"));
                                        }
                                        if (jobDetail.has("company_name")) {
                                            // Html.fromHtml turns markup and entities into plain
                                            // text, so a name sent as "A&amp;B" is stored as
                                            // "A&B".
                                            jp.setCompanyName(Html.fromHtml(jobDetail.getString("company_name")).toString());
                                        }
                                        if (jobDetail.has("jid")) {
                                            jp.setJobId(jobDetail.getString("jid"));
                                        }
                                        if (jobDetail.has("title")) {
                                            jp.setTitle(jobDetail.getString("title"));
                                        }
                                        if (jobDetail.has("city")) {
                                            jp.setCity(jobDetail.getString("city"));
                                        }
                                        if (jobDetail.has("totAppCount")) {
                                            jp.setApplicantCount(jobDetail.getString("totAppCount"));
                                        }
                                        if (jobDetail.has("totShortLst")) {
                                            jp.setShortlistCount((jobDetail.getString("totShortLst")));
                                        }
                                        if (jobDetail.has("is_approve")) {
                                            jp.setApproved(jobDetail.getString("is_approve"));
                                        }
                                        if (jobDetail.has("is_active")) {
                                            jp.setActive((jobDetail.getString("is_active")));
                                        }
                                        if (jobDetail.has("filterData")) {
                                            jp.setFilterData(jobDetail.getString("filterData"));
                                        }
                                        if (jobDetail.has("jobPackage")) {
                                            jp.setJobPackage(jobDetail.getString("jobPackage"));
                                        }
                                        if (jobDetail.has("jobPackageCode")) {
                                            jp.setJobPackageCode(jobDetail.getString("jobPackageCode"));
                                        }
                                        if (jobDetail.has("displayDate")) {
                                            jp.setDisplayDate(jobDetail.getString("displayDate"));
                                        }
                                        if (jobDetail.has("description")) {
                                            jp.setDescription(jobDetail.getString("description"));
                                        }
                                        if (jobDetail.has("url")) {
                                            jp.setUrl(jobDetail.getString("url"));
                                        }
                                        if (jobDetail.has("shareUrlText")) {
                                            jp.setShareUrlText(jobDetail.getString("shareUrlText"));
                                        }
                                        if (jobDetail.has("isPaid")) {
                                            jp.setPaid(jobDetail.getString("isPaid"));
                                        }
                                        if (jobDetail.has("jobStatus")) {
                                            jp.setJobStatus(jobDetail.getString("jobStatus"));
                                        }
                                        // Inserted at index 0 so the copied job appears first in
                                        // the cached list.
                                        Navigator.companyProfile.jobs.add(0, jp);
                                    } catch (Exception ignored) {

                                    }
                                } else if (Navigator.apiResponse.apiName.equals("employerCompany")) {
                                    // Appended without clearing, unlike the heartbeat and login
                                    // paths, which clear companies first.
                                    JSONArray companies = response.getJSONArray("data");
                                    parseCompanies(companies);
                                } else if (Navigator.apiResponse.apiName.equals("updatecompany")) {
                                    // data is required; every company field is copied only when
                                    // present, so absent ones keep the AddressForm defaults.
                                    JSONObject companyDetail = response.getJSONObject("data");
                                    AddressForm ad = new AddressForm();

                                    if (companyDetail.has("company_id")) {
                                        ad.setId(companyDetail.getString("company_id"));
                                    }
                                    if (companyDetail.has("company_name")) {
                                        ad.setCompanyName(Html.fromHtml(companyDetail.getString("company_name")).toString());
                                    }
                                    if (companyDetail.has("company_name_en")) {
                                        ad.setCompanyNameEn(companyDetail.getString("company_name_en"));
                                    }
                                    if (companyDetail.has("company_name_ar")) {
                                        ad.setCompanyNameAr((companyDetail.getString("company_name_ar")));
                                    }
                                    if (companyDetail.has("city")) {
                                        ad.setCountry(companyDetail.getString("city"));
                                    }
                                    if (companyDetail.has("country")) {
                                        ad.setCountry(companyDetail.getString("country"));
                                    }
                                    if (companyDetail.has("state")) {
                                        ad.setState(companyDetail.getString("state"));
                                    }
                                    if (companyDetail.has("company_address")) {
                                        ad.setCompanyAddress(companyDetail.getString("company_address"));
                                    }
                                    if (companyDetail.has("company_image")) {
                                        ad.setCompanyImage(companyDetail.getString("company_image"));
                                    }
                                    if (companyDetail.has("hrName")) {
                                        ad.setHrName(companyDetail.getString("hrName"));
                                    }
                                    if (companyDetail.has("designation")) {
                                        ad.setJobDesignation(companyDetail.getString("designation"));
                                    }
                                    if (companyDetail.has("designation_id")) {
                                        ad.setJobRole(companyDetail.getString("designation_id"));
                                    }
                                    if (companyDetail.has("ceoName")) {
                                        ad.setCeoName(companyDetail.getString("ceoName"));
                                    }
                                    if (companyDetail.has("phone")) {
                                        ad.setPhone(companyDetail.getString("phone"));
                                    }
                                    if (companyDetail.has("company_detail")) {
                                        ad.setDescription(companyDetail.getString("company_detail"));
                                    }
                                    if (companyDetail.has("contact_name")) {
                                        ad.setContactName(companyDetail.getString("contact_name"));
                                    }
                                    if (companyDetail.has("noOffices")) {
                                        ad.setNoOfOffices(companyDetail.getString("noOffices"));
                                    }
                                    if (companyDetail.has("ppsp")) {
                                        ad.setProduct(companyDetail.getString("ppsp"));
                                    }
                                    if (companyDetail.has("cp_latlong")) {
                                        ad.setLatLong(companyDetail.getString("cp_latlong"));
                                    }
                                    if (companyDetail.has("no_of_employee")) {
                                        ad.setNoOfEmployees(companyDetail.getString("no_of_employee"));
                                    }
                                    if (companyDetail.has("companyOwnType")) {
                                        ad.setOwnershipType(companyDetail.getString("companyOwnType"));
                                    }
                                    if (companyDetail.has("originCompany")) {
                                        ad.setOrigin(companyDetail.getString("originCompany"));
                                    }
                                    if (companyDetail.has("company_type")) {
                                        ad.setCompanyType(companyDetail.getString("company_type"));
                                    }
                                    if (companyDetail.has("created")) {
                                        ad.setCreated(companyDetail.getString("created"));
                                    }
                                    if (companyDetail.has("industry_id")) {
                                        ad.setIndustryId(companyDetail.getString("industry_id"));
                                    }
                                    if (companyDetail.has("industry_name")) {
                                        ad.setIndustryName(companyDetail.getString("industry_name"));
                                    }
                                    if (companyDetail.has("location")) {
                                        ad.setLocation(companyDetail.getString("location"));
                                    }
                                    if (companyDetail.has("logoUrl")) {
                                        ad.setLogoUrl(companyDetail.getString("logoUrl"));
                                    }
                                    if (companyDetail.has("nationality")) {
                                        ad.setNationality(companyDetail.getString("nationality"));
                                    }
                                    if (companyDetail.has("nationality_id")) {
                                        ad.setNationalityId(companyDetail.getString("nationality_id"));
                                    }
                                    // Replaces the shared company detail with the freshly built
                                    // form.
                                    Navigator.companyDetail = ad;
                                } else if (Navigator.apiResponse.apiName.equals("companyDetail")) {
                                    // Same mapping as updatecompany, except that originCompany is
                                    // also stored through setCompanyOrigin and the nationality
                                    // fields are not read.
                                    JSONObject companyDetail = response.getJSONObject("data");
                                    AddressForm ad = new AddressForm();

                                    if (companyDetail.has("company_id")) {
                                        ad.setId(companyDetail.getString("company_id"));
                                    }
                                    if (companyDetail.has("company_name")) {
                                        ad.setCompanyName(Html.fromHtml(companyDetail.getString("company_name")).toString());
                                    }
                                    if (companyDetail.has("company_name_en")) {
                                        ad.setCompanyNameEn(companyDetail.getString("company_name_en"));
                                    }
                                    if (companyDetail.has("company_name_ar")) {
                                        ad.setCompanyNameAr((companyDetail.getString("company_name_ar")));
                                    }
                                    if (companyDetail.has("country")) {
                                        ad.setCountry(companyDetail.getString("country"));
                                    }
                                    if (companyDetail.has("originCompany")) {
                                        ad.setCompanyOrigin(companyDetail.getString("originCompany"));
                                    }
                                    if (companyDetail.has("state")) {
                                        ad.setState(companyDetail.getString("state"));
                                    }
                                    if (companyDetail.has("company_address")) {
                                        ad.setCompanyAddress(companyDetail.getString("company_address"));
                                    }
                                    if (companyDetail.has("company_image")) {
                                        ad.setCompanyImage(companyDetail.getString("company_image"));
                                    }
                                    if (companyDetail.has("hrName")) {
                                        ad.setHrName(companyDetail.getString("hrName"));
                                    }
                                    if (companyDetail.has("designation")) {
                                        ad.setJobDesignation(companyDetail.getString("designation"));
                                    }
                                    if (companyDetail.has("designation_id")) {
                                        ad.setJobRole(companyDetail.getString("designation_id"));
                                    }
                                    if (companyDetail.has("ceoName")) {
                                        ad.setCeoName(companyDetail.getString("ceoName"));
                                    }
                                    if (companyDetail.has("phone")) {
                                        ad.setPhone(companyDetail.getString("phone"));
                                    }
                                    if (companyDetail.has("company_detail")) {
                                        ad.setDescription(companyDetail.getString("company_detail"));
                                    }
                                    if (companyDetail.has("contact_name")) {
                                        ad.setContactName(companyDetail.getString("contact_name"));
                                    }
                                    if (companyDetail.has("noOffices")) {
                                        ad.setNoOfOffices(companyDetail.getString("noOffices"));
                                    }
                                    if (companyDetail.has("ppsp")) {
                                        ad.setProduct(companyDetail.getString("ppsp"));
                                    }
                                    if (companyDetail.has("cp_latlong")) {
                                        ad.setLatLong(companyDetail.getString("cp_latlong"));
                                    }
                                    if (companyDetail.has("no_of_employee")) {
                                        ad.setNoOfEmployees(companyDetail.getString("no_of_employee"));
                                    }
                                    if (companyDetail.has("companyOwnType")) {
                                        ad.setOwnershipType(companyDetail.getString("companyOwnType"));
                                    }
                                    if (companyDetail.has("originCompany")) {
                                        ad.setOrigin(companyDetail.getString("originCompany"));
                                    }
                                    if (companyDetail.has("company_type")) {
                                        ad.setCompanyType(companyDetail.getString("company_type"));
                                    }
                                    if (companyDetail.has("created")) {
                                        ad.setCreated(companyDetail.getString("created"));
                                    }
                                    if (companyDetail.has("industry_id")) {
                                        ad.setIndustryId(companyDetail.getString("industry_id"));
                                    }
                                    if (companyDetail.has("industry_name")) {
                                        ad.setIndustryName(companyDetail.getString("industry_name"));
                                    }
                                    if (companyDetail.has("location")) {
                                        ad.setLocation(companyDetail.getString("location"));
                                    }
                                    if (companyDetail.has("logoUrl")) {
                                        ad.setLogoUrl(companyDetail.getString("logoUrl"));
                                    }
                                    Navigator.companyDetail = ad;
                                }
                                else if (Navigator.apiResponse.apiName.equals("viewCredits")) {
                                    // Credits are rebuilt from scratch; data is required and each
                                    // field is copied only when present.
                                    Navigator.credits.clear();
                                    JSONArray credits = response.getJSONArray("data");
                                    for (Integer i = 0; i < credits.length(); i++) {
                                        JSONObject creditItem = credits.getJSONObject(i);
                                        Contact2 credit = new Contact2();
                                        if (creditItem.has("credits")) {
                                            credit.setCredits(creditItem.getString("credits"));
                                        }
                                        if (creditItem.has("expiryDate")) {
                                            credit.setExpiryDate(creditItem.getString("expiryDate"));
                                        }
                                        if (creditItem.has("prodCode")) {
                                            credit.setProdCode(creditItem.getString("prodCode"));
                                        }
                                        if (creditItem.has("serviceName")) {
                                            credit.setServiceName(creditItem.getString("serviceName"));
                                        }
                                        Navigator.credits.add(credit);
                                    }
                                } else if (Navigator.apiResponse.apiName.equals("reregisterCNIC")) {
                                    //nothing to do
                                } else if (Navigator.apiResponse.apiName.equals("areacity")) {
                                    // This local array has the same name as the jobData field and
                                    // hides it, so this branch leaves the field unchanged.
                                    JSONArray jobData = response.getJSONArray("data");
                                    // Areas are appended, not cleared, so repeat calls add
                                    // duplicates unless callers reset Navigator.cityAreas.
                                    for (Integer i = 0; i < jobData.length(); i++) {
                                        JSONObject KV = jobData.getJSONObject(i);
                                        KeyValue k = new KeyValue();
                                        // An entry missing id or area is still added, with that
                                        // part left at KeyValue's default.
                                        if (KV.has("id")) {
                                            k.setKey(KV.getString("id"));
                                        }
                                        if (KV.has("area")) {
                                            k.setValue(KV.getString("area"));
                                        }
                                        Navigator.cityAreas.add(k);
                                    }
                                } else if (Navigator.apiResponse.apiName.equals("jobTypes")) {
                                    // The object is cleared first; jobStatus, jobPackage and data
                                    // are required at the top level of the reply.
                                    Navigator.jobTypeInfo.clear();
                                    Navigator.jobTypeInfo.setJobStatus(response.getString("jobStatus"));
                                    Navigator.jobTypeInfo.setJobPackage(response.getString("jobPackage"));

                                    JSONArray services = response.getJSONArray("data");
                                    for (Integer i = 0; i < services.length(); i++) {
                                        JSONObject serviceItem = services.getJSONObject(i);
                                        JobType type = new JobType();
                                        if (serviceItem.has("credits")) {
                                            type.setCredits(serviceItem.getString("credits"));
                                        }
                                        if (serviceItem.has("prodCode")) {
                                            type.setProdCode(serviceItem.getString("prodCode"));
                                        }
                                        if (serviceItem.has("serviceName")) {
                                            type.setServiceName(serviceItem.getString("serviceName"));
                                        }
                                        Navigator.jobTypeInfo.jobTypes.add(type);

                                    }
                                } else if (Navigator.apiResponse.apiName.equals("upgradeJob")) {
                                    // The upgrade reply keeps the job under jobDetail. The package
                                    // changes only when present, while isPaid falls back to "N"
                                    // when absent.
                                    jobData = response.getJSONObject("jobDetail");
                                    if (jobData.has("jobPackage"))
                                        Navigator.upgradeJobPackage = jobData.getString("jobPackage");
                                    if (jobData.has("isPaid"))
                                        Navigator.upgradeJobPaid = jobData.getString("isPaid");
                                    else
                                        Navigator.upgradeJobPaid = "N";
                                } else if (Navigator.apiResponse.apiName.equals("services")) {
                                    // Rebuilt from scratch; service_code, service_name,
                                    // description and iconUrl are required in every package.
                                    Navigator.services.clear();
                                    JSONArray packages = response.getJSONObject("data").getJSONArray("packages");
                                    for (int i = 0; i < packages.length(); i++) {
                                        JSONObject item = packages.getJSONObject(i);
                                        Entry e = new Entry();
                                        e.setServiceCode(item.getString("service_code"));
                                        e.setServiceName(item.getString("service_name"));
                                        e.setDescription(item.getString("description"));
                                        e.setIconUrl(item.getString("iconUrl"));
                                        Navigator.services.add(e);
                                    }
                                } else if (Navigator.apiResponse.apiName.equals("getpackages")) {
                                    // reset comes first so packages from an earlier reply do not
                                    // mix with these.
                                    Navigator.packageInfo.reset();

                                    JSONObject data = response.getJSONObject("data");
                                    if (data.has("currency")) {
                                        Navigator.packageInfo.setCurrency(data.getString("currency"));
                                    }

                                    if (data.has("service_name")) {
                                        // The title is taken from data first and overwritten by
                                        // serviceDetail's service_name when that is present;
                                        // serviceDetail itself is required.
                                        Navigator.packageInfo.setTitle(data.getString("service_name"));
                                    }
                                    JSONObject serviceDetail = data.getJSONObject("serviceDetail");
                                    if (serviceDetail.has("service_id")) {
                                        Navigator.packageInfo.setId(serviceDetail.getString("service_id"));
                                    }
                                    if (serviceDetail.has("service_name")) {
                                        Navigator.packageInfo.setTitle(serviceDetail.getString("service_name"));
                                    }
                                    if (serviceDetail.has("description")) {
                                        Navigator.packageInfo.setDescription(serviceDetail.getString("description"));
                                    }
                                    if (serviceDetail.has("mihnati_description")) {
                                        Navigator.packageInfo.setBrandDescription(serviceDetail.getString("mihnati_description"));
                                    }
                                    if (serviceDetail.has("isFeatured")) {
                                        Navigator.packageInfo.setFeatured(serviceDetail.getString("isFeatured"));
                                    }
                                    if (serviceDetail.has("currency")) {
                                        Navigator.packageInfo.setCurrency(data.getString("currency"));
                                    }

                                    // Every package takes the currency of data, which must
                                    // therefore be present whenever packages are; pack_id through
                                    // credits are required in each package.
                                    if (data.has("packages")) {
                                        JSONArray packages = data.getJSONArray("packages");
                                        for (int i = 0; i < packages.length(); i++) {
                                            JSONObject pack = packages.getJSONObject(i);
                                            Package p = new Package();
                                            p.setId(pack.getString("pack_id"));
                                            p.setName(pack.getString("pack_name"));
                                            p.setPrice(pack.getString("price"));
                                            p.setCurrency(data.getString("currency"));
                                            p.setDescription(pack.getString("description"));
                                            p.setPackExpiry(pack.getString("pack_expiry"));
                                            p.setExpiry(pack.getString("expiry"));
                                            p.setCredits(pack.getString("credits"));
                                            // The ShowPackagesList tag sends packages to the
                                            // listed set; any other tag adds them to the regular
                                            // set.
                                            if (Navigator.requestTag.equals("ShowPackagesList")) {
                                                Navigator.packageInfo.addListedPackage(p);
                                            } else {
                                                Navigator.packageInfo.addPackage(p);

                                            }
                                        }
                                    }
                                } else if (Navigator.apiResponse.apiName.equals("checkout") || Navigator.apiResponse.apiName.equals("viewCart") || (Navigator.apiResponse.apiName.equals("delCart"))) {
                                    // The cart is reset for all three apiNames before either shape
                                    // is read.
                                    Navigator.cart.reset();
                                    // The addtocartconfirm tag turns the reply into an invoice
                                    // instead of a cart; html is required on this path.
                                    if (Navigator.requestTag.equals(Navigator.currentContext.getResources().getString(R.string.rest_employer_addtocartconfirm))) {
                                        JSONObject data = response.getJSONObject("data");
                                        if (data.has("currency")) {
                                            Navigator.currentInvoice.setCurrency(data.getString("currency"));
                                            // The checks nest, so the amount is stored only when
                                            // currency is present too, and the order id only when
                                            // both currency and netPrice are.
                                            if (data.has("netPrice")) {
                                                Navigator.currentInvoice.setAmount(data.getString("netPrice"));
                                                if (data.has("orderId")) {
                                                    Navigator.currentInvoice.setInvoiceNumber(data.getString("orderId"));
                                                }
                                            }
                                        }
                                        Navigator.invoiceHtml = response.getString("html");
                                    } else {
                                        // Otherwise a new Order is built. A tot of "0" publishes
                                        // an empty order with no items or totals.
                                        Navigator.cart = new Order();
                                        Order o = new Order();
                                        if (!(response.getString("tot").equals("0"))) {
                                            JSONArray items = response.getJSONArray("data");
                                            for (int i = 0; i < items.length(); i++) {
                                                JSONObject item = items.getJSONObject(i);
                                                ItemDetail itemDetail = new ItemDetail();
                                                itemDetail.setName(item.getString("name"));
                                                itemDetail.setUnitPrice(item.getString("unitPrice"));
                                                itemDetail.setCurrency(item.getString("currency"));
                                                itemDetail.setSbId(item.getString("sb_id"));
                                                // When packageInfo has both keys, invoice_desc
                                                // overwrites description because it is set second.
                                                if (item.has("packageInfo")) {
                                                    JSONObject packageInfo = item.getJSONObject("packageInfo");
                                                    if (packageInfo.has("description")) {
                                                        itemDetail.setDescription(packageInfo.getString("description"));
                                                    }
                                                    if (packageInfo.has("invoice_desc")) {
                                                        itemDetail.setDescription(packageInfo.getString("invoice_desc"));
                                                    }
                                                }
                                                o.addItem(itemDetail);
                                            }
                                            // totals and its four amounts are required whenever
                                            // tot is not "0".
                                            JSONObject totals = response.getJSONObject("totals");
                                            o.setTotalAmount(totals.getString("totprice"));
                                            o.setNetAmount(totals.getString("netPrice"));
                                            o.setTaxAmount(totals.getString("totalTax"));
                                            o.setTaxRate(totals.getString("taxValue"));
                                        }
                                        Navigator.cart = o;
                                    }
                                } else if (Navigator.apiResponse.apiName.equals("paymentOptions")) {
                                    // Appended without clearing, so the list grows with every
                                    // call.
                                    JSONArray payments = response.getJSONArray("data");
                                    for (int i = 0; i < payments.length(); i++) {
                                        JSONObject payment = payments.getJSONObject(i);
                                        PaymentOption paymentOption = new PaymentOption();
                                        paymentOption.setName(payment.getString("name"));
                                        paymentOption.setValue(payment.getString("value"));
                                        paymentOption.setIcon(payment.getString("icon"));
                                        Navigator.paymentOptions.add(paymentOption);
                                    }
                                } else if (Navigator.apiResponse.apiName.equals("invoices")) {
                                    // tot is stored as text, and each invoice is appended to
                                    // Navigator.transactions without clearing.
                                    Navigator.totalInvoices = response.getString("tot");
                                    JSONArray invoices = response.getJSONArray("data");
                                    for (int i = 0; i < invoices.length(); i++) {
                                        JSONObject invoice = invoices.getJSONObject(i);
                                        Profile2 p = new Profile2();
                                        if (invoice.has("amount"))
                                            p.setAmount(invoice.getString("amount"));
                                        if (invoice.has("transMethod"))
                                            p.setTransMethod(invoice.getString("transMethod"));
                                        if (invoice.has("transDate"))
                                            p.setTransDate(invoice.getString("transDate"));
                                        if (invoice.has("postalCode"))
                                            p.setPostalCode(invoice.getString("postalCode"));
                                        if (invoice.has("discountType"))
                                            p.setDiscountType(invoice.getString("discountType"));
                                        if (invoice.has("transID"))
                                            p.setTransId(invoice.getString("transID"));
                                        if (invoice.has("sb_ids"))
                                            p.setItemIds(invoice.getString("sb_ids"));
                                        if (invoice.has("discountAvailed"))
                                            p.setDiscountAvailed(invoice.getString("discountAvailed"));
                                        if (invoice.has("invoice_file"))
                                            p.setInvoiceFile(invoice.getString("invoice_file"));
                                        if (invoice.has("paymentStatus"))
                                            p.setPaymentStatus(invoice.getString("paymentStatus"));
                                        if (invoice.has("transStatus"))
                                            p.setTransStatus(invoice.getString("transStatus"));
                                        if (invoice.has("currency"))
                                            p.setCurrency(invoice.getString("currency"));

                                        Navigator.transactions.add(p);
                                    }
                                } else if (Navigator.apiResponse.apiName.equals("invoiceDetail")) {
                                    // Same nested rule as the cart confirmation: amount needs
                                    // currency, and the invoice number needs both currency and
                                    // netPrice; html is required.
                                    JSONObject data = response.getJSONObject("data");
                                    if (data.has("currency")) {
                                        Navigator.currentInvoice.setCurrency(data.getString("currency"));
                                        if (data.has("netPrice")) {
                                            Navigator.currentInvoice.setAmount(data.getString("netPrice"));
                                            if (data.has("orderId")) {
                                                Navigator.currentInvoice.setInvoiceNumber(data.getString("orderId"));
                                            }
                                        }
                                    }
                                    Navigator.invoiceHtml = response.getString("html");
                                } else if (Navigator.apiResponse.apiName.equals("postjobnew") || Navigator.apiResponse.apiName.equals("updatejob")) {
                                    // jobDetail is required; the posted job is nulled first, so a
                                    // failure while building it leaves Navigator.postedJob null.
                                    JSONObject jobDetail = response.getJSONObject("jobDetail");
                                    Navigator.postedJob = null;
                                    JobPosting jp = new JobPosting();
                                    if (jobDetail.has("company_id")) {

                                        jp.setCompanyId(jobDetail.getString("company_id"));
                                    }
                                    if (jobDetail.has("company_name")) {
                                        jp.setCompanyName(Html.fromHtml(jobDetail.getString("company_name")).toString());
                                    }
                                    if (jobDetail.has("jid")) {
                                        jp.setJobId(jobDetail.getString("jid"));
                                    }
                                    if (jobDetail.has("title")) {
                                        jp.setTitle(jobDetail.getString("title"));
                                    }
                                    if (jobDetail.has("city")) {
                                        jp.setCity(jobDetail.getString("city"));
                                    }
                                    if (jobDetail.has("totAppCount")) {
                                        jp.setApplicantCount(jobDetail.getString("totAppCount"));
                                    }
                                    if (jobDetail.has("totShortLst")) {
                                        jp.setShortlistCount((jobDetail.getString("totShortLst")));
                                    }
                                    if (jobDetail.has("is_approve")) {
                                        jp.setApproved(jobDetail.getString("is_approve"));
                                    }
                                    if (jobDetail.has("is_active")) {
                                        jp.setActive((jobDetail.getString("is_active")));
                                    }
                                    if (jobDetail.has("filterData")) {
                                        jp.setFilterData(jobDetail.getString("filterData"));
                                    }
                                    if (jobDetail.has("jobPackage")) {
                                        jp.setJobPackage(jobDetail.getString("jobPackage"));
                                    }
                                    if (jobDetail.has("jobPackageCode")) {
                                        jp.setJobPackageCode(jobDetail.getString("jobPackageCode"));
                                    }
                                    if (jobDetail.has("displayDate")) {
                                        jp.setDisplayDate(jobDetail.getString("displayDate"));
                                    }
                                    if (jobDetail.has("description")) {
                                        jp.setDescription(jobDetail.getString("description"));
                                    }
                                    if (jobDetail.has("url")) {
                                        jp.setUrl(jobDetail.getString("url"));
                                    }
                                    if (jobDetail.has("shareUrlText")) {
                                        jp.setShareUrlText(jobDetail.getString("shareUrlText"));
                                    }
                                    if (jobDetail.has("isPaid")) {
                                        jp.setPaid(jobDetail.getString("isPaid"));
                                    }
                                    // voucher_status is handed to Navigator.setVoucherStatus
                                    // whenever it is present.
                                    if (jobDetail.has("voucher_status"))
                                        Navigator.setVoucherStatus(jobDetail.getString("voucher_status"));
                                    if (jobDetail.has("jobStatus")) {
                                        jp.setJobStatus(jobDetail.getString("jobStatus"));
                                    }
                                    if (response.has("promotionJobsMsg")) {
                                        Navigator.promotionJobsMsg = response.getString("promotionJobsMsg");
                                    }
                                    // promRemainCount becomes -1 when the key is absent or its
                                    // text is not an integer; for example "3" gives 3 and "n/a"
                                    // gives -1.
                                    if (response.has("promRemainCount")) {
                                        try {
                                            Navigator.promRemainCount = Integer.parseInt(response.getString("promRemainCount"));
                                        } catch (Exception e) {
                                            Navigator.promRemainCount = -1;
                                        }
                                    } else {
                                        Navigator.promRemainCount = -1;
                                    }
                                    if (jobDetail.has("applicantLocation")) {
                                        jp.setApplicantLocation(jobDetail.getString("applicantLocation"));
                                    }
                                    if (jobDetail.has("applicantLocationCountry")) {
                                        jp.setApplicantLocationCountry(jobDetail.getString("applicantLocationCountry"));
                                    }
                                    if (jobDetail.has("nationality_id")) {
                                        jp.setNationalityId(jobDetail.getString("nationality_id"));
                                    }
                                    if (jobDetail.has("nationality")) {
                                        jp.setNationality(jobDetail.getString("nationality"));
                                    }

                                    // The job is published before the offer details are read;
                                    // jobOffer is nulled first in the same way.
                                    Navigator.postedJob = jp;
                                    Navigator.jobOffer = null;
                                    ContactDetails cd = new ContactDetails();
                                    // Without arrOffW an empty ContactDetails is still published,
                                    // never null.
                                    if (jobDetail.has("arrOffW")) {
                                        JSONObject arrOffW = jobDetail.getJSONObject("arrOffW");
                                        if (arrOffW.has("jobTitle")) {
                                            cd.setJobTitle(arrOffW.getString("jobTitle"));
                                        }
                                        if (arrOffW.has("jobDesc")) {
                                            cd.setJobDesc(arrOffW.getString("jobDesc"));
                                        }
                                        if (arrOffW.has("skillNiceToHave")) {
                                            cd.setSkillNiceToHave(arrOffW.getString("skillNiceToHave"));
                                        }
                                        if (arrOffW.has("specificTasks")) {
                                            cd.setSpecificTasks(arrOffW.getString("specificTasks"));
                                        }
                                    }
                                    Navigator.jobOffer = cd;
                                } else if (Navigator.apiResponse.apiName.equalsIgnoreCase("tempJobs")) {
                                    // data is required, and tempJobs is rebuilt from it; apiName
                                    // is compared ignoring case on this branch only.
                                    JSONArray jobs = response.getJSONArray("data");
                                    Navigator.tempJobs.clear();
                                    for (int i = 0; i < jobs.length(); i++) {
                                        JSONObject job = jobs.getJSONObject(i);
                                        Login login = new Login();
                                        if (job.has("jid"))
                                            login.setJobId(job.getString("jid"));
                                        if (job.has("description"))
                                            login.setDescription(job.getString("description"));

                                        Navigator.tempJobs.add(login);
                                    }

                                } else if (Navigator.apiResponse.apiName.equals("nicstatus")) {
                                    if (response.has("nicstatus")) {
                                        String cnicSatus = response.getString("nicstatus");
                                        // A JSON null read with getString yields the text "null",
                                        // which is stored as "verified"; so is any status when
                                        // Navigator.getBrandName matches the brand name compared
                                        // here.
                                        if (cnicSatus.equals("null") || Navigator.getBrandName(Navigator.currentContext).equals("mihnati"))
                                            cnicSatus = "verified";
                                        Navigator.userPrefs.edit().putString("cnicVerificationStatus", cnicSatus).commit();
                                    }
                                    if (response.has("data")) {
                                        // Names are appended without clearing Navigator.cnicNames,
                                        // and nicFullName is required in each row.
                                        JSONArray nics = response.getJSONArray("data");
                                        for (int i = 0; i < nics.length(); i++) {
                                            JSONObject nic = nics.getJSONObject(i);
                                            Navigator.cnicNames.add(nic.getString("nicFullName"));
                                        }
                                    }
                                } else if (Navigator.apiResponse.apiName.equals("nicverification")) {
                                    // The same status rule as nicstatus, but without reading any
                                    // names.
                                    if (response.has("nicstatus")) {
                                        String cnicSatus = response.getString("nicstatus");
                                        if (cnicSatus.equals("null") || Navigator.getBrandName(Navigator.currentContext).equals("mihnati"))
                                            cnicSatus = "verified";
                                        Navigator.userPrefs.edit().putString("cnicVerificationStatus", cnicSatus).commit();
                                    }
                                } else if (Navigator.apiResponse.apiName.equals("departmentList")) {
                                    // Rebuilt from scratch; each department field is copied only
                                    // when present.
                                    JSONArray depts = response.getJSONArray("data");
                                    Navigator.departments.clear();
                                    for (int i = 0; i < depts.length(); i++) {
                                        JSONObject dept = depts.getJSONObject(i);
                                        ExtraDetail d = new ExtraDetail();
                                        if (dept.has("dept_id"))
                                            d.setId(dept.getString("dept_id"));
                                        if (dept.has("dept_title"))
                                            d.setTitle(dept.getString("dept_title"));
                                        if (dept.has("dept_detail"))
                                            d.setDetail(dept.getString("dept_detail"));
                                        if (dept.has("isActive"))
                                            d.setActive(dept.getString("isActive"));
                                        if (dept.has("dateCreated"))
                                            d.setDateCreated(dept.getString("dateCreated"));
                                        Navigator.departments.add(d);
                                    }
                                } else if (Navigator.apiResponse.apiName.equals("getWalletHistory")) {
                                    // data is required; the history is rebuilt and the wallet
                                    // balance and verification flag are updated when the wallet
                                    // object carries them.
                                    JSONArray itemDetails = response.getJSONArray("data");
                                    Navigator.walletHistory.clear();
                                    for (int i = 0; i < itemDetails.length(); i++) {
                                        JSONObject itemDetail = itemDetails.getJSONObject(i);
                                        ItemDetails id = new ItemDetails();
                                        if (itemDetail.has("description"))
                                            id.setSubtitle(itemDetail.getString("description"));
                                        if (itemDetail.has("amount"))
                                            id.setAmount(itemDetail.getString("amount"));
                                        if (itemDetail.has("action"))
                                            id.setAction(itemDetail.getString("action"));
                                        if (itemDetail.has("create_date"))
                                            id.setCreateDate(itemDetail.getString("create_date"));
                                        Navigator.walletHistory.add(id);
                                    }
                                    if (response.has("wallet")) {
                                        JSONObject wallet = response.getJSONObject("wallet");
                                        if (wallet.has("walletBalance")) {
                                            Navigator.userPrefs.edit().putString("balance", wallet.getString("walletBalance")).commit();
                                        }
                                        if (wallet.has("isVerified")) {
                                            Navigator.walletVerified = wallet.getString("isVerified");
                                        }
                                    }
                                } else if (Navigator.apiResponse.apiName.equals("jobDetail")) {
                                    // data is required and is also kept in jobData for the caller.
                                    jobData = response.getJSONObject("data");

                                    // The getJobDetailsForEditJob tag fills Navigator.editJobAd
                                    // from id-valued keys for the edit form; any other tag fills
                                    // Navigator.jobDetail from display-valued keys.
                                    if (Navigator.requestTag.equals("getJobDetailsForEditJob")) {

                                        Navigator.editJobAd = new JobAd();
                                        EmployerProfile ep = new EmployerProfile();
                                        if (jobData.has("title"))
                                            Navigator.editJobAd.setTitle(jobData.getString("title"));
                                        if (jobData.has("TotalPositions"))
                                            Navigator.editJobAd.setTotalPositions(jobData.getString("TotalPositions"));
                                        if (jobData.has("country_id"))
                                            Navigator.editJobAd.setCountry(jobData.getString("country_id"));
                                        if (jobData.has("city_id"))
                                            Navigator.editJobAd.setCity(jobData.getString("city_id"));
                                        if (jobData.has("salary_range_from"))
                                            Navigator.editJobAd.setSalaryFrom(jobData.getString("salary_range_from"));
                                        if (jobData.has("salary_range_to"))
                                            Navigator.editJobAd.setSalaryTo(jobData.getString("salary_range_to"));
                                        if (jobData.has("salaryHide"))
                                            Navigator.editJobAd.setSalaryHide(jobData.getString("salaryHide"));
                                        if (jobData.has("careerLevelID"))
                                            Navigator.editJobAd.setCareerLevel(jobData.getString("careerLevelID"));
                                        // education_id wins when present; max_education_id is used
                                        // only in its absence.
                                        if (jobData.has("education_id"))
                                            Navigator.editJobAd.setDegreeLevel(jobData.getString("education_id"));
                                        else if (jobData.has("max_education_id"))
                                            Navigator.editJobAd.setDegreeLevel(jobData.getString("max_education_id"));
                                        if (jobData.has("req_experienceID"))
                                            Navigator.editJobAd.setMinExp(jobData.getString("req_experienceID"));
                                        if (jobData.has("max_experienceID"))
                                            Navigator.editJobAd.setMaxExp(jobData.getString("max_experienceID"));
                                        if (jobData.has("description"))
                                            Navigator.editJobAd.setJobDesc(jobData.getString("description"));
                                        // strRejection is read without a has check, so an edit
                                        // reply without it throws JSONException out of execute.
                                        Navigator.editJobAd.setStrRejection(jobData.getString("strRejection"));
                                        if (jobData.has("skillNiceToHave"))
                                            Navigator.editJobAd.setSpecialSkills(jobData.getString("skillNiceToHave"));
                                        // Each taskDesc is collected into a JSON array of strings,
                                        // so [{"taskDesc":"A"},{"taskDesc":"B"}] is stored as
                                        // ["A","B"].
                                        if (jobData.has("specificTasks")) {
                                            JSONArray specificTasks = new JSONArray();
                                            try {
                                                JSONArray st = jobData.getJSONArray("specificTasks");

                                                for (int j = 0; j < st.length(); j++) {
                                                    specificTasks.put(st.getJSONObject(j).getString("taskDesc"));
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            Navigator.editJobAd.setSpecificTasks(specificTasks.toString());
                                        }
                                        if (jobData.has("lat"))
                                            Navigator.editJobAd.setLat(jobData.getString("lat"));

                                        if (jobData.has("long"))
                                            Navigator.editJobAd.setLon(jobData.getString("long"));
                                        if (jobData.has("applicantLocation"))
                                            Navigator.editJobAd.setApplicantLocation(jobData.getString("applicantLocation"));

                                        if (jobData.has("nationality_id"))
                                            Navigator.editJobAd.setApplicantNationality(jobData.getString("nationality_id"));

                                    } else {
                                        // jid, title, applyBy, company_name, city, TotalPositions,
                                        // industryName, gender, education, both hidden salary keys
                                        // and careerLevel are required for the display view.
                                        EmployerProfile ep = new EmployerProfile();
                                        ep.setJobId(jobData.getString("jid"));
                                        ep.setTitle(jobData.getString("title"));
                                        ep.setApplyBy(jobData.getString("applyBy"));
                                        // English keeps only the text before the first space, so
                                        // "A B" becomes "A"; Arabic keeps the whole value; any
                                        // other language leaves the date unset.
                                        if (jobData.has("displayDate") && Navigator.language.equals("en"))
                                            ep.setDisplayDate(jobData.getString("displayDate").split(" ")[0]);
                                        else if (jobData.has("displayDate") && Navigator.language.equals("ar"))
                                            ep.setDisplayDate(jobData.getString("displayDate"));
                                        ep.setCompanyName(Html.fromHtml(jobData.getString("company_name")).toString());
                                        ep.setCity(jobData.getString("city"));
                                        ep.setTotalPositions(jobData.getString("TotalPositions"));
                                        ep.setIndustryName(jobData.getString("industryName"));
                                        ep.setGender(jobData.getString("gender"));
                                        ep.setEducation(jobData.getString("education"));
                                        ep.setSalaryFrom(jobData.getString("salary_range_from_hide"));
                                        ep.setSalaryTo(jobData.getString("salary_range_to_hide"));
                                        ep.setCareerLevel(jobData.getString("careerLevel"));

                                        if (jobData.has("industry_id"))
                                            ep.setIndustryId(jobData.getString("industry_id"));
                                        // The text "null", in any case, becomes an empty string,
                                        // so a missing experience shows as blank.
                                        if (jobData.getString("req_experience").equalsIgnoreCase("null"))
                                            ep.setMinExperience("");
                                        else
                                            ep.setMinExperience(jobData.getString("req_experience"));
                                        if (jobData.getString("max_experience").equalsIgnoreCase("null"))
                                            ep.setMaxExperience("");
                                        else
                                            ep.setMaxExperience((jobData.getString("max_experience")));
                                        if (jobData.has("description"))
                                            ep.setDescription((jobData.getString("description")));

                                        if (jobData.has("isSaved"))
                                            ep.setSaved(jobData.getString("isSaved").equals("Y"));
                                        if (jobData.has("url"))
                                            ep.setUrl(jobData.getString("url"));
                                        if (jobData.has("shareUrlText"))
                                            ep.setShareUrlText(jobData.getString("shareUrlText"));

                                        // These four keys are read again without has checks, so a
                                        // display reply missing description, isSaved, url or
                                        // shareUrlText throws JSONException out of execute.
                                        ep.setDescription(jobData.getString("description"));
                                        ep.setSaved(jobData.getString("isSaved").equals("Y"));
                                        ep.setUrl(jobData.getString("url"));
                                        ep.setShareUrlText(jobData.getString("shareUrlText"));

                                        String deptId = jobData.getString("department_id");
                                        // department_id is looked up in Navigator.departmentIds
                                        // and the name is taken from the same index of
                                        // Navigator.departmentNames, so the two lists must stay in
                                        // step; an unknown id leaves the department unset.
                                        Integer i = Navigator.departmentIds.indexOf(deptId);
                                        if (i != -1) {
                                            ep.setDepartment(Navigator.departmentNames.get(i));
                                        }
                                        ep.setRosterName(jobData.getString("roster_name"));
                                        if (jobData.has("salary"))
                                            ep.setSalary(jobData.getString("salary"));
                                        if (jobData.has("salaryHide"))
                                            ep.setSalaryHide(jobData.getString("salaryHide"));
                                        if (jobData.has("country"))
                                            ep.setCountry(jobData.getString("country"));

                                        if (jobData.has("skillNiceToHave"))
                                            ep.setSkillNiceToHave(jobData.getString("skillNiceToHave"));
                                        if (jobData.has("specificTasks"))
                                            ep.setSpecificTasks(jobData.getString("specificTasks"));

                                        if (jobData.has("applicantLocationCountry"))
                                            ep.setApplicantLocationCountry(jobData.getString("applicantLocationCountry"));

                                        if (jobData.has("applicantLocation"))
                                            ep.setApplicantLocation(jobData.getString("applicantLocation"));

                                        if (jobData.has("nationality_id"))
                                            ep.setNationalityId(jobData.getString("nationality_id"));
                                        if (jobData.has("nationality"))
                                            ep.setNationality(jobData.getString("nationality"));
                                        Navigator.jobDetail = ep;
                                    }
                                }
                            } else if (Navigator.apiResponse.code == 51) {
                                // Code 51 starts session expiry and cancels the current task with
                                // interruption, which the Thread.interrupted check above turns
                                // into a dropped reply.
                                Navigator.onSessionExpired(Navigator.currentContext);
                                if (Navigator.currentTask != null) {
                                    Navigator.currentTask.cancel(true);
                                }
                            }
                            // readStream already closed this stream after a full read; the
                            // branches that return early do not reach this line.
                            instream.close();
                        } else {
                            // A 200 reply whose body is not JSON is reported the same way as an
                            // unreachable server.
                            Navigator.apiResponse.code = 0;
                            Navigator.apiResponse.message = Navigator.currentContext.getResources().getString(R.string.server_unreachable);
                        }
                    } else {
                        Navigator.apiResponse.code = 0;
                        Navigator.apiResponse.message = Navigator.currentContext.getResources().getString(R.string.server_unreachable);
                    }
                    break;
                // Any status other than 200 ends here; statusCode and reasonPhrase still hold the
                // real values for callers that read them.
                default:
                    Navigator.apiResponse.code = 0;
                    Navigator.apiResponse.message = Navigator.currentContext.getResources().getString(R.string.server_unreachable);

            }
        } catch (IOException ioe) {
            Navigator.apiResponse.code = 0;
            Navigator.apiResponse.message = Navigator.currentContext.getResources().getString(R.string.server_unreachable);
            // Only the exception message is printed, to standard error, and apiResponse goes back
            // to the caller with code 0.
            System.err.println("HTTP Status code: " + ioe.getMessage());
        }


        // The returned object is the shared Navigator.apiResponse itself, so later calls change
        // what an earlier caller is holding.
        return Navigator.apiResponse;
    }

    /**
     * data is required; itemsInCart is stored as an int, for example "3" becomes 3, and its
     * absence stores 0. Text that is not an integer throws NumberFormatException.
     */
    private void updateCartCount(JSONObject response) throws JSONException {
        if (response.getJSONObject("data").has("itemsInCart")) {
            Navigator.userPrefs.edit().putInt("itemsInCart", Integer.parseInt(response.getJSONObject("data").getString("itemsInCart"))).commit();
        } else {
            Navigator.userPrefs.edit().putInt("itemsInCart", 0).commit();
        }
    }

    /**
     * Same rule for invoicesPending: an absent key stores 0, and text that is not an integer
     * throws NumberFormatException.
     */
    private void updatePendingInvoices(JSONObject response) throws JSONException {
        if (response.getJSONObject("data").has("invoicesPending"))
            Navigator.userPrefs.edit().putInt("pendingInvoicesCount", Integer.parseInt(response.getJSONObject("data").getString("invoicesPending"))).commit();
        else
            Navigator.userPrefs.edit().putInt("pendingInvoicesCount", 0).commit();
    }

    /**
     * Copies wallet, bank and company payment details from a data object into Navigator and
     * userPrefs. Both userData and companyData are optional, and any key they do not carry leaves
     * the earlier value untouched.
     */
    private static void saveAccountInfo(JSONObject dataResponse) throws JSONException {
        JSONObject userData = null, companyData = null;
        if (dataResponse.has("userData"))
            userData = dataResponse.getJSONObject("userData");
        if (dataResponse.has("companyData"))
            companyData = dataResponse.getJSONObject("companyData");
        if (userData != null) {
            if (userData.has("isVerified"))
                Navigator.walletVerified = userData.getString("isVerified");
            if (userData.has("onlineBankingUrl"))
                Navigator.onlineBankingUrl = userData.getString("onlineBankingUrl");
            if (userData.has("walletBalance")) {
                Navigator.userPrefs.edit().putString("balance", userData.getString("walletBalance")).commit();
            }
            // The text "N/A" or "null", in any case, is treated as no value: bankName, nic and
            // accountNumber are then stored as "N/A", while bankCode, accountName and bankType are
            // stored as empty strings. For example a bankName of "null" becomes "N/A" and a
            // bankCode of "n/a" becomes "".
            if (userData.has("bankName")) {
                if ((userData.getString("bankName")).equalsIgnoreCase("N/A") || (userData.getString("bankName")).equalsIgnoreCase("null"))
                    Navigator.bankAccount.setBankName("N/A");
                else
                    Navigator.bankAccount.setBankName((userData.getString("bankName")));
            }
            if (userData.has("nic")) {
                if ((userData.getString("nic")).equalsIgnoreCase("N/A") || (userData.getString("nic")).equalsIgnoreCase("null"))
                    Navigator.bankAccount.setNic("N/A");
                else
                    Navigator.bankAccount.setNic((userData.getString("nic")));
            }
            if (userData.has("bankCode")) {
                if ((userData.getString("bankCode")).equalsIgnoreCase("N/A") || (userData.getString("bankCode")).equalsIgnoreCase("null"))
                    Navigator.bankAccount.setBankCode("");
                else
                    Navigator.bankAccount.setBankCode((userData.getString("bankCode")));
            }
            if (userData.has("accountNumber")) {
                if ((userData.getString("accountNumber")).equalsIgnoreCase("N/A") || (userData.getString("accountNumber")).equalsIgnoreCase("null"))
                    Navigator.bankAccount.setAccountNumber("N/A");
                else
                    Navigator.bankAccount.setAccountNumber((userData.getString("accountNumber")));
            }
            if (userData.has("accountName")) {
                if ((userData.getString("accountName")).equalsIgnoreCase("N/A") || (userData.getString("accountName")).equalsIgnoreCase("null"))
                    Navigator.bankAccount.setAccountName("");
                else
                    Navigator.bankAccount.setAccountName((userData.getString("accountName")));
            }
            if (userData.has("bankType")) {
                if ((userData.getString("bankType")).equalsIgnoreCase("N/A") || (userData.getString("bankType")).equalsIgnoreCase("null"))
                    Navigator.bankAccount.setBankType("");
                else
                    Navigator.bankAccount.setBankType((userData.getString("bankType")));
            }
        }
        // companyData values are copied exactly as sent, with no "N/A" or "null" handling.
        if (companyData != null) {
            if (companyData.has("companyPhone"))
                Navigator.companyPhone = companyData.getString("companyPhone");
            if (companyData.has("SCBSms"))
                Navigator.scbSms = companyData.getString("SCBSms");
            if (companyData.has("SCBVerifyAmount"))
                Navigator.scbVerifyAmount = companyData.getString("SCBVerifyAmount");
            if (companyData.has("SCBRelationNumber"))
                Navigator.scbRelationNumber = companyData.getString("SCBRelationNumber");
            if (companyData.has("SCBUsers"))
                Navigator.scbUsers = companyData.getString("SCBUsers");
            if (companyData.has("accountTitle"))
                Navigator.accountTitle = companyData.getString("accountTitle");
            if (companyData.has("bankDetailsGuideLine"))
                Navigator.bankDetailsGuideLine = companyData.getString("bankDetailsGuideLine");
            if (companyData.has("omniTitle"))
                Navigator.omniTitle = companyData.getString("omniTitle");
            if (companyData.has("accountNumber"))
                Navigator.companyAccountNumber = companyData.getString("accountNumber");
            if (companyData.has("bankName"))
                Navigator.companyBankName = companyData.getString("bankName");
            if (companyData.has("omniString"))
                Navigator.omniString = companyData.getString("omniString");
            if (companyData.has("ibftHint1"))
                Navigator.ibftHint1 = companyData.getString("ibftHint1");
            if (companyData.has("ibftHint2"))
                Navigator.ibftHint2 = companyData.getString("ibftHint2");
            if (companyData.has("ibftHint3"))
                Navigator.ibftHint3 = companyData.getString("ibftHint3");
            if (companyData.has("cashHint1"))
                Navigator.cashHint1 = companyData.getString("cashHint1");
            if (companyData.has("cashHint2"))
                Navigator.cashHint2 = companyData.getString("cashHint2");
            if (companyData.has("creditCardHint"))
                Navigator.creditCardHint = companyData.getString("creditCardHint");
        }
    }

    /**
     * Keys are committed one at a time, so when a JSONException interrupts, the keys already
     * written stay and the rest are skipped; the error is printed and not rethrown.
     */
    private void saveSocialSettings(JSONObject response) {
        try {
            if (response.has("liSettings")) {
                if (response.getJSONObject("liSettings").has("liKey")) {
                    Navigator.appPrefs.edit().putString("liKey", response.getJSONObject("liSettings").getString("liKey")).commit();
                }
                if (response.getJSONObject("liSettings").has("liSecret")) {
                    Navigator.appPrefs.edit().putString("liSecret", response.getJSONObject("liSettings").getString("liSecret")).commit();
                }
            }
            if (response.has("twSettings")) {
                if (response.getJSONObject("twSettings").has("twKey")) {
                    Navigator.appPrefs.edit().putString("twKey", response.getJSONObject("twSettings").getString("twKey")).commit();
                }
                if (response.getJSONObject("twSettings").has("twSecret")) {
                    Navigator.appPrefs.edit().putString("twSecret", response.getJSONObject("twSettings").getString("twSecret")).commit();
                }
            }
            if (response.has("fbSettings")) {
                if (response.getJSONObject("fbSettings").has("fbAppId")) {
                    Navigator.appPrefs.edit().putString("fbAppId", response.getJSONObject("fbSettings").getString("fbAppId")).commit();
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Appends one Comment per row to Navigator.comments; callers clear the list first.
     */
    void parseComments(JSONArray Comments) {
        if (Comments != null) {
            try {
                for (int i = 0; i < Comments.length(); i++) {
                    JSONObject row = Comments.getJSONObject(i);
                    pk.ixrerix.model.Comment c = new pk.ixrerix.model.Comment();
                    c.setCommentBy(row.getString("comment_by"));
                    String nameF = row.getString("firstname");
                    String nameL = row.getString("lastname");
                    String name = "";
                    // An empty last name gives just the first name; for example "Ann" and "Lee"
                    // give "Ann Lee", and "Ann" with "" gives "Ann".
                    if (!nameL.equals(""))
                        name = nameF + " " + nameL;
                    else
                        name = nameF;
                    c.setName(name);
                    c.setDescription(row.getString("description"));
                    c.setDated(row.getString("dated"));
                    c.setPrivate(row.getString("is_private"));
                    c.setPhoto(row.getString("photo"));
                    c.setSource(row.getString("source"));
                    Navigator.comments.add(c);
                }
            } catch (JSONException e) {
                // On the first malformed row the loop stops, rows already added stay, and
                // apiResponse.code becomes 0 even though the request itself succeeded.
                Navigator.apiResponse.code = 0;
                System.err.println("HTTP Status code: " + e.getMessage());
            }

        }
    }

    /**
     * Rebuilds the signed-in session from a reply: user id, companies, rights, profile, jobs,
     * counts and dashboard statistics. The whole body sits in one catch that ignores every
     * exception, so the first missing required key quietly skips every step after it.
     */
    void saveSessionData(JSONObject response, String _apiName) {

        try {
            // The promotion, voucher, app-version and install-message steps read this.response
            // rather than the argument. For login and heartbeat these are the same object; for
            // updateDefaultCompany they differ, and a this.response without data ends the method
            // here.
            if (this.response.getJSONObject("data").has("promMessages")) {
                JSONArray messages = this.response.getJSONObject("data").getJSONArray("promMessages");
                parsePromoMessages(messages);
            }
            if (this.response.getJSONObject("data").has("voucher_status")) {
                Navigator.setVoucherStatus(this.response.getJSONObject("data").getString("voucher_status"));
            }
            updatePendingInvoices(response);
            // Except for updateDefaultCompany, the reply must carry user_id. It is stored in
            // userPrefs and a new CompanyProfile replaces the old one, dropping its rights, jobs
            // and profile.
            if (!_apiName.equals("updateDefaultCompany")) {
                Navigator.userPrefs.edit().putString("userId", response.getString("user_id")).commit();
                JSONObject j = response.getJSONObject("data");
                CompanyProfile cp = new CompanyProfile();
                cp.setUserId(response.getString("user_id"));
                Navigator.companyProfile = cp;
            }
            // Companies are cleared before compList is parsed, so callers that already parsed
            // compList end with a single copy.
            Navigator.companyProfile.companies.clear();
            if (response.getJSONObject("data").has("compList"))
                parseCompanies(response.getJSONObject("data").getJSONArray("compList"));
            if (response.getJSONObject("data").has("voucher_status")) {
                Navigator.setVoucherStatus(response.getJSONObject("data").getString("voucher_status"));
            }
            if (response.getJSONObject("data").has("paymentMsgShort"))
                Navigator.paymentMsgShort = response.getJSONObject("data").getString("paymentMsgShort");
            else
                Navigator.paymentMsgShort = "";
            if (this.response.getJSONObject("data").has("appversion_code")) {
                Navigator.appPrefs.edit().putInt("appversion_code", Integer.valueOf(this.response.getJSONObject("data").getString("appversion_code"))).commit();
            }
            if (this.response.getJSONObject("data").has("app_install_msg")) {
                Navigator.appPrefs.edit().putString("app_install_msg", this.response.getJSONObject("data").getString("app_install_msg")).commit();
            }
            if (response.getJSONObject("data").has("nicstatus")) {
                String cnicSatus = response.getJSONObject("data").getString("nicstatus");
                // The same status rule as the nicstatus branch: a "null" status, or a brand name
                // that matches the one compared here, is stored as "verified".
                if (cnicSatus.equals("null") || Navigator.getBrandName(Navigator.currentContext).equals("mihnati"))
                    cnicSatus = "verified";
                Navigator.userPrefs.edit().putString("cnicVerificationStatus", cnicSatus).commit();
            }
            if (response.getJSONObject("data").has("paymentMsg"))
                Navigator.appPrefs.edit().putString("paymentMsg", response.getJSONObject("data").getString("paymentMsg")).commit();


            // data.rights must be an object here; each right is copied as sent or defaults to "N"
            // when missing.
            JSONObject p = response.getJSONObject("data").getJSONObject("rights");
            if (p.has("CSE"))
                Navigator.companyProfile.rights.put("CSE", p.getString("CSE"));
            else
                Navigator.companyProfile.rights.put("CSE", "N");
            // The shortlist right is accepted under either spelling, "shortlist" first and then
            // "shortList", and is stored under "shortlist".
            if (p.has("shortlist"))
                Navigator.companyProfile.rights.put("shortlist", p.getString("shortlist"));
            else if (p.has("shortList"))
                Navigator.companyProfile.rights.put("shortlist", p.getString("shortList"));
            else Navigator.companyProfile.rights.put("shortlist", "N");
            if (p.has("postJob"))
                Navigator.companyProfile.rights.put("postJob", p.getString("postJob"));
            else
                Navigator.companyProfile.rights.put("postJob", "N");
            if (p.has("editAllJobs"))
                Navigator.companyProfile.rights.put("editAllJobs", p.getString("editAllJobs"));
            else
                Navigator.companyProfile.rights.put("editAllJobs", "N");
            if (p.has("manageCompany"))
                Navigator.companyProfile.rights.put("manageCompany", p.getString("manageCompany"));
            else
                Navigator.companyProfile.rights.put("manageCompany", "N");
            if (p.has("primaryAdmin"))
                Navigator.companyProfile.rights.put("primaryAdmin", p.getString("primaryAdmin"));
            else
                Navigator.companyProfile.rights.put("primaryAdmin", "N");
            if (p.has("FE_allowed"))
                Navigator.companyProfile.rights.put("FE_allowed", p.getString("FE_allowed"));
            else
                Navigator.companyProfile.rights.put("FE_allowed", "N");
            if (p.has("acDcAllJobs"))
                Navigator.companyProfile.rights.put("acDcAllJobs", p.getString("acDcAllJobs"));
            else
                Navigator.companyProfile.rights.put("acDcAllJobs", "N");
            // The user profile is parsed before the job counts, so it is set even when a later
            // required count is missing.
            if (response.getJSONObject("data").has("userPersonalInfo")) {
                parseUserProfile(response.getJSONObject("data").getJSONObject("userPersonalInfo"));
            }
            // compCount, totjobscount and cvCount are required; the counts are kept as text on the
            // profile.
            String compCount = response.getJSONObject("data").getString("compCount");
            Navigator.companyProfile.setCompanyCount(compCount);
            String totJobsCount = response.getJSONObject("data").getString("totjobscount");
            Navigator.companyProfile.setJobsCount(totJobsCount);
            // Jobs are parsed only when totjobscount is numeric according to Navigator.isNumeric
            // and above zero, and then data.jobs is required.
            if (Navigator.isNumeric(totJobsCount)) {
                if (Integer.valueOf(totJobsCount) > 0)
                    parseJobs(response.getJSONObject("data").getJSONArray("jobs"));
            }
            String cvCount = response.getJSONObject("data").getString("cvCount");
            Navigator.companyProfile.setCvCount(cvCount);
            if (!(response.getJSONObject("data").getString("rights").equals("false"))) {
            }
            // The three statistics lists are emptied before graphData is read, so they stay empty
            // when graphData is absent.
            Navigator.viewedStats.clear();
            Navigator.todayStats.clear();
            Navigator.sinceLoginStats.clear();
            if (response.getJSONObject("data").has("graphData")) {
                parseGraphData(response.getJSONObject("data").getJSONObject("graphData"));
            }
        } catch (Exception e) {

        }
    }

    /**
     * Builds dashboard rows from three sections, viewed, today and login, each holding
     * comma-separated lists whose n-th entries describe the n-th job. Any exception, such as a
     * missing key or a list shorter than totaljobs, stops parsing, keeps the rows already added
     * and leaves later sections empty.
     */
    void parseGraphData(JSONObject g) {
        try {
            JSONObject viewed = g.getJSONObject("viewed");
            JSONObject today = g.getJSONObject("today");
            JSONObject login = g.getJSONObject("login");

            String totaljobs = viewed.getString("totaljobs");
            // The limit of -1 keeps trailing empty fields, so "a,b," splits into three entries,
            // not two, and the lists stay aligned with totaljobs.
            String[] jobsTTl = viewed.getString("jobsTTl").split(",", -1);
            String[] jobs = viewed.getString("jobs").split(",", -1);
            String[] total = viewed.getString("total").split(",", -1);
            String[] unviewed = viewed.getString("unviewed").split(",", -1);
            String[] viewedArray = viewed.getString("viewed").split(",", -1);

            Navigator.viewedStats.clear();
            // totaljobs sets the row count. For example totaljobs "2" with jobsTTl "Dev,QA" and
            // jobs "7,9" gives two rows, pairing Dev with 7 and QA with 9; a list shorter than the
            // count throws and stops the loop.
            for (Integer i = 0; i < Integer.valueOf(totaljobs); i++) {
                ViewStats obj = new ViewStats();
                obj.setJobTitle(jobsTTl[i]);
                obj.setJobId(jobs[i]);
                obj.setTotal(total[i]);
                obj.setViewed(viewedArray[i]);
                obj.setUnviewed(unviewed[i]);
                Navigator.viewedStats.add(obj);
            }

            // The today and login sections use totalCvs and totNewCvs in place of the viewed
            // section's total, viewed and unviewed.
            totaljobs = today.getString("totaljobs");
            jobsTTl = today.getString("jobsTTl").split(",", -1);
            jobs = today.getString("jobs").split(",", -1);
            String[] totalCvs = today.getString("totalCvs").split(",", -1);
            String[] totNewCvs = today.getString("totNewCvs").split(",", -1);

            Navigator.todayStats.clear();
            for (Integer i = 0; i < Integer.valueOf(totaljobs); i++) {
                Summary obj = new Summary();
                obj.setJobTitle(jobsTTl[i]);
                obj.setJobId(jobs[i]);
                obj.setTotalCvs(totalCvs[i]);
                obj.setNewCvs(totNewCvs[i]);
                Navigator.todayStats.add(obj);
            }

            totaljobs = login.getString("totaljobs");
            jobsTTl = login.getString("jobsTTl").split(",", -1);
            jobs = login.getString("jobs").split(",", -1);
            totalCvs = login.getString("totalCvs").split(",", -1);
            totNewCvs = login.getString("totNewCvs").split(",", -1);

            Navigator.sinceLoginStats.clear();
            for (Integer i = 0; i < Integer.valueOf(totaljobs); i++) {
                Summary obj = new Summary();
                obj.setJobTitle(jobsTTl[i]);
                obj.setJobId(jobs[i]);
                obj.setTotalCvs(totalCvs[i]);
                obj.setNewCvs(totNewCvs[i]);
                Navigator.sinceLoginStats.add(obj);
            }

        } catch (Exception ignored) {

        }
    }

    /**
     * Copies whichever keys are present into a new UserProfile and installs it as
     * Navigator.companyProfile.profile only at the end, so a failure partway leaves the previous
     * profile in place.
     */
    void parseUserProfile(JSONObject user) {
        try {
            UserProfile up = new UserProfile();

            if (user.has("id")) {
                up.setId(user.getString("id"));
            }
            if (user.has("user_id")) {
                up.setUserId(user.getString("user_id"));
            }
            if (user.has("user_type")) {
                up.setUserType(user.getString("user_type"));
            }
            if (user.has("firstname")) {
                up.setFirstName(user.getString("firstname"));
            }
            if (user.has("middleName")) {
                up.setMiddleName(user.getString("middleName"));
            }
            if (user.has("lastname")) {
                up.setLastName(user.getString("lastname"));
            }
            if (user.has("gender")) {
                up.setGender(user.getString("gender"));
            }
            if (user.has("email_address")) {
                up.setEmail(user.getString("email_address"));
            }
            if (user.has("lastLogin")) {
                up.setLastLogin(user.getString("lastLogin"));
            }
            if (user.has("city_id")) {
                up.setCityId(user.getString("city_id"));
            }

            // The country name is looked up by country_id in Navigator.countryIds and read from
            // the same index of Navigator.countryNames; setUserCountry is called only when the id
            // is found.
            if (user.has("country") && user.has("country_id")) {
                if (user.getString("country_id") != null && !user.getString("country_id").equals("")) {
                    Integer i = Navigator.countryIds.indexOf(user.getString("country_id"));
                    if (i != -1) {
                        up.setCountry(Navigator.countryNames.get(i));
                        Navigator.setUserCountry(user.getString("country_id"));
                    }
                }
            }
            // The city name is resolved the same way through Navigator.cityIds and
            // Navigator.cityNames, and stays unset for an unknown id.
            if (user.has("city") && user.has("city_id")) {
                if (user.getString("city_id") != null && !user.getString("city_id").equals("")) {
                    Integer i = Navigator.cityIds.indexOf(user.getString("city_id"));
                    if (i != -1) {
                        up.setCity(Navigator.cityNames.get(i));
                    }
                }
            }
            if (user.has("country_id")) {
                up.setCountryId(user.getString("country_id"));
            }

            if (user.has("mobile")) {
                if (!user.getString("mobile").equals("")) {
                    // An empty mobile is skipped; a non-empty one is passed through
                    // Navigator.formatPhone when Navigator.isFormattedPhone accepts it, and stored
                    // as sent otherwise.
                    if (Navigator.isFormattedPhone(user.getString("mobile")))
                        up.setMobile(Navigator.formatPhone(user.getString("mobile")));
                    else
                        up.setMobile(user.getString("mobile"));
                }
            }
            if (user.has("professionalTitle")) {
                up.setProfessionalTitle(user.getString("professionalTitle"));
            }
            if (user.has("professional_summary")) {
                up.setProfessionalSummary(user.getString("professional_summary"));
            }
            if (user.has("photo")) {
                up.setPhoto(user.getString("photo"));
            }
            if (user.has("fullName")) {
                up.setFullName(user.getString("fullName"));
            }
            if (user.has("designation")) {
                up.setDesignation(user.getString("designation"));
            }
            if (user.has("company")) {
                // The company name is decoded from HTML in the same way as the job and company
                // names elsewhere.
                up.setCompany(Html.fromHtml(user.getString("company")).toString());
            }
            if (user.has("company_id")) {
                up.setCompanyId(user.getString("company_id"));
            }

            Navigator.companyProfile.profile = up;
        } catch (Exception ignored) {

        }
    }

    /**
     * Appends jobs to Navigator.companyProfile.jobs without clearing; callers clear first when
     * they need a fresh list. Every key except isPaid and jobPackageCode is required, and the
     * first job missing one stops the loop, keeping the jobs added before it.
     */
    void parseJobs(JSONArray jj) {
        if (jj != null) {
            try {
                for (int i = 0; i < jj.length(); i++) {
                    JSONObject j = jj.getJSONObject(i);

                    JobPosting jp = new JobPosting();
                    jp.setCompanyId(j.getString("company_id"));
                    jp.setCompanyName((Html.fromHtml(j.getString("company_name")).toString()));
                    jp.setJobId(j.getString("jid"));
                    jp.setTitle(j.getString("title"));
                    jp.setCity(j.getString("city"));
                    jp.setApplicantCount(j.getString("totAppCount"));
                    jp.setShortlistCount(j.getString("totShortLst"));
                    jp.setApproved(j.getString("is_approve"));
                    jp.setJobStatus(j.getString("jobStatus"));
                    jp.setActive(j.getString("is_active"));
                    jp.setFilterData(j.getString("filterData"));
                    jp.setJobPackage(j.getString("jobPackage"));
                    if (j.has("isPaid")) {
                        jp.setPaid(j.getString("isPaid"));
                    }
                    if (j.has("jobPackageCode")) {
                        jp.setJobPackageCode(j.getString("jobPackageCode"));
                    }
                    jp.setDisplayDate(j.getString("displayDate"));

                    // Each job is added only after all its required fields were read, so a partly
                    // filled job is never added.
                    Navigator.companyProfile.jobs.add(jp);
                }
            } catch (Exception e) {
            }
        }
    }


    /**
     * Adds one employment row per entry of empData to the seeker Form. A missing empData or a row
     * missing any of the six keys ends parsing quietly, keeping the rows added so far.
     */
    void parseEmployment(JSONObject e) {

        try {
            JSONArray ed = e.getJSONArray("empData");
            if (ed != null) {
                for (int i = 0; i < ed.length(); i++) {
                    JSONObject row = ed.getJSONObject(i);
                    Contact c = new Contact();
                    c.setJobTitle(row.getString("jobTitle"));
                    c.setCompany(row.getString("jobCompany"));
                    c.setStartDate(row.getString("jobStart"));
                    c.setEndDate(row.getString("jobEnd"));
                    c.setCity(row.getString("empCity"));
                    c.setCountry(row.getString("empCountry"));
                    seeker.experienceItems.add(c);
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Adds one education row per entry of eduData to the seeker Form; all seven keys are required,
     * and the first bad row ends parsing quietly.
     */
    void parseEducation(JSONObject e) {
        try {
            JSONArray ed = e.getJSONArray("eduData");
            if (ed != null)
                for (int i = 0; i < ed.length(); i++) {
                    JSONObject row = ed.getJSONObject(i);
                    Address a = new Address();
                    a.setTitle(row.getString("eduTitle"));
                    a.setLevel(row.getString("eduLevel"));
                    a.setMajor(row.getString("degreeMajorSub"));
                    a.setSchoolName(row.getString("schoolName"));
                    a.setYear(row.getString("eduYear"));
                    a.setCity(row.getString("eduCity"));
                    a.setCountry(row.getString("eduCountry"));
                    a.setYear(row.getString("eduYear"));
                    seeker.educationItems.add(a);
                }
        } catch (Exception ignored) {

        }
    }

    /**
     * Adds one skill row per entry to the seeker Form; all six keys, rate included, are required,
     * and the first bad row ends parsing quietly.
     */
    void parseSkills(JSONArray Skills) {
        if (Skills != null) {
            try {

                for (int i = 0; i < Skills.length(); i++) {
                    JSONObject row = Skills.getJSONObject(i);
                    Attachment a = new Attachment();
                    a.setSkillId(row.getString("skill_id"));
                    a.setAutoId(row.getString("skill_auto_id"));
                    a.setName(row.getString("skill_name"));
                    a.setType(row.getString("skill_type"));
                    a.setStatus(row.getString("skill_status"));
                    a.setRate(row.getString("rate"));


                    seeker.skillItems.add(a);
                }
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Adds one language per row to the seeker Form. The name is read at the index where lang_id
     * sits in Navigator.languageIds, so that list must stay in step with Navigator.languageNames.
     */
    void parseLanguages(JSONArray lang) {
        if (lang != null) {
            try {

                for (int i = 0; i < lang.length(); i++) {
                    JSONObject row = lang.getJSONObject(i);
                    Note n = new Note();
                    n.setLanguage(Navigator.languageNames.get(Navigator.languageIds.indexOf(row.getString("lang_id"))));
                    seeker.languageItems.add(n);
                }
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Appends one company record per row to Navigator.companyProfile.companies without clearing;
     * the heartbeat and saveSessionData paths clear first, employerCompany does not.
     */
    void parseCompanies(JSONArray jArray) {
        if (jArray != null) {
            try {
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject row = jArray.getJSONObject(i);
                    StatusRecord company = new StatusRecord();
                    company.setCode(row.getString("company_id"));
                    // company_id becomes the record's code and the name is HTML-decoded;
                    // isDefault, groupType, created and supportApprove are required, and the first
                    // bad row stops the loop.
                    company.setName((Html.fromHtml(row.getString("company_name")).toString()));
                    company.setIsDefault(row.getString("isDefault"));
                    company.setGroupType(row.getString("groupType"));
                    company.setCreated(row.getString("created"));
                    company.setSupportApprove(row.getString("supportApprove"));
                    Navigator.companyProfile.companies.add(company);
                }
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Replaces the promotion list with the rows given, creating the list when it does not exist
     * yet.
     */
    void parsePromoMessages(JSONArray jArray) {
        try {
            if (Navigator.promoMessages == null)
                Navigator.promoMessages = new ArrayList<>();
            else
                Navigator.promoMessages.clear();
            if (jArray != null) {
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject row = jArray.getJSONObject(i);
                    Profile pm = new Profile();
                    pm.setHeading(row.getString("heading"));//heading
                    pm.setSubHeading(row.getString("subHeading"));//subHeading
                    pm.setMessageId(row.getString("messageId"));//messageId
                    pm.setImageUrl(row.getString("message_icon"));//messageIcon
                    pm.setPromoText(row.getString("promMessage"));//promMessage
                    Navigator.promoMessages.add(pm);
                }
            }
            // When no promotions remain, the promoDialogCount key is removed from the default
            // shared preferences, which needs a current context.
            if (Navigator.promoMessages.size() == 0 && Navigator.currentContext != null && PreferenceManager.getDefaultSharedPreferences(Navigator.currentContext).contains("promoDialogCount")) {
                PreferenceManager.getDefaultSharedPreferences(Navigator.currentContext).edit().remove("promoDialogCount").commit();
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Turns each row into a Vacancy and appends it to the list named by listType; callers clear
     * that list first when a search starts over.
     */
    void parseApplicants(JSONArray vData, String listType) {
        if (vData != null) {
            try {
                for (int i = 0; i < vData.length(); i++) {
                    JSONObject job = vData.getJSONObject(i);
                    // Rows may wrap the applicant under appInfo; the inner object is used when
                    // present.
                    if (job.has("appInfo"))
                        job = job.getJSONObject("appInfo");
                    Vacancy v = new Vacancy();
                    if (job.has("id"))
                        v.setId((job.getString("id")));
                    if (job.has("user_id"))
                        v.setUserId((job.getString("user_id")));
                    if (job.has("user_type"))
                        v.setUserType((job.getString("user_type")));
                    if (job.has("firstname"))
                        v.setFirstName((job.getString("firstname")));
                    if (job.has("middleName"))
                        v.setMiddleName((job.getString("middleName")));
                    if (job.has("lastname"))
                        v.setLastName((job.getString("lastname")));
                    if (job.has("gender"))
                        v.setGender((job.getString("gender")));
                    if (job.has("email_address"))
                        v.setEmail((job.getString("email_address")));
                    if (job.has("fullName"))
                        v.setFullName((job.getString("fullName")));
                    if (job.has("cvId"))
                        v.setCvId((job.getString("cvId")));
                    if (job.has("cv_id"))
                        v.setCvRecordId((job.getString("cv_id")));
                    if (job.has("cv_log_id"))
                        v.setCvLogId((job.getString("cv_log_id")));
                    if (job.has("rating"))
                        v.setRating((job.getString("rating")));
                    if (job.has("isPA"))
                        v.setIsPA((job.getString("isPA")));
                    // comment_count "0" or the text "null" means no comments, and any other value
                    // means some. Without the key the flag keeps the Vacancy default.
                    if (job.has("comment_count")) {
                        String comment_count = (job.getString("comment_count"));
                        if (comment_count.equals("0") || comment_count.equals("null"))
                            v.setHasComments(false);
                        else
                            v.setHasComments(true);
                    }
                    if (job.has("appDate"))
                        v.setAppDate((job.getString("appDate")));
                    if (job.has("jobTitle"))
                        v.setJobTitle((job.getString("jobTitle")));
                    if (job.has("jobCompany"))
                        v.setJobCompany((job.getString("jobCompany")));
                    if (job.has("picUrl"))
                        v.setPicUrl((job.getString("picUrl")));
                    if (job.has("appExistingStatus"))
                        v.setAppExistingStatus((job.getString("appExistingStatus")));
                    // Only the three list types named here add the row anywhere; any other
                    // listType parses it and drops it.
                    if (listType.equals("jobApplicants")) {
                        Navigator.applicants.add(v);
                    } else if (listType.equals("jobShortListApplicants")) {
                        Navigator.shortlistedApplicants.add(v);
                    } else if(listType.equals("jobInstamatch")){
                        Navigator.instamatchApplicants.add(v);
                    }
                    // whereFrom is set after the row was added, which still reaches the list
                    // because the list holds this same object.
                    if (job.has("whereFrom"))
                        v.setWhereFrom(job.getString("whereFrom"));
                }
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Reads the stream line by line and ends every line with "\n", so CRLF line endings come back
     * as plain newlines. The reader uses the platform's default charset because no charset is
     * passed.
     */
    private static String readStream(InputStream in) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder sb = new StringBuilder();
        try {
            String line;
            while ((line = reader.readLine()) != null)
                sb.append(line + "\n");
            // The input is closed only after a full read; an IOException skips the close and
            // returns the text read up to that point.
            in.close();
        } catch (IOException ignored) {
        }
        return sb.toString();
    }
}
