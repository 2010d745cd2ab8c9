/*
 * Swaps which of two buttons is shown, but only when an animation ends; start and repeat are
 * ignored, so the swap happens once per run.
 */
package com.valvara.widget;

import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;

/**
 * When the flip ends, hides the button that was showing and shows the other one.
 */
public class DisplayNextView implements Animation.AnimationListener {
	/**
	 * Whether the first button was showing when the animation began; it picks the direction of the
	 * swap.
	 */
	private final boolean isFirstButtonVisible;
	private final Button first;
	private final Button second;

	public DisplayNextView(boolean isFirstButtonVisible, Button first, Button second) {
		this.isFirstButtonVisible = isFirstButtonVisible;
		this.first = first;
		this.second = second;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Example: with isFirstButtonVisible true, first becomes GONE and second VISIBLE. GONE
		// rather than INVISIBLE also frees the hidden button's layout space.
		first.setVisibility(isFirstButtonVisible ? View.GONE : View.VISIBLE);
		second.setVisibility(isFirstButtonVisible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
