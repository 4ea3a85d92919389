package pk.ixrerix.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.mihnati.employer.R;

/**
 * ImageButton that writes a word across its image, so that a control drawn only as an icon can be
 * read. The word is the layout's contentDescription, else the one for the image that the layout or
 * setImageResource gives, so a button that the code turns from next to done reads "Done".
 */
public class WordImageButton extends ImageButton {
    private static final int[][] WORDS = {
            {R.drawable.ic_back, R.string.word_back},
            {R.drawable.menuicon, R.string.word_menu},
            {R.drawable.clear_button, R.string.word_clear},
            {R.drawable.cv_downlaod, R.string.word_download},
            {R.drawable.cv_view, R.string.word_view_cv},
            {R.drawable.filter_action, R.string.word_filter},
            {R.drawable.add_action, R.string.word_add},
            {R.drawable.shareicon, R.string.word_share},
            {R.drawable.search_action, R.string.word_search},
            {R.drawable.buycredit_action, R.string.word_buy},
            {R.drawable.job_edit, R.string.word_edit},
            {R.drawable.check, R.string.word_ok},
            {R.drawable.selector_sign_up_next_btn, R.string.word_next},
            {R.drawable.selector_done_btn, R.string.word_done}};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final boolean fixedWord;
    private String word;

    public WordImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setShadowLayer(3, 0, 0, Color.BLACK);
        fixedWord = getContentDescription() != null;
        if (fixedWord)
            word = getContentDescription().toString();
        else
            setWord(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0));
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (!fixedWord)
            setWord(resId);
    }

    private void setWord(int resId) {
        word = null;
        for (int[] pair : WORDS)
            if (pair[0] == resId)
                word = getResources().getString(pair[1]);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (word != null && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY)
            setMeasuredDimension(Math.max(getMeasuredWidth(), (int) paint.measureText(word)
                    + getPaddingLeft() + getPaddingRight()), getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (word != null)
            canvas.drawText(word, getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
    }
}
