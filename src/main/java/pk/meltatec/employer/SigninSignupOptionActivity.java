/*
 * Offers the first-run choice between signing in and creating an account. Each button opens its
 * screen with CLEAR_TOP, finishes this one and records "signInSignUpShown" as true in
 * Navigator.appPreferences. Each onResume with app state present resets
 * AccountInfoActivity.passwordStepShown and blanks three saved registration strings.
 */
package pk.meltatec.employer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.mihnati.employer.R;

import pk.meltatec.employer.registeration.AccountInfoActivity;

public class SigninSignupOptionActivity extends Activity {
	SharedPreferences preferences;
	ImageView logoView;
	Button signInButton;
	Button signUpButton;
	String tagline = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the shared app state the app is restarted and this screen is closed before any
		// view is set up.
		if (Navigator.appState == null) {
			Navigator.restartApp(this);
			finish();
		} else {
			setContentView(R.layout.authentication_screen);
			preferences = getSharedPreferences("MeltatecEmployeePrefs",
					Context.MODE_PRIVATE);
			logoView = (ImageView) findViewById(R.id.imageView_logo);

			signInButton = (Button) findViewById(R.id.btn_dialog_sign_in);
			signInButton.setVisibility(View.VISIBLE);
			signInButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(SigninSignupOptionActivity.this,
							LoginActivityMain.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
					finish();
					// commit writes the flag synchronously, so it is stored as soon as the sign-in
					// screen has been started.
					Navigator.appPreferences.edit().putBoolean("signInSignUpShown", true).commit();
				}

			});
			signUpButton = (Button) findViewById(R.id.btn_dialog_sign_up);
			signUpButton.setVisibility(View.VISIBLE);
			signUpButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(SigninSignupOptionActivity.this,
							AccountInfoActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
					finish();
					Navigator.appPreferences.edit().putBoolean("signInSignUpShown", true).commit();
				}

			});
			// Only the sign-in button is recolored, under the same brand or Arabic language test
			// that is used elsewhere.
			if(Navigator.getBrandName(this).equals("mihnati")||Navigator.appPreferences.getString("lang", "").equals("ar"))
			applyWhiteButtonText();
		}
	}

	private void applyWhiteButtonText() {
		signInButton.setTextColor(getResources().getColor(R.color.white));
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Navigator.appState == null) {
			Navigator.restartApp(this);
			finish();
		} else {
			// Runs on every resume, so returning here also resets the registration password step.
			AccountInfoActivity.passwordStepShown = false;
			clearSavedSession(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	

	@Override
	protected void onStart() {
		super.onStart();
		if (Navigator.appState == null) {
			Navigator.restartApp(this);
			finish();
		} else {
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}
	}

	/**
	 * Overwrites cnic, personalInfo and organizationInfo with empty strings in the
	 * MeltatecEmployeePrefs file and commits them at once.
	 */
	public void clearSavedSession(Context context) {
		preferences = getSharedPreferences("MeltatecEmployeePrefs",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		editor.putString("cnic", "");
		editor.putString("personalInfo", "");
		editor.putString("organizationInfo", "");
		editor.commit();
	}
}
