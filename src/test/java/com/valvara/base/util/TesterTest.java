/*
 * Tests the introspection that Tester prints to System.out when the testing phase and logging are
 * both on. capture points stdout at an in-memory buffer, the code under test runs, and the printed
 * text is searched for expected lines. The first test goes from BeginTestActivity into
 * QuizActivity on all Heart questions. The second writes its own question file into the expanded
 * files and calls DataHandler.populateQuestions directly. tearDown restores the real stdout and
 * the settings, so a failed assertion does not leave output captured.
 */
package com.valvara.base.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.SeekBar;

import com.valvara.base.R;
import com.valvara.base.TestSettings;
import com.valvara.base.activity.BeginTestActivity;
import com.valvara.base.activity.NotesActivityTest;
import com.valvara.base.activity.QuizActivity;
import com.valvara.base.provider.DataHandler;
import com.valvara.base.provider.DataHandlerNotesTest;
import com.valvara.base.vo.Topic;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TesterTest {

	/**
	 * Saved at construction so tearDown and the tests can put the real stream back.
	 */
	private final PrintStream stdout = System.out;

	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	@After
	public void tearDown() {
		System.setOut(stdout);
		TestSettings.reset();
	}

	private void capture() {
		// Empties earlier output so each capture starts clean; autoflush makes each println reach
		// the buffer at once.
		printed.reset();
		System.setOut(new PrintStream(printed, true));
	}

	/** With the testing phase on, starting a quiz on all Heart questions prints the introspection. */
	@Test
	public void quizStartPrintsIntrospectionAndMockTestData() {
		TestSettings.override("isTestingPhaseActive", true, "isLoggingEnabled", true);
		BeginTestActivity begin = NotesActivityTest.start(BeginTestActivity.class, NotesActivityTest.beginTestIntent("Circulatory System", 0));
		SeekBar seek = (SeekBar) begin.findViewById(R.id.seek);
		// Moving the seek bar to its maximum selects all of the topic's questions for the quiz.
		seek.setProgress(seek.getMax());
		begin.findViewById(R.id.topic_detail_startButton).performClick();
		Intent quiz = shadowOf(begin).getNextStartedActivity();
		capture();
		// Only the quiz's creation is captured; stdout is restored right after, so nothing printed
		// later is mixed in.
		Robolectric.buildActivity(QuizActivity.class, quiz).setup();
		System.setOut(stdout);
		String out = printed.toString();
		// Rows are printed as tab-separated fields padded with two spaces on each side; the
		// expected values come from Heart's bundled questions.
		assertTrue(out.contains("\t  wrlQuestion  \t  heart_chambers  \t  240  \t  180"));
		assertTrue(out.contains("\t  MathML  \t  eq_beats_hour  \t  "));
		assertTrue(out.contains(" Longest Question\n ID q004 \n Length 122 "));
		assertTrue(out.contains(" Heigest Question Graphics\n ID: q003 \n Height: 180.0 \nFile Name:heart_chambers"));

		// Order is not checked, so the ids are compared as sets.
		Topic mockTest = Tester.getTestData(RuntimeEnvironment.getApplication());
		assertEquals("Mock Test", mockTest.getTitle());
		assertEquals(new HashSet<String>(Arrays.asList("q004", "q010")), new HashSet<String>(mockTest.getAllQuestionIds()));
	}

	/** A question of the test's own (an expansion file) whose images are partly missing. */
	@Test
	public void missingImagesAreNamed() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File file = new File(Utils.getDirectoryPathToPutExpandedFiles(context) + "questions/q901.xml");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// The question refers to no_q, no_a, no_e, the inline no_img.png and the mathtype no_math,
		// none of which exist. Only ans_heart is copied in, and the third answer has HTML text.
		out.write(("<QF id=\"q901\"><question><text><![CDATA[See <img src=\"no_img.png\"> and <mathtype no_math>]]></text>"
				+ "<graphic>no_q</graphic></question><answers><answer correct=\"yes\"><graphic>ans_heart</graphic></answer>"
				+ "<answer correct=\"no\"><graphic>no_a</graphic></answer><answer correct=\"no\"><text><![CDATA[<b>bold words</b>]]></text></answer>"
				+ "</answers><explanation><text>Why</text><graphic>no_e</graphic></explanation></QF>").getBytes("UTF-8"));
		out.close();
		// With ans_heart present, that answer image is listed as found in a wrlAnswer row instead
		// of as missing.
		DataHandlerNotesTest.expandedCopyOfPicture("ans_heart.png");
		TestSettings.override("appSupportsExpansionFiles", true);
		capture();
		DataHandler.populateQuestions(new java.util.ArrayList<String>(Arrays.asList("q901")), context);
		// With the testing phase off, nothing is printed even though images are missing.
		assertEquals("", printed.toString()); // testing phase off: no introspection

		// appSupportsExpansionFiles is passed again together with the new keys, so all three hold
		// for the second call.
		TestSettings.override("appSupportsExpansionFiles", true, "isTestingPhaseActive", true, "isLoggingEnabled", true);
		capture();
		DataHandler.populateQuestions(new java.util.ArrayList<String>(Arrays.asList("q901")), context);
		String text = printed.toString();
		// Each missing file is named under its kind, and the longest HTML answer is reported with
		// its tags removed: "bold words" is 10 characters.
		for (String line : new String[] { "Missing Question Image: \tno_q", "Missing Answer Image: \tno_a",
				"Missing Exp Image : \tno_e", "Missing Text Image : \tno_img.png", "Missing MathML Image : \tno_math",
				"\t  wrlAnswer  \t  ans_heart  \t  ", "Longest Answer with HTML Text\nID:q901 \n Length 10 \nText: bold words" }) {
			assertTrue(line, text.contains(line));
		}
	}
}
