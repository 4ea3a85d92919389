/*
 * Dialog offering sign-in or sign-up; it holds an address and the activity that shows it. Sign-in
 * starts LoginActivityMain from that activity with the email as an extra. Sign-up closes the
 * dialog and puts the cursor and keyboard on the activity's email field. That requires the
 * activity to be an AccountInfoActivity.
 */
package pk.meltatec.employer.registeration;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.mihnati.employer.R;

import java.util.ArrayList;
import java.util.List;

import pk.meltatec.employer.LoginActivityMain;

public class LoginSignUpDialog extends Dialog{

	Button  signInButton,signUpButton;
	Context context;
	Activity activity;
	private List<Object> items = new ArrayList<Object>();
	String email;
	
	public LoginSignUpDialog(Context context,Activity activity,String email) {
		super(context);
		this.context = context;
		this.activity = activity;
		this.email = email;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets the layout's own shape show instead of the default
		// dialog frame.
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_signup_dialog);
		
		signInButton = (Button) findViewById(R.id.btn_dialog_sign_in);
		signInButton.setVisibility(View.VISIBLE);
		signInButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
					
				Intent intent = new Intent(activity,LoginActivityMain.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Passes the checked address on so the sign-in screen receives it.
				intent.putExtra("email", email);
				activity.startActivity(intent);
				dismiss();
				
			}
		});
		
		signUpButton = (Button)findViewById(R.id.btn_dialog_sign_up);
		signUpButton.setVisibility(View.VISIBLE);
		signUpButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dismiss();
				// This cast fails for any host other than AccountInfoActivity.
				final AccountInfoActivity accountInfo=((AccountInfoActivity)activity); 
				// Posted with a 200 ms delay, so focus and the keyboard are requested after the
				// dismiss has been handled.
				accountInfo.emailField.postDelayed(new Runnable() {
		            @Override
		            public void run() {
		            	accountInfo.emailField.requestFocus();
		            	InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		            	mgr.showSoftInput(accountInfo.emailField, 2);
		            }
		        }, 200);
			}
		});
		
		// Touches outside are ignored, so only a button or the Back key closes the dialog.
		setCanceledOnTouchOutside(false);
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		cancel();
		
	}

}
