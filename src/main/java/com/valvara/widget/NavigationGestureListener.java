package com.valvara.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns horizontal flings into page navigation: a swipe to the left shows the next page
 * (goRight), a swipe to the right the previous one (goLeft).
 */
public abstract class NavigationGestureListener extends
		GestureDetector.SimpleOnGestureListener {
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	protected abstract void goLeft();

	protected abstract void goRight();

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (e1 == null || Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH
				|| Math.abs(velocityX) < SWIPE_THRESHOLD_VELOCITY) {
			return false;
		}
		float distance = e1.getX() - e2.getX();
		if (distance > SWIPE_MIN_DISTANCE) {
			goRight();
			return true;
		} else if (-distance > SWIPE_MIN_DISTANCE) {
			goLeft();
			return true;
		}
		return false;
	}
}
