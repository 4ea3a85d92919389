/*
 * Displays the privacy policy page named by the "url" extra in a full-screen WebView, with a
 * progress bar that gives way to the page once it finishes loading. onCreate builds the header and
 * a disabled sliding menu through setupHeaderAndMenu, then loads the page. It applies the blue and
 * yellow theme when the brand is "mihnati"; that step uses the right header icon that
 * setupHeaderAndMenu looks up, so it must run after it. onSaveInstanceState always stores a flag,
 * and onCreate restarts the app whenever it gets saved state instead of rebuilding the page.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.mihnati.employer.R;

public class ShowPrivacyWebviewActivity extends Activity {

    /* Action Bar */
    private ImageButton rightIcon;
    private SlidingMenu slidingMenu;
    private ProgressBar progressBar;
    String url;
    /**
     * url and pageUrl both hold the same "url" extra; pageUrl is the one that gets loaded.
     */
    private String pageUrl;
    private ImageButton downloadButton;

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-null bundle means the activity is being recreated, for example after a
        // configuration change. The page is not restored here; the app is restarted instead.
        if (savedInstanceState != null) {
            Navigator.restartApp(this);
            finish();
        } else {

            setContentView(R.layout.activity_show_cv);
            setupHeaderAndMenu();

            progressBar = (ProgressBar) findViewById(R.id.progress);


            url = getIntent().getStringExtra("url");
            pageUrl = getIntent().getStringExtra("url");
            webView = (WebView) findViewById(R.id.fullscreen_content);
            // UrlOverrideClient is set before loadUrl, so the first navigation starts with it in
            // place.
            webView.setWebViewClient(new UrlOverrideClient());
            // JavaScript is switched on so that scripted pages can run in the view.
            webView.getSettings().setJavaScriptEnabled(true);
            String urlToLoad = pageUrl;
            webView.loadUrl(urlToLoad);
            // A WebView holds one client at a time, so this client replaces UrlOverrideClient.
            // When a page finishes, it hides the spinner and reveals the WebView.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    progressBar.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }
            });


            if (Navigator.getBrandName(this).equals("mihnati")) {
                applyMihnatiTheme();
            }


        }


    }

    @SuppressLint("NewApi")
    private void applyMihnatiTheme() {


//action bar
        View actionBar = findViewById(R.id.actionBar);
        // Resources.getDrawable on a color resource yields a flat color drawable, which fills the
        // action bar.
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.blue));

        // rightIcon is only assigned in setupHeaderAndMenu, which onCreate runs before this
        // method.
        rightIcon.setBackgroundDrawable(getResources().getDrawable(R.color.yellow));

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    private void setupHeaderAndMenu() {
        ImageButton leftIcon = (ImageButton) findViewById(R.id.ab_left_icon);
        rightIcon = (ImageButton) findViewById(R.id.ab_right_icon);
        rightIcon.setVisibility(View.INVISIBLE);

        TextView heading = (TextView) findViewById(R.id.ab_heading);

        Navigator.applyButtonStyle(rightIcon);
        heading.setText(getResources().getString(R.string.privacy_policy_heading));
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // This looks up the same view as rightIcon (ab_right_icon), so the download image goes
        // onto the icon that was just made invisible.
        downloadButton = (ImageButton) findViewById(R.id.ab_right_icon);
        downloadButton.setImageResource(R.drawable.cv_downlaod);
        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        // The sliding menu is attached to the window so that it shares the look of other screens.
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);

        // With sliding disabled the menu stays attached but can't be swiped open.
        slidingMenu.setSlidingEnabled(false);
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);

        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.
        savedInstanceState.putBoolean("Boolean", true);
    }


    /**
     * Loads each link the page follows inside this same WebView. Returning true tells the WebView
     * the navigation is already handled, so it is not passed to another app.
     */
    private class UrlOverrideClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

}
