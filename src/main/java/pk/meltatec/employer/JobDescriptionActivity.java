/*
 * Reads the draft JSON from the default preferences, fills a JobAd from its basic and description
 * parts, and builds the editor and OK button in code rather than from a layout. save() turns the
 * text back into HTML, writes it into the same draft object and commits it before returning
 * RESULT_OK, so the caller can read the updated draft once this screen closes.
 */
package pk.meltatec.employer;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mihnati.employer.R;

import org.json.JSONObject;

import pk.ixrerix.model.JobAd;
import pk.ixrerix.util.JsonHelper;

/**
 * Step three's description editor: extra "type" own (empty), template (a text made from the job
 * title) or edit (the current text). OK writes the description into the draft "post_job_current".
 */
public class JobDescriptionActivity extends Activity {

    SharedPreferences prefs;
    JSONObject draft;
    JobAd jobAd = new JobAd();
    String type;
    EditText descriptionField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.heading_post_job_3);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The default "{}" is used when no draft is stored yet.
        draft = JsonHelper.parseObject(prefs.getString("post_job_current", "{}"));
        JobAd.readBasicJson(jobAd, draft);
        JobAd.readDescriptionJson(jobAd, draft);
        type = getIntent().getStringExtra("type");

        descriptionField = new EditText(this);
        descriptionField.setGravity(Gravity.TOP);
        descriptionField.setMinLines(8);
        // Any other type, own or missing, leaves the field empty. For edit, fromHtml turns the
        // stored HTML, with its <br> breaks, back into plain lines.
        if ("template".equals(type))
            descriptionField.setText(getString(R.string.job_description_template, jobAd.getTitle()));
        else if ("edit".equals(type))
            descriptionField.setText(Html.fromHtml(jobAd.getJobDesc()).toString());

        Button okButton = new Button(this);
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(descriptionField);
        layout.addView(okButton);
        setContentView(layout);
    }

    /** A template stays hidden in step three until the job's basics change (jobDescriptionPosted). */
    void save() {
        // Encodes special characters such as < and & first, then turns newlines into <br>; for
        // example "A & B\nC" becomes "A &amp; B<br>C".
        jobAd.setJobDesc(TextUtils.htmlEncode(descriptionField.getText().toString().trim()).replace("\n", "<br>"));
        // Editing keeps the existing hide-template flag; a new template sets it to Y, and own text
        // sets it to N.
        if (!"edit".equals(type))
            jobAd.setHideTemplate("template".equals(type) ? "Y" : "N");
        JobAd.writeDescriptionJson(jobAd, draft);
        SharedPreferences.Editor editor = prefs.edit().putString("post_job_current", draft.toString());
        // A template also stores a copy of the whole draft under jobDescriptionPosted.
        if ("template".equals(type))
            editor.putString("jobDescriptionPosted", draft.toString());
        // commit writes synchronously, so the draft is stored before RESULT_OK reaches the caller.
        editor.commit();
        setResult(RESULT_OK);
        finish();
    }
}
