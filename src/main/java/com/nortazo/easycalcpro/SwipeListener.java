/*
 * Turns a mostly horizontal fling of more than 60 px into a page change: rightward flings show the
 * previous page and leftward flings the next one. Any other fling returns false, unhandled.
 */
package com.nortazo.easycalcpro;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SwipeListener extends GestureDetector.SimpleOnGestureListener {

    final KBSwitcher switcher;
    
    SwipeListener(KBSwitcher switcher) {
        this.switcher = switcher;
    }

    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (Math.abs((int)(e2.getX() - e1.getX())) > 60 && Math.abs(velocityX) > Math.abs(velocityY)) {
            if (velocityX > 0)
                switcher.showPrevious();
            else
                switcher.showNext();
            return true;
        }
        else {
            return false;
        }       
    }
}
