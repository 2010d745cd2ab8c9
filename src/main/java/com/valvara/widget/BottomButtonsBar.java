/*
 * A horizontal, centered bar that inflates the bottom-bar layout into itself and tiles a bitmap
 * across its width as background. It exposes the back, skip and quit buttons and a timer text.
 * Callers attach click handlers through the setters or work with the getters directly, and
 * setTimerValue updates the timer text and recolors it.
 */
package com.valvara.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvara.base.R;
import com.valvara.base.vo.ApplicationDetails;

public class BottomButtonsBar extends LinearLayout {
	private final ImageButtonAnimation backButton;
	private final TextView timer;
	private final ImageButtonAnimation quitButton;
	private final ImageButtonAnimation skipButton;

	public void setBackButtonListener(OnClickListener onClickListener) {
		backButton.setOnClickListener(onClickListener);
	}

	public void setSkipButtonListener(OnClickListener onClickListener) {
		skipButton.setOnClickListener(onClickListener);
	}
	public void setQuitButtonListener(OnClickListener onClickListener){
		quitButton.setOnClickListener(onClickListener);
	}

	public BottomButtonsBar(Context context) {
		super(context);

		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		setWeightSum(1.0f);

		// With attachToRoot set to true, the layout's children go inside this bar, so the
		// findViewById calls below can find them and must come after this line.
		LayoutInflater.from(context).inflate(R.layout.question_screen_bottom_bar, this, true);

		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_bar);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bmp);
		// Only the horizontal axis repeats, so the image tiles along the bar's width.
		bitmapDrawable.setTileModeX(Shader.TileMode.REPEAT);
		this.setBackgroundDrawable(bitmapDrawable);

		backButton = (ImageButtonAnimation) findViewById(R.id.back_button_id);
		timer = (TextView) findViewById(R.id.timer);
		skipButton = (ImageButtonAnimation) findViewById(R.id.skip_button_id);
		quitButton = (ImageButtonAnimation) findViewById(R.id.close_button_id);

		// Setting a listener makes the bar clickable, so taps on its empty areas stop here instead
		// of reaching the views behind it.
		setOnClickListener(bottomBarListener);
	}

	// Consumes clicks on the bar itself without any action.
	protected final OnClickListener bottomBarListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

		}
	};

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}


	public void setTimerValue(String timerValue) {
		// The color is read again on every call, so a changed navigation-bar title color takes
		// effect at the next update.
		timer.setTextColor(ApplicationDetails
				.getNavigationBarTitleTextColor());
		timer.setText(timerValue);
	}

	public TextView getTimer() {
		return timer;
	}

	public ImageButtonAnimation getSkipButton() {
		return skipButton;
	}

	public ImageButtonAnimation getQuitButton() {
		return quitButton;
	}

	public ImageButtonAnimation getBackButton() {
		return backButton;
	}

}
