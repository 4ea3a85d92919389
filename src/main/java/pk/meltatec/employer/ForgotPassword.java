/*
 * Prefills the email field from the optional extra. resetPassword, wired as a click handler,
 * checks first that the email is valid and then that the network is up, and shows a toast for the
 * first check that fails. Only when both pass does it pick the web sign-in address by brand, open
 * it in a browser and close itself.
 */
package pk.meltatec.employer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mihnati.employer.R;

/**
 * Forgot password, opened from the login screen (optional extra "email"). The server protocol has
 * no reset request, so the screen checks the email and opens the employer web sign-in page, where
 * the password is reset.
 */
public class ForgotPassword extends Activity {
    EditText emailField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password);
        emailField = (EditText) findViewById(R.id.forgot_email);
        String email = getIntent().getStringExtra("email");
        if (email != null) {
            emailField.setText(email);
        }
    }

    public void resetPassword(View view) {
        // Trimmed, so spaces around a pasted address do not fail validation.
        String email = emailField.getText().toString().trim();
        if (!Navigator.isValidEmail(email)) {
            Toast.makeText(this, R.string.valid_email_field_register_validation, Toast.LENGTH_LONG).show();
        } else if (!Navigator.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.network_not_available, Toast.LENGTH_LONG).show();
        } else {
            // The same employer web sign-in page the login screen sends employers to.
            String uri = Navigator.getBrandName(this).equals("mihnati")
                    ? "http://www.jobportal.example/EN/login" : "http://www.careers.example/login";
            Toast.makeText(this, getString(R.string.forgot_password_on_web, email), Toast.LENGTH_LONG).show();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
            // Finishing removes this screen, so going back from the browser returns to the screen
            // that opened it.
            finish();
        }
    }
}
