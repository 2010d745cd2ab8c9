package com.android.vending.licensing;

/**
 * Stand-in for the licence check library: receives the result of a check.
 */
public interface LicenseCheckerCallback {
	void allow(int reason);

	void dontAllow(int reason);

	void applicationError(int errorCode);
}
