/*
 * Builds an OBB zip holding study-list, notes, topic and question files and lets the splash screen
 * find it. The expander must unpack it in the background, delete it and restart the splash, after
 * which notes, quiz, plist parsing and the study list read the unpacked files. A damaged file
 * instead leaves the OBB in place and shows an error whose button closes the screen. AsyncTasks go
 * to a paused executor, so the progress dialog can be inspected while work is still queued, and
 * the work runs only when runAll is called.
 */
package com.valvara.base.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ListView;

import com.valvara.base.R;
import com.valvara.base.TestSettings;
import com.valvara.base.util.Utils;
import com.valvara.base.vo.BaseBundle;
import com.valvara.base.vo.Topic;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ObbExpanderActivityTest {

	/**
	 * Holds each AsyncTask the expander submits until runAll; shutdownNow in tearDown drops
	 * whatever is left.
	 */
	private final PausedExecutorService background = new PausedExecutorService();

	private final Context context = RuntimeEnvironment.getApplication();

	private File obb;

	@Before
	public void setUp() {
		TestSettings.override("appSupportsExpansionFiles", true);
		ShadowPausedAsyncTask.overrideExecutor(background);
		// The parent folders are created because FileOutputStream cannot create missing
		// directories.
		obb = new File(Utils.getObbFilePathOnExternalStorage(context));
		obb.getParentFile().mkdirs();
	}

	@After
	public void tearDown() {
		TestSettings.reset();
		ShadowPausedAsyncTask.reset();
		background.shutdownNow();
	}

	/** The splash finds the OBB and opens the expander, as the app starts after installing it. */
	private ObbExpanderActivity startFromSplash() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Four seconds of looper time covers the splash screen's delayed check for the OBB.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(ObbExpanderActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(ObbExpanderActivity.class, next).setup().get();
	}

	private static void entry(ZipOutputStream zip, String name, String text) throws Exception {
		// putNextEntry also closes the previous entry, so the helpers never close entries
		// themselves, and zip.close finishes the last one.
		zip.putNextEntry(new ZipEntry(name));
		zip.write(text.getBytes("UTF-8"));
	}

	private void copyOfAsset(ZipOutputStream zip, String name, String asset) throws Exception {
		zip.putNextEntry(new ZipEntry(name));
		InputStream in = context.getAssets().open(asset);
		// The bytes of a real image are copied so the unpacked picture can later be decoded into a
		// bitmap.
		zip.write(in.readAllBytes());
		in.close();
	}

	@Test
	public void unpacksDeletesAndRestarts() throws Exception {
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb));
		entry(zip, "HighwayCode.plist", "<plist><array><dict><key>Title</key><string>Charts</string><key>Items</key>"
				+ "<array><dict><key>Title</key><string>Organs</string></dict></array></dict></array></plist>");
		// A name ending in a slash is a directory entry with no data.
		zip.putNextEntry(new ZipEntry("Highwaycode_PDF/"));
		entry(zip, "Highwaycode_PDF/Organs.pdf", "%PDF-1.4");
		// a picture that only the OBB holds, in a note and in a question
		copyOfAsset(zip, "images/obb_picture.png", "images/heart_chambers.png");
		entry(zip, "Notes.plist", "<plist><array><dict><key>Topic</key><string>Heart</string><key>Notes</key><array><dict>"
				+ "<key>Header</key><string>Diagram</string><key>Content</key><array><string>obb_picture</string></array>"
				+ "</dict></array></dict></array></plist>");
		copyOfAsset(zip, "TopicsLite.plist", "TopicsLite.plist");
		entry(zip, "questions/q001.xml", "<QF id=\"q001\" level=\"1\" topic=\"Heart\"><question><text>Which?</text>"
				+ "<graphic>obb_picture</graphic></question><answers><answer correct=\"yes\"><text>This</text></answer>"
				+ "<answer correct=\"no\"><text>That</text></answer></answers></QF>");
		zip.close();

		ObbExpanderActivity expander = startFromSplash();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertEquals("Extracting Please Wait.....", shadowOf(progress).getMessage().toString());
		// Runs the queued extraction; the idle afterwards lets its result reach the main thread,
		// where the dialog is dismissed and the splash started again.
		background.runAll();
		NotesActivityTest.idle();
		assertFalse(progress.isShowing());
		assertFalse(obb.exists());
		assertEquals(SplashActivity.class.getName(), shadowOf(expander).getNextStartedActivity().getComponent().getClassName());
		assertTrue(expander.isFinishing());

		BaseBundle bundle = new BaseBundle();
		bundle.setTopic(new Topic("Circulatory System", "Heart"));
		Activity note = NotesActivityTest.start(NotesActivity.class, QuizActivityTest.intent(NotesActivity.class, bundle));
		String picture = Utils.getDirectoryPathToPutExpandedFiles(context) + "images/obb_picture.png";
		// The note names the picture without a path, and the HTML now points at the unpacked copy
		// under the expanded-files directory.
		assertTrue(NotesActivityTest.html(note, R.id.noteView).contains("<img src=\"file://" + picture + "\">"));
		assertTrue(new File(picture).isFile());
		QuizActivity quiz = QuizActivityTest.start("Heart", "q001");
		assertEquals("Which?", quiz.currentQuestion.getText());
		assertNotNull(((BitmapDrawable) quiz.questionImageView.getDrawable()).getBitmap());
		ArrayList<?> plist = (ArrayList<?>) Utils.parse("HighwayCode.plist", context, true);
		assertEquals("Charts", ((HashMap<?, ?>) plist.get(0)).get("Title"));
		// the study list of an app with expansion files opens the unpacked PDF
		HighwayCodeActivity list = NotesActivityTest.start(HighwayCodeActivity.class, null);
		ListView view = (ListView) list.findViewById(R.id.list);
		// Two rows: the Charts section header and its one Organs item, from the plist in the zip.
		assertEquals(2, view.getCount());
		shadowOf(view).performItemClick(1);
		// The viewer intent names a file that exists on disk, the unpacked Organs.pdf.
		assertTrue(new File(shadowOf(list).getNextStartedActivity().getData().getPath()).isFile());
	}

	@Test
	public void damagedObbShowsErrorAndQuits() throws Exception {
		FileOutputStream out = new FileOutputStream(obb);
		// Bytes that are not a zip archive make the extraction fail.
		out.write("not a zip file".getBytes("UTF-8"));
		out.close();
		ObbExpanderActivity expander = startFromSplash();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		background.runAll();
		NotesActivityTest.idle();
		assertFalse(progress.isShowing());
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(error.isShowing());
		assertEquals("An error occurred during extraction. Please try again.", shadowOf(error).getMessage().toString());
		// After a failure the OBB is kept and no screen is started; only the dialog's positive
		// button finishes the expander.
		assertTrue(obb.exists());
		assertNull(shadowOf(expander).getNextStartedActivity());
		error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		NotesActivityTest.idle();
		assertTrue(expander.isFinishing());
	}
}
