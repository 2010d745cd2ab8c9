package com.valvara.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.valvara.base.R;

/**
 * Radio button whose button image is drawn in the middle of the button, with the text (if any)
 * right after it; image and text together are centred.
 */
public class CenteredRadioImageButton extends RadioButton {

	private Drawable image;

	public CenteredRadioImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CompoundButton, 0, 0);
		image = a.getDrawable(R.styleable.CompoundButton_android_button);
		a.recycle();
		// The image is drawn by onDraw, not at the left edge.
		setButtonDrawable((Drawable) null);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (image != null) {
			image.setState(getDrawableState());
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (image == null) {
			super.onDraw(canvas);
			return;
		}
		int width = image.getIntrinsicWidth();
		int height = image.getIntrinsicHeight();
		float textWidth = getPaint().measureText(getText().toString());
		int left = (int) ((getWidth() - width - textWidth) / 2);
		int top = (getHeight() - height) / 2;
		image.setBounds(left, top, left + width, top + height);
		image.draw(canvas);

		// Shift the centred text by half the image width so that it follows the image.
		canvas.save();
		canvas.translate(width / 2.0f, 0);
		super.onDraw(canvas);
		canvas.restore();
	}
}
