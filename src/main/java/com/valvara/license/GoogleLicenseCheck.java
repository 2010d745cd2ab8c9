/*
 * Runs a license check through the licensing library as the activity is created, and sends the
 * user on according to the result. onCreation builds the callback and a LicenseChecker, then calls
 * doCheck. The library answers through the inner callback. That callback updates the status text
 * via mHandler and then either opens the activity chosen by UIUtils or shows the buy-or-quit
 * dialog. A "PurchaseStatus" flag in private preferences is set on each allowed check and read on
 * a denied one, so an earlier success still admits the user. onDestroy releases the checker.
 */
package com.valvara.license;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Window;
import android.widget.TextView;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.ServerManagedPolicy;
import com.valvara.base.R;
import com.valvara.base.activity.BaseActivity;
import com.valvara.base.util.UIUtils;
import com.valvara.base.vo.ApplicationDetails;

public class GoogleLicenseCheck extends BaseActivity {
	private LicenseCheckerCallback mLicenseCheckerCallback;
	private LicenseChecker mChecker;
	private Handler mHandler;
	private TextView mStatusText;
	SharedPreferences PurchaseStatusPreferences;

	@Override
	public void onCreation(Bundle savedInstanceState) {
		// This must come before setContentView or the platform throws; it enables the spinner that
		// doCheck and displayResult toggle.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.license);
		PurchaseStatusPreferences = getSharedPreferences("PurchaseStatus",
				MODE_PRIVATE);
		mStatusText = (TextView) findViewById(R.id.status_text);
		// The handler is bound to the looper of the thread running onCreation, and the callbacks
		// post their UI work through it.
		mHandler = new Handler();
		String deviceId = Settings.Secure.getString(this.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// Construct the LicenseCheckerCallback. The library calls this when
		// done.
		mLicenseCheckerCallback = new MyLicenseCheckerCallback();

		// Construct the LicenseChecker with a policy.
		String Base64EncodedPublicKey = ApplicationDetails
				.getAppLicenseKeyLiteVersion();
		// The lite key is the default; the full-version key is used only when in-app purchase is
		// not supported.
		if (!ApplicationDetails.isInAppPurchaseSupported()) {
			Base64EncodedPublicKey = ApplicationDetails
					.getAppLicenseKeyFullVersion();
		}
		mChecker = new LicenseChecker(this, new ServerManagedPolicy(this,
				new AESObfuscator(SALT, getPackageName(), deviceId)),
				Base64EncodedPublicKey);
		doCheck();

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return new AlertDialog.Builder(this)
				.setTitle(R.string.unlicensed_dialog_title)
				.setMessage(R.string.unlicensed_dialog_body)
				.setPositiveButton(R.string.buy_button,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent marketIntent = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("http://market.android.com/details?id="
												+ getPackageName()));
								startActivity(marketIntent);
							}

						})
				.setNegativeButton(R.string.quit_button,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						}).create();
	}

	private void doCheck() {
		setProgressBarIndeterminateVisibility(true);
		mStatusText.setText(R.string.checking_license);
		mChecker.checkAccess(mLicenseCheckerCallback);
	}

	private void displayResult(final String result) {
		// The update is posted because the library may call back off the UI thread; the text and
		// spinner changes run later on mHandler's thread.
		mHandler.post(new Runnable() {
			public void run() {
				mStatusText.setText(result);
				setProgressBarIndeterminateVisibility(false);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lets the checker release its connection to the licensing service.
		mChecker.onDestroy();
	}

	private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	private class MyLicenseCheckerCallback implements LicenseCheckerCallback {
		@Override
		public void allow(int policyReason) {
			if (isFinishing()) {
				// Don't update UI if Activity is finishing.
				return;
			}
			// Saved so that a later denied check can still admit this user.
			PurchaseStatusPreferences.edit()
					.putBoolean("PurchaseStatus", true).commit();
			// Should allow user access.
			displayResult(getString(R.string.allow));
			// displayResult only posts the text change, so the navigation and finish here are not
			// held up by it.
			startActivity(new Intent(GoogleLicenseCheck.this,
					UIUtils.chooseTargetActivityBasedOnApplicationType(GoogleLicenseCheck.this)));
			finish();
		}

		@Override
		public void dontAllow(int policyReason) {
			if (isFinishing()) {
				// Don't update UI if Activity is finishing.
				return;
			}
			// Access is denied unless a purchase was recorded earlier.
			boolean isAlredayPurchased = PurchaseStatusPreferences.getBoolean(
					"PurchaseStatus", false);
			if (isAlredayPurchased) {
				displayResult(getString(R.string.allow));
				startActivity(new Intent(GoogleLicenseCheck.this,
						UIUtils.chooseTargetActivityBasedOnApplicationType(GoogleLicenseCheck.this)));
				finish();
			} else {
				// The status text and dialog go through mHandler, since this callback may run off
				// the UI thread.
				mHandler.post(new Runnable() {
					public void run() {
						mStatusText.setText(R.string.dont_allow);
						showDialog(0);
					}
				});
			}
		}

		@Override
		public void applicationError(int errorCode) {
			if (isFinishing()) {
				// Don't update UI if Activity is finishing.
				return;
			}
			// This is a polite way of saying the developer made a mistake
			// while setting up or calling the license checker library.
			// Please examine the error code and fix the error.
			String errorStr;
			// Codes 1 to 6 map to named errors; any other value falls through to the generic name.
			if (errorCode == 1) {
				errorStr = "ERROR_INVALID_PACKAGE_NAME";
			} else if (errorCode == 2) {
				errorStr = "ERROR_NON_MATCHING_UID";
			} else if (errorCode == 3) {
				errorStr = "ERROR_NOT_MARKET_MANAGED";
			} else if (errorCode == 4) {
				errorStr = "ERROR_CHECK_IN_PROGRESS";
			} else if (errorCode == 5) {
				errorStr = "ERROR_INVALID_PUBLIC_KEY";
			} else if (errorCode == 6) {
				errorStr = "ERROR_MISSING_PERMISSION";
			} else {
				errorStr = "GOOGLE_PLAY_ERROR";
			}

			String result = String.format(
					getString(R.string.application_error), errorStr);

			// Only the message is shown and the spinner hidden; no dialog, navigation or retry
			// follows.
			displayResult(result);
		}
	}

}
