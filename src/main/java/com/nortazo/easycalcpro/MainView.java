/*
 * Frame layout whose second child is a panel that slides down over the first child and back up.
 * The constructor sizes a 60 dp handle and attaches a FlingGestureListener. show and hide toggle
 * the panel's visibility with a slide built from the current height, and visible makes repeated
 * calls do nothing.
 */
package com.nortazo.easycalcpro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.Toast;

public class MainView extends FrameLayout {
    
    public MainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 60 dp to pixels, rounded to the nearest; for example, density 1.5 gives 90.5,
        // which truncates to 90.
        handleSize = (int) (60 * context.getResources().getDisplayMetrics().density+.5f);
        gestureDetector = new GestureDetector(context, new FlingGestureListener(this));
    }

    private final GestureDetector gestureDetector;    
    private TranslateAnimation showAnim, hideAnim;
    private View contentView;
    boolean visible;
    final int handleSize;
    
    public final void show(boolean animated) {
        if (visible) return;
        if (animated && (showAnim!=null)) contentView.startAnimation(showAnim);
        contentView.setVisibility(View.VISIBLE);
        visible = true;
        // Every time the panel opens while history is disabled, a long toast says so.
        if (Settings.historyDisabled) {
	        Toast.makeText(getContext(), R.string.msgHistDisable, Toast.LENGTH_LONG).show();
	    }
    }

    public final void hide(boolean animated) {
        if (!visible) return;
        if (animated && (hideAnim!=null)) contentView.startAnimation(hideAnim);
        contentView.setVisibility(View.GONE);
        visible = false;
    }
    
    @Override
    protected void onFinishInflate() {
        // Child 1 is the panel; child 0 stays shown beneath it.
        contentView = this.getChildAt(1);
        contentView.setVisibility(View.GONE);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return gestureDetector.onTouchEvent(ev);
    }

    @Override
    public void onSizeChanged(int w, int h, int ow, int oh) {
        // Showing slides the panel in from one full height above, and hiding reverses that; before
        // the first size change both happen without animation.
        showAnim = new TranslateAnimation(0f, 0f, -h, 0f);
        hideAnim = new TranslateAnimation(0f, 0f, 0f, -h);
        showAnim.setDuration(600);
        hideAnim.setDuration(600);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }
    
}
