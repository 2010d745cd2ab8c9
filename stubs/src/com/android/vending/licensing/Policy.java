package com.android.vending.licensing;

/**
 * Stand-in for the licence check library: the policy that judges the server's answer, and the
 * reason code given with a refusal.
 */
public interface Policy {
	int NOT_LICENSED = 1;
}
