package com.android.vending.licensing;

/**
 * Stand-in for the licence check library: hides the policy's stored values.
 */
public interface Obfuscator {
}
