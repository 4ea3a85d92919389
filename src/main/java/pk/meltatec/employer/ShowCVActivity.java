/*
 * Shows a CV inside a WebView through the Google Docs viewer and lets the user queue the CV file
 * for download with the system DownloadManager. onCreate builds the header bar, then loads the
 * viewer URL built from the "url" extra and swaps the progress bar for the page once it finishes.
 * The header's right button calls downloadCv, which takes the file from Navigator.cvFileUrl and
 * hands it to startDownload. Recreation from saved state restarts the app instead of rebuilding
 * the screen.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.mihnati.employer.R;

public class ShowCVActivity extends Activity
{
	private WebView webView;
	private SlidingMenu slidingMenu;
	private ProgressBar progressBar;
	String cvUrl;
	String url;
	
	/**
	 * Keeps link taps inside this WebView by loading the tapped URL itself and returning true.
	 */
	private class SelfLoadingWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			view.loadUrl(url);
			return true;
		}
	}

	private ImageButton btnDownload;
	private ImageButton rightButton;
	DownloadManager downloadManager;
	long downloadId;

	BroadcastReceiver downloadReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// onSaveInstanceState always puts a value in the bundle, so a non-null bundle means the
		// activity is being recreated. The app is then restarted and nothing below runs, which
		// leaves every view field null.
		if (savedInstanceState != null)
		{
			Navigator.restartApp(ShowCVActivity.this);
			finish();
		}
		else
		{
			setContentView(R.layout.activity_show_cv);
			setupActionBar();
			progressBar = (ProgressBar) findViewById(R.id.progress);
			cvUrl = getIntent().getStringExtra("url");
			// cvUrl keeps the bare link, while url passes the same extra as the url parameter of
			// the Google Docs viewer, which renders the file as a web page.
			url = "https://docs.google.com/gview?embedded=true&url="
					+ getIntent().getStringExtra("url");

			webView = (WebView) findViewById(R.id.fullscreen_content);
			webView.setWebViewClient(new SelfLoadingWebViewClient());
			webView.getSettings().setJavaScriptEnabled(true);
			webView.loadUrl(url);
			// Set after loadUrl, this client takes the place of SelfLoadingWebViewClient, so later
			// link taps get WebViewClient's default handling. Its onPageFinished swaps the
			// progress bar for the web view.
			webView.setWebViewClient(new WebViewClient() {
				public void onPageFinished(WebView view, String url) {
					progressBar.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
				}
			});
			downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
			registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
			if (Navigator.getBrandName(this).equals("mihnati")) {
				applyActionBarColors();
			}
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void applyActionBarColors() {
		// rightButton is assigned in setupActionBar, so this must run after that call, as onCreate
		// does.
		findViewById(R.id.actionBar).setBackgroundDrawable(
				getResources().getDrawable(R.color.blue));
		rightButton.setBackgroundDrawable(getResources().getDrawable(
				R.color.orange));
	}

	@Override
	protected void onDestroy() {
		// The field is never null, but the receiver is not registered when onCreate took the
		// restart branch. unregisterReceiver then throws IllegalArgumentException, which the catch
		// swallows so super.onDestroy still runs.
		if (downloadReceiver != null) {
			try {
				unregisterReceiver(downloadReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onDestroy();
	}

	private void setupActionBar() {
		final ImageButton backButton = (ImageButton) findViewById(R.id.ab_left_icon);
		rightButton = (ImageButton) findViewById(R.id.ab_right_icon);
		rightButton.setVisibility(View.VISIBLE);
		final TextView heading = (TextView) findViewById(R.id.ab_heading);

		Navigator.applyButtonStyle(rightButton);
		// An unset "lang" preference reads as "", which gives the default heading; only "ar" picks
		// the Arabic string.
		if (Navigator.preferences.getString("lang", "").equals("ar")) {
			heading.setText(getResources().getString(
					R.string.review_cv_heading_mihnati_ar));
		} else {
			heading.setText(getResources()
					.getString(R.string.review_cv_heading));
		}

		backButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				onBackPressed();
			}
		});

		// This is the same view as rightButton, styled by applyButtonStyle above, so the download
		// icon replaces its icon, and its click listener is overridden just below.
		btnDownload = (ImageButton) findViewById(R.id.ab_right_icon);
		btnDownload.setImageResource(R.drawable.cv_downlaod);

		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				downloadCv();
			}
		});

		// menu code
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		slidingMenu.setSlidingEnabled(false);
	}

	public void startDownload(String url, String notifTitle, String fileName,
			boolean scanMedia) {
		// Every character other than ASCII letters, digits, dot and hyphen becomes one underscore,
		// so "my cv.pdf" becomes "my_cv.pdf". Because the length is kept, the "cv" fallback only
		// applies to an empty name.
		fileName = fileName.replaceAll("[^a-zA-Z0-9.-]", "_");

		if (fileName.equals("")) {
			fileName = "cv";
		}
		DownloadManager.Request request = new DownloadManager.Request(
				Uri.parse(url.replace(" ", "%20")));
		request.setTitle(notifTitle);
		// The media scan and the completion notification need API 11, so older devices get
		// neither.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			request.allowScanningByMediaScanner();
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		}
		request.setDestinationInExternalPublicDir(
				Environment.DIRECTORY_DOWNLOADS, fileName);
		request.setVisibleInDownloadsUi(false);
		// The returned id is kept in downloadId, and the button is disabled so further taps queue
		// nothing.
		downloadId = downloadManager.enqueue(request);
		btnDownload.setEnabled(false);
	}

	protected void downloadCv() {
		String format = Navigator.getFileExtension(Navigator.cvFileUrl);
		// The extension is compared case-insensitively, so "PDF" and "Docx" pass. A null extension
		// or any other type only shows the failure toast.
		if (format != null
				&& (format.equalsIgnoreCase("doc")
				|| format.equalsIgnoreCase("docx")
				|| format.equalsIgnoreCase("pdf"))) {
			Toast.makeText(getApplicationContext(), "Downloading...",
					Toast.LENGTH_LONG).show();
			// Name plus extension is used both as the notification title and as the file name.
			// Only the file name is sanitized, so "A B.pdf" keeps its space in the title but is
			// saved as "A_B.pdf".
			startDownload(Navigator.getFileUrl(Navigator.cvFileUrl), Navigator.seekerForm.getName() + "."
					+ format, Navigator.seekerForm.getName() + "." + format, true);
		} else {
			Toast.makeText(getApplicationContext(),
					"Sorry, Unable to download this CV",
					Toast.LENGTH_LONG).show();
		}
	}

	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// The stored value is never read. Its presence alone makes the bundle non-null, which
		// sends onCreate down the restart path.
		savedInstanceState.putBoolean("Boolean", true);
	}
}
