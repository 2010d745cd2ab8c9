/*
 * Unpacks the expansion archive on external storage into the app's expanded-files directory on a
 * background task while a progress dialog shows, then deletes the archive and opens the splash
 * screen. onCreate shows an empty white layout and starts the task; doInBackground extracts every
 * entry and returns whether it got through them all, and onTaskFinish acts on that result.
 */
package com.valvara.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;

import com.valvara.base.provider.ZipHelper;
import com.valvara.base.util.UIUtils;
import com.valvara.base.util.Utils;
import com.valvara.base.util.ValvaraAsyncTaskWithProgressDialog;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ObbExpanderActivity extends Activity {

	ValvaraAsyncTaskWithProgressDialog<Object, Integer, Boolean> extractionTask = new ValvaraAsyncTaskWithProgressDialog<Object, Integer, Boolean>(
			this, "Extracting Please Wait.....") {

		@Override
		public void onTaskFinish(Boolean result) {
			// The archive is deleted only after a full extraction; on failure it stays in place
			// and an info alert is shown instead.
			if (result) {
				File obbFile = new File(Utils
						.getObbFilePathOnExternalStorage(ObbExpanderActivity.this));
				obbFile.delete();
				progressDialog.dismiss();
				Intent intent = new Intent(ObbExpanderActivity.this,
						SplashActivity.class);
				ObbExpanderActivity.this.startActivity(intent);
				ObbExpanderActivity.this.finish();
			} else {
				progressDialog.dismiss();

				UIUtils.buildInfoAlertAndQuitDialog(
						"An error occurred during extraction. Please try again.",
						ObbExpanderActivity.this).show();

			}
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			ZipFile zipfile = null;
			try {
				String obbFilePath = Utils
						.getObbFilePathOnExternalStorage(ObbExpanderActivity.this);
				File outputdir = new File(Utils
						.getDirectoryPathToPutExpandedFiles(ObbExpanderActivity.this));
				zipfile = new ZipFile(obbFilePath);

				int totalZipEntries = Utils
						.getFileCountInObb(ObbExpanderActivity.this);
				Enumeration<? extends ZipEntry> entries = zipfile.entries();
				while (entries.hasMoreElements()) {
					ZipEntry entry = entries.nextElement();
					ZipHelper.unzipEntry(zipfile, entry, outputdir);
					// The value published is the count of entries still to extract, taken before
					// the decrement: with 3 entries it reports 3, 2, then 1.
					publishProgress(totalZipEntries);
					totalZipEntries--;
				}
				return true;
			} catch (Exception e) {
				return false;
			} finally {
				// The archive is closed after every entry is extracted, and after a failure too.
				try {
					if (zipfile != null)
						zipfile.close();
				} catch (IOException e) {
				}
			}

		}
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// building the root layout
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout rootLayout = new LinearLayout(this);
		rootLayout.setGravity(Gravity.CENTER);
		rootLayout.setBackgroundColor(Color.WHITE);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		this.setContentView(rootLayout);

		// The argument is never read by doInBackground; it only satisfies the varargs call.
		extractionTask.execute("");

	}

}
