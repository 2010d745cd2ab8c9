/*
 * Lets the user set the time per question with a seek bar, and offers a reset of all scores and a
 * feedback mail. The timer value is kept under the key TIMER in the private preferences file
 * TIMER. It is read once at creation, with 60 as the default, and written on every seek bar
 * change.
 */
package com.valvara.base.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valvara.base.layout.SettingsLayout;
import com.valvara.base.provider.DataHandler;
import com.valvara.base.util.Constants;
import com.valvara.base.util.UIUtils;
import com.valvara.base.util.ValvaraException;
import com.valvara.base.vo.ApplicationDetails;

public class SettingsActivity extends BaseActivity implements
		SeekBar.OnSeekBarChangeListener, Constants {

	public SeekBar timerSeekBar;

	public TextView timerTextTitle;

	public int savedTimerValue;

	@Override
	protected void onCreation(Bundle savedInstanceState) {
		SharedPreferences previousPreferences = getSharedPreferences("TIMER",
				Context.MODE_PRIVATE);
		savedTimerValue = previousPreferences.getInt("TIMER", 60);
		// setLayout must leave timerSeekBar and timerTextTitle set, since the next lines use them
		// without a null check.
		setLayout(new SettingsLayout());

		timerSeekBar.setOnSeekBarChangeListener(this);
		setTimerValue(savedTimerValue);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Progress 0 maps to 10 seconds. The value is saved on every change, whether or not the
		// user made it, and it is saved unsnapped: progress 41 stores 51 while the text shows 50.
		int time = progress + 10;
		setTimerValue(time);
		SaveTimerPreferences("TIMER", time);

	}

	public void setTimerValue(int slideBarValue) {

		// snap the value to a step of two seconds
		while (slideBarValue % 2 != 0) {
			// For any odd int this moves one step to the even value toward zero, so the loop body
			// runs at most once; 51 becomes 50.
			slideBarValue = slideBarValue - (slideBarValue % 2);
		}

		// Values under a minute show seconds only; 90 shows "1 min 30 sec" and 60 shows "1 min 0
		// sec".
		if (slideBarValue < 60) {
			timerTextTitle.setText("Time Per Question : " + slideBarValue
					+ " sec");
		} else {
			int mins = slideBarValue / 60;
			int secs = slideBarValue % 60;
			timerTextTitle.setText("Time Per Question : " + mins + " min "
					+ secs + " sec");
		}
	}

	private void SaveTimerPreferences(String key, int value) {
		SharedPreferences sharedPreferences = getSharedPreferences("TIMER",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(key, value);
		// commit writes synchronously on the calling thread, which here is the UI thread on every
		// progress change.
		editor.commit();
	}

	public void resetProgress() {
		try {
			DataHandler.resetScores(this);
			// Success is reported only when the reset did not fail.
			resetDoneDilaog();
		} catch (ValvaraException exception) {
			exception.handleMe(this);
		}
	}

	public void resetProgressDialog() {
		// Only YES resets the scores; NO closes the dialog without doing anything.
		new AlertDialog.Builder(this)
				.setTitle("Attention")
				.setMessage("Are you sure? This will delete all your scores.")
				.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						resetProgress();
					}
				})
				.setNegativeButton("NO", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

	public void resetDoneDilaog() {
		new AlertDialog.Builder(this)
				.setTitle("Done")
				.setMessage("Progress Reset Successfully.")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

	public View.OnClickListener settingsButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// view ids: 1 resets progress, 2 sends feedback mail
			switch (view.getId()) {
			case 1:
				resetProgressDialog();
				break;
			case 2:
				UIUtils.sendMail(SettingsActivity.this,
						(ApplicationDetails.getAppFullName() + " Feedback/Bug"),
						null);
				break;
			}
		}
	};

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

}
