package com.android.vending.licensing;

import android.content.Context;

/**
 * Stand-in for the licence check library's server-managed policy. The stand-in server's answer is
 * always a refusal, so there is nothing to manage.
 */
public class ServerManagedPolicy implements Policy {

	public ServerManagedPolicy(Context context, Obfuscator obfuscator) {
	}
}
