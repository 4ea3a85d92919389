/*
 * Picks a label at construction and keeps it in word and disabledWord. A contentDescription from
 * the layout fixes the label for good; otherwise the WORDS table maps the image's resource id to
 * string ids. Image changes made through setImageResource or setImageDrawable re-run the lookup,
 * which clears the old label and then asks for a new layout and a redraw. onMeasure widens the
 * button to fit the longer of the two labels, and onDraw paints the one that matches the enabled
 * state, centred over the image.
 */
package pk.ixrerix.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.mihnati.employer.R;

/**
 * ImageButton that writes a word across its image, so that a control drawn only as an icon can be
 * read. The word is the layout's contentDescription, else the one for the image that the layout or
 * setImageResource or setImageDrawable gives, so a button that the code turns from next to done
 * reads "Done". An image may have a second word for the disabled button (shortlist, shortlisted).
 */
public class WordImageButton extends ImageButton {
    /**
     * Each row holds a drawable id, its label's string id and, optionally, a third string id used
     * while the button is disabled; only the shortlist selector has a third.
     */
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
            {R.drawable.selector_done_btn, R.string.word_done},
            {R.drawable.verified, R.string.word_verified},
            {R.drawable.verified_dashboard, R.string.word_verified},
            {R.drawable.unverified, R.string.word_unverified},
            {R.drawable.unverified_dashboard, R.string.word_unverified},
            {R.drawable.up_arrow_dashboard, R.string.word_hide_graph},
            {R.drawable.down_arrow_dashboard, R.string.word_show_graph},
            {R.drawable.selector_action_shortlisted, R.string.word_shortlist, R.string.word_shortlisted},
            {R.drawable.ic_facebook, R.string.word_facebook},
            {R.drawable.ic_twitter, R.string.word_twitter},
            {R.drawable.ic_linkedin, R.string.word_linkedin},
            {R.drawable.ic_gplus, R.string.word_google_plus},
            {R.drawable.star24, R.string.word_add_favourite},
            {R.drawable.star24_added, R.string.word_remove_favourite},
            {R.drawable.map_settings_off, R.string.word_options}};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * True when the layout gave a contentDescription; image changes then never replace word.
     */
    private final boolean fixedWord;
    private String word, disabledWord;

    public WordImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // White, centred, anti-aliased text with a black shadow, so the label stays readable over
        // both light and dark images.
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        // 12 times scaledDensity gives a size of 12 sp, which follows the user's font scale.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setShadowLayer(3, 0, 0, Color.BLACK);
        fixedWord = getContentDescription() != null;
        // Without a description, the layout's android:src resource id is read from the attributes.
        // It is 0 when there is none, which matches no row and leaves the button without a label.
        if (fixedWord)
            word = getContentDescription().toString();
        else
            setWord(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0));
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // A fixed description is kept. Otherwise the new id picks the label, or no label if the id
        // is not in WORDS.
        if (!fixedWord)
            setWord(resId);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor sets the layout's image before this class's fields exist.
        if (paint == null || fixedWord || drawable == null)
            return;
        // Drawables loaded from the same resource share a ConstantState, so comparing it with a
        // fresh load of each table image recovers the resource id. The loop stops at the first
        // match and leaves 0 when nothing matches, which clears the label.
        int resId = 0;
        for (int i = 0; i < WORDS.length && resId == 0; i++)
            if (drawable.getConstantState() == getResources().getDrawable(WORDS[i][0]).getConstantState())
                resId = WORDS[i][0];
        setWord(resId);
    }

    private void setWord(int resId) {
        // Both labels are cleared first, so an image absent from WORDS shows no text rather than
        // the previous word.
        word = disabledWord = null;
        for (int[] pair : WORDS)
            if (pair[0] == resId) {
                word = getResources().getString(pair[1]);
                disabledWord = pair.length > 2 ? getResources().getString(pair[2]) : null;
            }
        // requestLayout is needed because a new label can change the measured width; invalidate
        // redraws the text.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only a width the parent leaves open is widened; an EXACTLY width is kept. The width fits
        // the longer label, so switching between enabled and disabled needs no new measure. For
        // example, labels of 40 px and 70 px with 8 px of padding on each side give at least 86
        // px.
        if (word != null && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY)
            setMeasuredDimension(Math.max(getMeasuredWidth(), (int) Math.max(paint.measureText(word),
                    disabledWord == null ? 0 : paint.measureText(disabledWord))
                    + getPaddingLeft() + getPaddingRight()), getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The disabled word is drawn only while the button is disabled and such a word exists. The
        // baseline (height − ascent − descent) / 2 centres the glyphs vertically; with height 48,
        // ascent −11 and descent 3 it is (48 + 11 − 3) / 2 = 28.
        if (word != null)
            canvas.drawText(isEnabled() || disabledWord == null ? word : disabledWord, getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
    }
}
