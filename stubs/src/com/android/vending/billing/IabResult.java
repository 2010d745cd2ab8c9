package com.android.vending.billing;

/**
 * Stand-in for the in-app billing helper: the outcome of a billing operation.
 */
public class IabResult {
	private final boolean success;
	private final String message;

	IabResult(boolean success, String message) {
		this.success = success;
		this.message = message;
	}

	public boolean isSuccess() { return success; }
	public boolean isFailure() { return !success; }

	@Override
	public String toString() {
		return "IabResult: " + message;
	}
}
