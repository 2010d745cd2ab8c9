/*
 * Scales the button about its own centre whenever its pressed state actually changes.
 */
package com.valvara.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;

/**
 * Image button that shrinks slightly while pressed and springs back on release.
 */
public class ImageButtonAnimation extends ImageButton {

	public ImageButtonAnimation(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setPressed(boolean pressed) {
		// Only a real change starts an animation, so repeated setPressed(true) calls during one
		// touch don't restart it.
		if (pressed != isPressed()) {
			float from = pressed ? 1.0f : 0.9f;
			float to = pressed ? 0.9f : 1.0f;
			ScaleAnimation animation = new ScaleAnimation(from, to, from, to,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(100);
			// Fill-after keeps the 0.9 scale while the button is held, instead of snapping back
			// after the 100 ms run.
			animation.setFillAfter(true);
			startAnimation(animation);
		}
		super.setPressed(pressed);
	}
}
