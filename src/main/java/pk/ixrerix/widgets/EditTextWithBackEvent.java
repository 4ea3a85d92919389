/*
 * An EditText that logs every constructor call, key dispatch and selection change, and can pin the
 * cursor in place. When the public lockSelection flag is set, each selection change is followed by
 * moving the cursor to offset 1. Before the input method sees a key, a back-key release is
 * reported as unhandled, and every other key event goes through the view's normal dispatch.
 */
package pk.ixrerix.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;

public class EditTextWithBackEvent extends EditText {
    public EditTextWithBackEvent(Context context) {
        super(context);
        Log.d("actionId", "1");
    }

    public EditTextWithBackEvent(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.d("actionId", "2");
    }

    public EditTextWithBackEvent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Log.d("actionId", "3");
    }

    /**
     * The four-argument constructor calls a super constructor that exists only on newer API
     * levels, so the lint check for that is suppressed here.
     */
    @SuppressLint("NewApi")
	public EditTextWithBackEvent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		Log.d("actionId", "4");
	}

	/**
	 * Public field that callers set directly; while it is true, onSelectionChanged moves the
	 * cursor back to offset 1.
	 */
	public boolean lockSelection;

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        Log.d("actionId", "Pre Dispatch OnKeyListener: " + event.getKeyCode() + " - " + KeyEvent.KEYCODE_ENTER);
		return super.dispatchKeyEventPreIme(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.d("actionId", "Dispatch OnKeyListener: " + event.getKeyCode() + " - " + KeyEvent.KEYCODE_ENTER);
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (lockSelection) {
            super.setSelection(1);
        }
        Log.d("actionId", "selection change ");
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        Log.d("actionId", "OnKeyListener: " + keyCode + " - " + KeyEvent.KEYCODE_ENTER);
        // Releasing the back key is not consumed here
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // Returning false means the release is not handled here, so it goes on to the input
            // method and the rest of the key path.
            return false;
        }
        // Any other key, including the back press itself, goes through the normal dispatch and its
        // handled result is returned.
        return super.dispatchKeyEvent(event);
    }
}
