package com.google.ads;

/**
 * Stand-in for the ads SDK: a request for an ad, and why none came.
 */
public class AdRequest {
	public enum ErrorCode {
		NO_FILL
	}
}
