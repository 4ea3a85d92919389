// Stand-in for the SlidingMenu library: holds the activity's window content and a menu that toggle() uncovers.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int SLIDING_WINDOW = 0;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    public interface OnClosedListener {
        void onClosed();
    }

    public interface OnOpenedListener {
        void onOpened();
    }

    private final FrameLayout menu;
    private final FrameLayout content;
    private int mode = LEFT;
    private int behindOffset;
    private boolean menuShowing;
    private OnClosedListener closedListener;

    public SlidingMenu(Context context) {
        super(context);
        menu = new FrameLayout(context);
        menu.setVisibility(INVISIBLE);
        content = new FrameLayout(context);
        addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMode(int mode) {
        this.mode = mode;
        placeMenu();
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        placeMenu();
    }

    // Swiping, shadow and fade are not drawn by this stand-in; the menu opens and closes through toggle().
    public void setTouchModeAbove(int touchMode) {
    }

    public void setShadowWidthRes(int resId) {
    }

    public void setShadowDrawable(int resId) {
    }

    public void setFadeDegree(float degree) {
    }

    public void setSlidingEnabled(boolean enabled) {
    }

    /** Moves the window's content (action bar included) into this view and puts this view in the window. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        decor.removeView(decorChild);
        content.addView(decorChild);
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutRes) {
        menu.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, menu, true);
    }

    public void setOnClosedListener(OnClosedListener listener) {
        closedListener = listener;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    /**
     * Opens at once, with no slide animation and no opened callback, whereas the library scrolls
     * the content aside smoothly.
     */
    public void showMenu() {
        menuShowing = true;
        menu.setVisibility(VISIBLE);
        slideContent();
    }

    /**
     * Closes at once and calls onClosed before returning, whereas the library calls it after the
     * closing slide ends.
     */
    public void showContent() {
        boolean wasShowing = menuShowing;
        menuShowing = false;
        menu.setVisibility(INVISIBLE);
        slideContent();
        if (wasShowing && closedListener != null) {
            closedListener.onClosed();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        slideContent();
    }

    private void placeMenu() {
        LayoutParams params = (LayoutParams) menu.getLayoutParams();
        params.gravity = mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
        params.leftMargin = mode == RIGHT ? behindOffset : 0;
        params.rightMargin = mode == RIGHT ? 0 : behindOffset;
        menu.setLayoutParams(params);
    }

    private void slideContent() {
        float shift = menuShowing ? Math.max(0, getWidth() - behindOffset) : 0;
        content.setTranslationX(mode == RIGHT ? -shift : shift);
    }
}
