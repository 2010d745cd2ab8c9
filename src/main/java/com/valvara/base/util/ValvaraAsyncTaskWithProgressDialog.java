package com.valvara.base.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

/**
 * Shows a progress dialog with the given message while the task runs, and hands the result to
 * onTaskFinish, which must dismiss progressDialog itself.
 */
public abstract class ValvaraAsyncTaskWithProgressDialog<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {

	protected ProgressDialog progressDialog;

	private Activity activity;

	private String message;

	/**
	 * The dialog is made in onPreExecute: the task may be built before the activity is created.
	 */
	public ValvaraAsyncTaskWithProgressDialog(Activity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	public abstract void onTaskFinish(Result result);

	@Override
	protected void onPreExecute() {
		progressDialog = ProgressDialog.show(activity, "", message);
	}

	@Override
	protected void onProgressUpdate(Progress... values) {
		progressDialog.setMessage(message + " " + values[0]);
	}

	@Override
	protected void onPostExecute(Result result) {
		onTaskFinish(result);
	}
}
