/*
 * Shows one child page at a time and moves between pages on horizontal swipes. onFinishInflate
 * hides every child except the first, onSizeChanged builds 600 ms slide animations one view-width
 * long, and SwipeListener calls showNext or showPrevious, which swap visibility, slide both pages
 * and move index.
 */
package com.nortazo.easycalcpro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

public class KBSwitcher extends FrameLayout {

    public KBSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        gestureDetector = new GestureDetector(context, new SwipeListener(this));
    }

    private GestureDetector gestureDetector;
    private TranslateAnimation forwardInAnim, forwardOutAnim, backInAnim, backOutAnim;
    private View pages[];
    /**
     * state holds the last move, 2 for forward and 3 for back, and a move in the same direction as
     * the last one is refused.
     */
    private int state, index = 0, width;
    
    /**
     * Shows next page with animation.
     */
    final void showNext() {
        if (index>=pages.length-1 || state==2) return;
        pages[index+1].setVisibility(View.VISIBLE);
        pages[index].setVisibility(View.GONE);
        // Before the first onSizeChanged there are no animations, and the pages swap without
        // sliding.
        if (forwardInAnim!=null) {
            pages[index+1].startAnimation(forwardInAnim);
            pages[index].startAnimation(forwardOutAnim);
        }
        ++index;
        state = 2;
    }
    
    final void showPrevious() {
        if (index<=0 || state==3) return;
        pages[index-1].setVisibility(View.VISIBLE);
        pages[index].setVisibility(View.GONE);
        if (backInAnim!=null) {
            pages[index-1].startAnimation(backInAnim);
            pages[index].startAnimation(backOutAnim);
        }
        --index;
        state = 3;
    }

    public final boolean isExtended() {
        // True while the second page is shown.
        return index == 1;
    }

    protected void onFinishInflate() {
        int length = getChildCount();
        pages = new View[length];
        for (int i=0; i<length; ++i) {
            pages[i] = this.getChildAt(i);
            if (i != index)
                pages[i].setVisibility(View.GONE);
        }
    }
    
    /**
     * Touches reach the child views unless the gesture detector handles them, as it does with a
     * fling.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return gestureDetector.onTouchEvent(ev);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = w;
        // Going forward, the new page enters from the right while the old one leaves to the left;
        // going back mirrors this.
        forwardInAnim = new TranslateAnimation(width, 0f, 0f, 0f);
        forwardOutAnim = new TranslateAnimation(0f, -width, 0f, 0f);
        backInAnim = new TranslateAnimation(-width, 0f, 0f, 0f); 
        backOutAnim = new TranslateAnimation(0f, width, 0f, 0f);
        forwardInAnim.setDuration(600);
        forwardOutAnim.setDuration(600);
        backInAnim.setDuration(600);
        backOutAnim.setDuration(600);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
