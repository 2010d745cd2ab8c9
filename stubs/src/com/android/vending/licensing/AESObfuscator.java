package com.android.vending.licensing;

/**
 * Stand-in for the licence check library's obfuscator. The stand-in stores nothing, so there is
 * nothing to hide.
 */
public class AESObfuscator implements Obfuscator {

	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}
