package com.samsung.zirconia;

import android.content.Context;

/**
 * Stand-in for the Samsung market licence check. There is no licence server here: every check is
 * refused, reported to the listener with invalid() before checkLicense returns.
 */
public class Zirconia {
	private LicenseCheckListener listener;

	public Zirconia(Context context) {
	}

	public void setLicenseCheckListener(LicenseCheckListener listener) {
		this.listener = listener;
	}

	public void checkLicense() {
		listener.invalid();
	}
}
