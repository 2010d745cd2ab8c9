package com.valvara.base.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Checked exception of the app. It handles itself: handleMe logs the message and, when a Context
 * is given, tells the user about it.
 */
public class ValvaraException extends Exception {

	private static final long serialVersionUID = 4526180432741046613L;

	private String message;

	public ValvaraException(String message) {
		super(message);
		this.message = message;
	}

	public ValvaraException(String message, Throwable cause) {
		super(message, cause);
		this.message = message;
	}

	@Override
	public String getMessage() {
		return message;
	}

	/**
	 * Adds context, on a new line, before the exception is thrown on.
	 */
	public void appendToMessage(String text) {
		message = message + "\n" + text;
	}

	/**
	 * Logs the error and shows it: in a dialog on an Activity, otherwise in a toast.
	 */
	public void handleMe(Context context) {
		Log.e(getClass().getName(), message, this);
		if (context instanceof Activity) {
			new AlertDialog.Builder(context).setTitle("Error").setMessage(message)
					.setPositiveButton("OK", null).show();
		} else {
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Appends the suffix, e.g. " for question 12", and logs the error.
	 */
	public void handleMe(String messageSuffix) {
		message = message + messageSuffix;
		Log.e(getClass().getName(), message, this);
	}
}
