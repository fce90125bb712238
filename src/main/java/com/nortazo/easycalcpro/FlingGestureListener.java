/*
 * Turns a mostly vertical fling that travels farther than the main view's handle size into showing
 * that view (downward) or hiding it (upward).
 */
package com.nortazo.easycalcpro;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
	final MainView mainView;

	FlingGestureListener(MainView mainView) {
		this.mainView = mainView;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean handled = false;
		int dy = (int) (e2.getY() - e1.getY());
		// E.g. dy 80, handle 50, velocityY 900 and velocityX 200 show the view.
		if (Math.abs(dy) > mainView.handleSize && Math.abs(velocityY) > Math.abs(velocityX)) {
			if (velocityY > 0)
				mainView.show(true);
			else
				mainView.hide(true);
			handled = true;
		}
		return handled;
	}
}
