/*
 * Two buttons pick a language, and choose saves it, applies it through Navigator.setLocale and
 * leaves the screen. The isFrom extra decides where it goes next. With the extra, the lookup lists
 * are reloaded in the new language and the existing dashboard comes forward. Without it, the
 * splash continues the first start.
 */
package pk.meltatec.employer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mihnati.employer.R;

/**
 * The language choice: English or Arabic is stored in appPrefs "lang" and applied. Opened from the
 * app's settings (extra "isFrom"), it returns to the dashboard; on a first run the start goes on
 * from the splash.
 */
public class LanguageSelectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null appState means the process was rebuilt without the splash, so the splash is
        // relaunched and this screen closes before its layout is inflated.
        if (Navigator.appState == null) {
            Navigator.restartApp(this);
            finish();
            return;
        }
        setContentView(R.layout.language_select);
        findViewById(R.id.btn_english).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                choose("en");
            }
        });
        findViewById(R.id.btn_arabic).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                choose("ar");
            }
        });
    }

    void choose(String lang) {
        // commit writes synchronously, so the choice is on disk before the next screen or the
        // splash reads "lang".
        Navigator.appPrefs.edit().putString("lang", lang).commit();
        Navigator.setLocale(this, lang);
        Intent next;
        if (getIntent().hasExtra("isFrom")) {
            // This runs after setLocale, so the lists are rebuilt from the language just chosen
            // rather than the previous one.
            SplashActivity.loadLists();
            next = new Intent(this, MainActivity.class).putExtra("isFrom", "languageScreen");
            // CLEAR_TOP with SINGLE_TOP reuses the running dashboard and closes every screen above
            // it, including the settings path that led here.
            next.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            next = new Intent(this, SplashActivity.class);
        }
        startActivity(next);
        finish();
    }
}
