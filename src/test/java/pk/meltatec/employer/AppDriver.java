/*
 * A test harness that stands in for the phone. The constructor resets a static flag, starts a
 * StubServer with a fresh state file, and routes the location service bind. start builds
 * activities through Robolectric and holds back their startup requests until setup ends. settle
 * idles the main looper frame by frame, follows activities the app starts, performs queued
 * downloads, and waits for Navigator's known tasks to finish. Tests act on current through click,
 * type, choose, menu and the row helpers; all of these settle afterwards except type and row.
 */
package pk.meltatec.employer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.StubServer;

/**
 * Drives the app as a phone does, against the stub server on this machine: the launcher intent,
 * the main looper, the requests in flight, and each screen the app starts.
 */
public class AppDriver {
    public final StubServer server;
    public Activity current;

    public AppDriver() throws Exception {
        // A new run is a new process: the dashboard's static "location service bound" flag starts false.
        java.lang.reflect.Field bound = MainActivity.class.getDeclaredField("serviceBound");
        bound.setAccessible(true);
        bound.set(null, false);
        // createTempFile reserves a unique name. Deleting it means the path names no existing file
        // when StubServer receives it.
        File state = File.createTempFile("stub-state", ".json");
        state.delete();
        server = new StubServer(state);
        // start(0) returns the port used, which is built into the base URL every request goes to.
        Navigator.baseUrl = "http://127.0.0.1:" + server.start(0) + "/api/";
        // As the system does, a bind to the location service reaches the service itself.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // A bind to LocationService then gets this binder, from a service Robolectric created and
        // set up.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationService.class),
                Robolectric.setupService(LocationService.class).onBind(null));
    }

    /**
     * A returning user: an employer with one company and an open session on the server, whose id
     * and language the app has stored. Returns the user id.
     */
    public String signIn() throws Exception {
        String uid = server.state.addUser(new JSONObject().put("email", "owner@firm.test").put("password", "secret1")
                .put("firstname", "Sara").put("lastname", "Khan").put("company_name", "Firm Ltd"));
        // The session is opened for Navigator.deviceId, the id the app reports.
        server.state.openSession(uid, Navigator.deviceId);
        Navigator.userPrefs.edit().putString("userId", uid).commit();
        Navigator.appPrefs.edit().putString("lang", "en").putBoolean("signInSignUpShown", true)
                .putInt("buildVersion", Navigator.getBuildVersion()).commit();
        return uid;
    }

    /** Starts the manifest's MAIN/LAUNCHER activity as a launcher does, and lets the app settle. */
    public Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // get(0) takes the first matching activity, and throws if the manifest declares none.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return start(main);
    }

    Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // A singleTop/singleTask screen still open, reached with CLEAR_TOP, gets the intent in onNewIntent (as on a phone).
        ActivityController<? extends Activity> open = opened.get(type);
        // Reuse needs four things: a tracked controller for that class, an instance that is not
        // finishing, CLEAR_TOP in the flags, and a launch mode other than standard. For example, a
        // standard-mode screen started with CLEAR_TOP still gets a new instance.
        boolean reuse = open != null && !open.get().isFinishing() && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                && RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode != ActivityInfo.LAUNCH_MULTIPLE;
        if (!reuse) {
            // As on a phone, a new screen draws its first frame (and delivers the selections it lays out) before
            // the replies to the requests it sends while starting: they go out once it is shown.
            List<Runnable> sent = new ArrayList<Runnable>();
            // While setup runs, AsyncTask executions are collected instead of run. Afterwards they
            // go to SERIAL_EXECUTOR one after another, in the order they were sent.
            ShadowPausedAsyncTask.overrideExecutor(sent::add);
            // opened keeps only the latest controller per class, so an earlier instance of the
            // same class is no longer tracked.
            opened.put(type, open = Robolectric.buildActivity(type, intent).setup());
            ShadowPausedAsyncTask.overrideExecutor(null);
            sent.forEach(AsyncTask.SERIAL_EXECUTOR::execute);
        }
        // For a reused screen the same instance stays current and receives the intent through
        // onNewIntent.
        current = reuse ? open.newIntent(intent).get() : open.get();
        return settle();
    }

    /**
     * Keyed by activity class. start and settle read it to find a screen still open or recreated.
     */
    private final Map<Class<?>, ActivityController<? extends Activity>> opened = new HashMap<Class<?>, ActivityController<? extends Activity>>();

    /** Runs the main looper until no request is in flight; follows every activity the app starts. */
    public Activity settle() throws Exception {
        // quiet counts consecutive passes with nothing to do. Three in a row end the loop, and any
        // busy pass resets it to zero.
        int quiet = 0;
        while (quiet < 3) {
            // A frame's time passes, as on a phone, so views lay out before the posts that expect it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // Each pass takes at most one started intent. One for another package, or one without
            // a component, is dropped. One for this package is started at once, and start settles
            // again on its own.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                return start(next);
            }
            // A pass is busy if a download was just handled, or if any of Navigator's five task
            // fields holds a task that is not finished.
            boolean busy = download() || running(Navigator.runningTask) || running(Navigator.currentTask)
                    || running(Navigator.searchTask) || running(Navigator.routeTask) || running(Navigator.serverTask);
            quiet = busy ? 0 : quiet + 1;
            // Real time passes as well, because the tasks and the server run on other threads.
            // Busy passes wait longer.
            Thread.sleep(busy ? 50 : 10);
        }
        // A screen the app recreated (on a new language) goes on as its new instance, as on a phone.
        if (current.isDestroyed() && opened.containsKey(current.getClass()))
            current = opened.get(current.getClass()).get();
        return current;
    }

    /**
     * downloads is both the number handled and the index of the next request, so announced ids run
     * 0, 1, 2 and so on.
     */
    private long downloads; // how many enqueued downloads the "system" has done

    /** The system's part of DownloadManager: fetches the next enqueued download to its destination, marks it and announces it. */
    private boolean download() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowDownloadManager manager = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // When every enqueued request has been handled, there is no download work in this pass.
        if (downloads >= manager.getRequestCount())
            return false;
        ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(downloads));
        int status = DownloadManager.STATUS_SUCCESSFUL;
        // The URI is fetched with URL.openStream, so it must be one the JVM can open, such as the
        // stub server's. Any IOException marks the download failed, and the broadcast goes out
        // either way.
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            Files.copy(in, new File(request.getDestination().getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            status = DownloadManager.STATUS_FAILED;
        }
        request.setStatus(status);
        // The post-increment announces the old value, so the first request is announced with id 0.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloads++));
        return true;
    }

    private static boolean running(AsyncTask<?, ?, ?> task) {
        // null counts as idle. PENDING and RUNNING both count as running.
        return task != null && task.getStatus() != AsyncTask.Status.FINISHED;
    }

    /** The dialog on top, if one is showing. */
    public Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A latest dialog that is no longer showing gives null.
        return d != null && d.isShowing() ? d : null;
    }

    /** The texts a person sees: the current screen's, then the dialog's on top of it. */
    public List<String> texts() {
        List<String> out = new ArrayList<String>();
        collect(current.getWindow().getDecorView(), out);
        if (dialog() != null)
            collect(dialog().getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // Views that are not VISIBLE are skipped along with all their children, and empty texts
        // are left out. The order is a depth-first walk, parents before children.
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** Saves a picture of the window, with the dialog on top drawn at its centre. */
    public void picture(File png) throws Exception {
        View root = current.getWindow().getDecorView();
        // Both sides are at least 1, because createBitmap refuses zero sizes, as with a window
        // that has not been laid out.
        Bitmap b = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        root.draw(canvas);
        if (dialog() != null) {
            View d = dialog().getWindow().getDecorView();
            // The dialog is centred: a 1080x1920 window with a 900x600 dialog shifts it by (90,
            // 660).
            canvas.translate((b.getWidth() - d.getWidth()) / 2f, (b.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
        }
        png.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        // PNG is lossless, so the quality value 100 doesn't change the output.
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** Opens the dashboard's left menu, taps its row of that key (buy_credits, my_cart ...) and lets the app settle. */
    public Activity menu(String key) throws Exception {
        // Rows are found by their tag, which is the given key. An unknown key gives null, and the
        // click then throws a NullPointerException.
        current.findViewById(com.mihnati.employer.R.id.ab_left_icon).performClick();
        current.getWindow().getDecorView().findViewWithTag(key).performClick();
        return settle();
    }

    /** A job of the signed-in user's default company, stored on the server as posting it would; returns its jid. */
    public String addJob(String title, String jobPackage) throws Exception {
        // The last company in the server's list is used, which is the one added most recently.
        JSONObject company = server.state.list("companies").getJSONObject(server.state.list("companies").length() - 1);
        // The job is stored approved, active and paid, dated now. add returns the stored object,
        // which carries the jid.
        return server.state.add("jobs", "jid", new JSONObject().put("company_id", company.getString("company_id")).put("title", title)
                .put("city", "Karachi").put("city_id", "1").put("country_id", "1").put("is_approve", "Y").put("is_active", "Y")
                .put("jobStatus", "active").put("jobPackage", jobPackage).put("isPaid", "Y").put("filterData", "")
                .put("displayDate", stubserver.State.now())).getString("jid");
    }

    /** A seeker of the catalogue (by cvId) applies to the job, as the seekers' app would. */
    public void apply(String jid, String cvId) throws Exception {
        // The application is stored unviewed, with status "applied".
        server.state.add("applications", "cv_log_id", new JSONObject().put("jid", jid).put("cvId", cvId)
                .put("appDate", stubserver.State.now()).put("viewed", "N").put("status", "applied").put("whereFrom", "").put("isPA", "N"));
    }

    /** Taps the view of that id on the current screen and lets the app settle. */
    public Activity click(int id) throws Exception {
        current.findViewById(id).performClick();
        return settle();
    }

    /** Taps the shown view with that text inside the view of that id (views the code doesn't look up have no id). */
    public Activity clickText(int within, String text) throws Exception {
        ArrayList<View> found = new ArrayList<View>();
        // FIND_VIEWS_WITH_TEXT matches text that contains the given string, ignoring case. Of the
        // matches, only the first one on screen is tapped.
        current.findViewById(within).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found)
            if (v.isShown()) {
                v.performClick();
                return settle();
            }
        throw new AssertionError("No shown view reads " + text);
    }

    /**
     * Unlike the other actions this doesn't settle, so requests triggered by the text are not
     * waited on.
     */
    public void type(int id, String text) {
        ((android.widget.EditText) current.findViewById(id)).setText(text);
    }

    /** Selects the spinner's row as a person does, and lets the app settle. */
    public void choose(int id, int position) throws Exception {
        ((android.widget.Spinner) current.findViewById(id)).setSelection(position);
        // Settling lets the spinner's selection callback run and any request it sends finish.
        settle();
    }

    /** A row of a list as the person sees it (built by the list's adapter). */
    public View row(int listId, int position) {
        android.widget.ListView list = (android.widget.ListView) current.findViewById(listId);
        // getView with no recycled view builds a fresh row, separate from the one on screen.
        return list.getAdapter().getView(position, null, list);
    }

    public Activity tapRow(int listId, int position) throws Exception {
        ((android.widget.ListView) current.findViewById(listId)).performItemClick(row(listId, position), position, 0);
        return settle();
    }
}
