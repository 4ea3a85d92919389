/*
 * Presents a title-less choice between signing in and signing up. Each button starts the matching
 * activity with FLAG_ACTIVITY_CLEAR_TOP and then finishes this one.
 */
package pk.meltatec.employer.registeration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.mihnati.employer.R;

import pk.meltatec.employer.LoginActivityMain;

public class DialogSignINSignUPActivity extends Activity {

	
	String email="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.login_signup_dialog);
		
		Button signInButton = (Button) findViewById(R.id.btn_dialog_sign_in);
		signInButton.setVisibility(View.VISIBLE);
		signInButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				

				Intent intent = new Intent(DialogSignINSignUPActivity.this,LoginActivityMain.class);
				// CLEAR_TOP reuses an existing LoginActivityMain in the task and closes any
				// activities above it, instead of stacking a new copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				finish();
					
				}
			});
		
		Button signUpButton = (Button) findViewById(R.id.btn_dialog_sign_up);
		signUpButton.setVisibility(View.VISIBLE);
		signUpButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
			// Sign-up returns to AccountInfoActivity in the same way, but with no transition
			// override, so the default animation plays.
			Intent intent = new Intent(DialogSignINSignUPActivity.this,AccountInfoActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	});
	}
}
