package com.valvara.license;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.samsung.zirconia.LicenseCheckListener;
import com.samsung.zirconia.Zirconia;
import com.valvara.base.R;
import com.valvara.base.activity.QuizActivity;

/**
 * Samsung market licence check, run from the quiz. Only a licensed answer lets the quiz go on;
 * an invalid licence or a check error tells the user and closes the quiz.
 */
public class ZirconiaAsyncTask extends AsyncTask<Integer, Void, Boolean> {
	private final QuizActivity activity;
	private boolean isLicensed;

	public ZirconiaAsyncTask(QuizActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(Integer... params) {
		Zirconia zirconia = new Zirconia(activity);
		zirconia.setLicenseCheckListener(new LicenseCheckListener() {
			@Override
			public void licensed() {
				isLicensed = true;
			}

			@Override
			public void invalid() {
				isLicensed = false;
			}

			@Override
			public void error(int errorCode) {
				isLicensed = false;
			}
		});
		zirconia.checkLicense();
		return isLicensed;
	}

	@Override
	protected void onPostExecute(Boolean licensed) {
		if (licensed || activity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(activity)
				.setTitle(R.string.unlicensed_dialog_title)
				.setMessage(R.string.unlicensed_dialog_body)
				.setCancelable(false)
				.setNegativeButton(R.string.quit_button,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								activity.finish();
							}
						}).show();
	}
}
