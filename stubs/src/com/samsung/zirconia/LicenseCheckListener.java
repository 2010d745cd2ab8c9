package com.samsung.zirconia;

/**
 * Stand-in for the Samsung market licence check: receives the result of a check.
 */
public interface LicenseCheckListener {
	void licensed();

	void invalid();

	void error(int errorCode);
}
