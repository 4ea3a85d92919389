/*
 * Dialog with an editable text box, prefilled with the initial text, and a share button that
 * passes the current text to every registered ShareTextListener in the order they were added.
 * Empty text only raises a toast. The dialog does not close itself on share, so a listener has to
 * dismiss it.
 */
package pk.meltatec.employer.socialnetworking;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mihnati.employer.R;

import java.util.ArrayList;
import java.util.List;

public class LinkedInShareDialog extends Dialog {
	private Button shareButton;
	private EditText descriptionEdit;
	private TextView limitText;

	public interface ShareTextListener {
		public void onShare(String text);
	}

	private List<ShareTextListener> listeners = new ArrayList<ShareTextListener>();
	private String initialText;

	public LinkedInShareDialog(Context context, String initialText) {
		super(context);
		this.initialText = initialText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.linkedin_share_dialog);

		shareButton = (Button) findViewById(R.id.btn_share);
		descriptionEdit = (EditText) findViewById(R.id.et_description);
		limitText = (TextView) findViewById(R.id.tv_limit);
		// Set in onCreate, so the initial text is read when the dialog is first shown.
		descriptionEdit.setText(initialText);
		setupShareButton();

	}

	private void setupShareButton() {

		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only zero-length text is refused; text made only of spaces is passed on.
				if (descriptionEdit.getText().toString().length() == 0) {
					Toast.makeText(getContext(),
							"write something to share", Toast.LENGTH_LONG)
							.show();
				} else {
					for (int i = 0; i < listeners.size(); i++) {
						listeners.get(i).onShare(
								descriptionEdit.getText().toString());
					}
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.cancel();
	}

	public void addListener(ShareTextListener listener) {
		listeners.add(listener);
	}
}
