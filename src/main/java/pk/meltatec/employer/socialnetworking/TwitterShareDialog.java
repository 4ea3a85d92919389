/*
 * Runs a title-less dialog for editing a status before it is shared. The text is prefilled and a
 * counter shows how many of 140 characters remain, turning red when the count goes below zero. The
 * share button passes the current text to every ShareListener only when its length is between 1
 * and 140. The dialog stays open unless a listener dismisses it.
 */
package pk.meltatec.employer.socialnetworking;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mihnati.employer.R;

import java.util.ArrayList;
import java.util.List;

public class TwitterShareDialog extends Dialog{
	
	private String text;
	public interface ShareListener{
		void onShare(String description);
	}

	private List<ShareListener> listeners = new ArrayList<ShareListener>();
	private Button shareButton;
	private EditText messageInput;
	private TextView counterView;
	private int redColor;
	private int grayColor;
	
	public TwitterShareDialog(Context context, String text) {
		super(context);
		this.text = text;
		// The colors are resolved once here so the text watcher can switch between them on each
		// edit.
		redColor = context.getResources().getColor(R.color.red);
		grayColor = context.getResources().getColor(R.color.gray);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twitter_share_dialog);
		
		shareButton = (Button)findViewById(R.id.btn_share);		
		messageInput = (EditText)findViewById(R.id.et_description);
		counterView = (TextView)findViewById(R.id.tv_limit);
		// The watcher is attached only later in bindListeners, so this prefill does not trigger
		// it; the counter is set directly on the next line and keeps the layout's color.
		messageInput.setText(text);
		// For example, a prefilled text of 150 characters shows -10.
		counterView.setText("" + (140 - text.length()));
		bindListeners();
	}

	private void bindListeners() {
		shareButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Length counts UTF-16 chars, so a character outside the basic plane counts as two
				// toward the limit of 140.
				int count = messageInput.getText().toString().length();
				if(count == 0) 
					Toast.makeText(getContext(), "write something to share", Toast.LENGTH_LONG).show();
				else if(count > 140) 
					Toast.makeText(getContext(), "text limit exceed", Toast.LENGTH_LONG).show();
				else {
					for(int i = 0; i < listeners.size(); i++){
						listeners.get(i).onShare(messageInput.getText().toString());
					}
				}
			}
		});
		
		messageInput.addTextChangedListener(new TextWatcher() {
			
			int remaining;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// For example, 145 characters give -5 in red, and exactly 140 gives 0 in gray.
				remaining = 140 - s.length();
				if(remaining >= 0)
					counterView.setTextColor(grayColor);
				else 
					counterView.setTextColor(redColor);
				counterView.setText("" + remaining);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {				
			}
			
			@Override
			public void afterTextChanged(Editable s) {				
			}
		});
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		cancel();
	}

	public void addListener(ShareListener listener) {
		listeners.add(listener);
	}
	
}
