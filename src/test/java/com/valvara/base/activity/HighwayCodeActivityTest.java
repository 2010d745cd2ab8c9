/*
 * Switches the app type to one with a main screen, opens the Study tile and checks the PDF list it
 * leads to. The list has five rows, two of them disabled section headers, and a PDF already copied
 * to external storage. A row tap asks the platform to view that file, and tearDown undoes the
 * override.
 */
package com.valvara.base.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valvara.base.R;
import com.valvara.base.TestSettings;
import com.valvara.base.util.Constants;
import com.valvara.base.util.Utils;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HighwayCodeActivityTest {

	@After
	public void tearDown() {
		TestSettings.reset();
	}

	/**
	 * Depth-first search of the view tree for the first GridView, returning null when none is
	 * found. The loop condition checks instanceof on each pass, so a leaf view ends the loop
	 * before any cast.
	 */
	private static GridView grid(View view) {
		if (view instanceof GridView) {
			return (GridView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			GridView grid = grid(((ViewGroup) view).getChildAt(i));
			if (grid != null) {
				return grid;
			}
		}
		return null;
	}

	/** The Study tile of an app with a main screen only opens the list; a tap opens the copied PDF. */
	@Test
	public void studyListCopiesAndOpensPdfs() {
		TestSettings.override("getApplicationType", Constants.TypeOfApp.APP_WITH_MAIN_SCREEN);
		MainActivity main = NotesActivityTest.start(MainActivity.class, null);
		// Searching from the decor view finds the grid without knowing its id; its child 0 must be
		// the Study tile.
		View study = grid(main.getWindow().getDecorView()).getChildAt(0);
		assertEquals("Study", ((TextView) study.findViewById(R.id.main_topic_title)).getText().toString());
		long t = SystemClock.uptimeMillis();
		// A down and up at the same point and time act as one touch on the tile.
		study.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		study.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
		HighwayCodeActivity list = NotesActivityTest.start(HighwayCodeActivity.class, shadowOf(main).getNextStartedActivity());

		ListView view = (ListView) list.findViewById(R.id.list);
		ListAdapter adapter = view.getAdapter();
		String[] rows = { "Body Charts", "Organs", "Skeleton", "First Aid", "Recovery" };
		assertEquals(rows.length, adapter.getCount());
		for (int i = 0; i < rows.length; i++) {
			assertEquals(rows[i], ((TextView) adapter.getView(i, null, view)).getText().toString());
			assertEquals(i != 0 && i != 3, adapter.isEnabled(i)); // section headers are not items
		}
		File pdf = new File(Utils.getAppDataDirectoryPathOnExternalStorage(list) + "Highwaycode_PDF/Recovery.pdf");
		// The file is checked before any row is clicked, so the copy is already made when the list
		// screen starts.
		assertTrue(pdf.length() > 0);
		shadowOf(view).performItemClick(4);
		Intent viewer = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("application/pdf", viewer.getType());
		// The viewer intent points at the copied file's absolute path on external storage.
		assertEquals(pdf.getAbsolutePath(), viewer.getData().getPath());

		list.findViewById(R.id.btnHome).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}
}
