/*
 * Tests how DataHandler.prepareNote turns notes into HTML. Each test writes its own Notes.plist
 * into the expanded-files directory and compares the HTML body with the expected markup. note
 * builds one note dict, and prepare writes a single topic "Rules" from such notes. prepare also
 * switches expansion files on and bullets in examples off, then cuts the result down to the text
 * between the body tag and the fixed suffix. expandedCopyOfPicture copies a bundled image into the
 * expanded images folder, and TesterTest uses it too.
 */
package com.valvara.base.provider;

import static org.junit.Assert.*;

import android.content.Context;

import com.valvara.base.TestSettings;
import com.valvara.base.util.Constants;
import com.valvara.base.util.Utils;
import com.valvara.base.util.ValvaraException;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The note HTML rules of DataHandler.prepareNote, on a notes plist of the test's own (an expansion file). */
@RunWith(RobolectricTestRunner.class)
public class DataHandlerNotesTest {

	/**
	 * The opening tag prepareNote puts before each note's content; every expected block closes it
	 * with </ul>.
	 */
	private static final String UL = "<ul style=\"margin-left: 0; padding-left: 1.2em;\">";

	@After
	public void tearDown() {
		TestSettings.reset();
	}

	private static String note(String header, String... items) {
		// The header is inserted as written, so it must not contain markup characters.
		StringBuilder b = new StringBuilder("<dict><key>Header</key><string>" + header + "</string><key>Content</key><array>");
		for (String item : items) {
			// Escapes angle brackets so an item holding an img or mathtype tag stays plist string
			// text; prepareNote then sees the tag itself, as the diagram test expects.
			b.append("<string>").append(item.replace("<", "&lt;").replace(">", "&gt;")).append("</string>");
		}
		return b.append("</array></dict>").toString();
	}

	private static String prepare(String topic, String... notes) throws Exception {
		TestSettings.override("appSupportsExpansionFiles", true, "notesExampleSupportsBullets", false);
		Context context = RuntimeEnvironment.getApplication();
		// The plist goes where expansion-file reads look, so prepareNote reads this file and not
		// the bundled asset.
		File dir = new File(Utils.getDirectoryPathToPutExpandedFiles(context));
		dir.mkdirs();
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\"?><plist version=\"1.0\"><array><dict><key>Topic</key><string>Rules</string><key>Notes</key><array>");
		for (String n : notes) {
			b.append(n);
		}
		FileOutputStream out = new FileOutputStream(new File(dir, "Notes.plist"));
		out.write(b.append("</array></dict></array></plist>").toString().getBytes("UTF-8"));
		out.close();
		// The test asks for "RULES" while the plist says "Rules" and still gets the notes, so the
		// topic match ignores case.
		String html = DataHandler.prepareNote(topic, context);
		String body = "<body id=\"Algebra\">";
		// Keeps what follows the body tag up to where HTML_SUFFIX starts, assuming the HTML ends
		// with exactly that suffix.
		return html.substring(html.indexOf(body) + body.length(), html.length() - Constants.HTML_SUFFIX.length());
	}

	/** With expansion files, pictures are read from the expanded OBB: a copy of a bundled one is put there. */
	public static void expandedCopyOfPicture(String name) throws Exception {
		String dir = Utils.getDirectoryPathToPutExpandedFiles(RuntimeEnvironment.getApplication());
		Utils.createFileIfNotExists(dir + "images/");
		Utils.readFileFromAppAndWriteFileToSDCard("images/" + name, dir);
	}

	private static String icon(String image, String header) {
		return "<p id=\"p1\"><img src=file:///android_res/drawable/" + image
				+ " width=\"60px\" height=\"60px\" align=\"absmiddle\"></img>&nbsp;<b>" + header + "</b></p>";
	}

	@Test
	public void headersBulletsAndLines() throws Exception {
		// Traced from the expected HTML: a single item gets no li, and several items get li each.
		// The blank item "  " stays as spaces between items, and a newline becomes br. Because
		// example bullets are off, Worked Example and Solution items are joined with br, with an
		// extra br after the first item. "EXAMPLE" in capitals still gets bullets. Known headers
		// get their icon, while "Parts" gets a plain bold paragraph.
		assertEquals(icon("definition.png", "Definition") + UL + "Only one.</ul>"
				+ "<p id=\"p2\"><b>Parts</b></p>" + UL + "<li>A</li>  <li>B<br>C</li></ul>"
				+ icon("example.png", "Worked Example") + UL + "Q<br><br>R<br>Q<br></ul>"
				+ icon("solution.png", "Solution") + UL + "S<br><br>T<br></ul>"
				+ icon("example.png", "EXAMPLE") + UL + "<li>U</li><li>V</li></ul>"
				+ icon("tips_hints.png", "Tips/Hints") + UL + "<li>W</li><li>X</li></ul>",
				prepare("RULES", note("Definition", "Only one."), note("Parts", "A", "  ", "B\nC"),
						note("Worked Example", "Q", "R", "Q"), note("Solution", "S", "T"), note("EXAMPLE", "U", "V"),
						note("Tips/Hints", "W", "X")));
	}

	@Test
	public void diagramsAndImages() throws Exception {
		// The pictures must be in the expanded images folder, or prepareNote throws, as the end of
		// this test shows.
		for (String picture : new String[] { "heart_chambers.png", "lung_picture.png", "eq_cardiac_output.png" }) {
			expandedCopyOfPicture(picture);
		}
		String images = "file://" + Utils.getDirectoryPathToPutExpandedFiles(RuntimeEnvironment.getApplication()) + "images/";
		String heart = "<div align=\"middle\"><img src=\"" + images + "heart_chambers.png\"></div>";
		// A "Diagram" header in either case becomes a centred image named by the first item with
		// .png added, and the other items follow as usual. An inline img src gets the expanded
		// images path. A mathtype tag becomes an img aligned absmiddle.
		assertEquals(heart + UL + "<li>x</li><li>y</li></ul>" + heart + UL + "only</ul>"
				+ icon("method.png", "Method") + UL + "<li>See <img src=\"" + images + "lung_picture.png\"></li>"
				+ "<li><img src=\"" + images + "eq_cardiac_output.png\" align=\"absmiddle\"> = 5</li></ul>",
				prepare("Rules", note("Diagram", "heart_chambers", "x", "y"), note("diagram", "heart_chambers", "only"),
						note("Method", "See <img src=\"lung_picture.png\">", "<mathtype eq_cardiac_output> = 5")));
		try {
			// Referring to a picture missing from the folder raises a ValvaraException whose
			// message mentions ImageType.
			prepare("Rules", note("Parts", "<img src=\"no_such_picture.png\">", "b"));
			fail();
		} catch (ValvaraException e) {
			assertTrue(e.getMessage().contains("While processing ImageType"));
		}
	}

	@Test
	public void bigScreenNoteText() throws Exception {
		// The large qualifier selects the bigger note font; with expansion files off, the Heart
		// notes come from the bundled assets.
		RuntimeEnvironment.setQualifiers("large");
		TestSettings.override("appSupportsExpansionFiles", false);
		String html = DataHandler.prepareNote("Heart", RuntimeEnvironment.getApplication());
		assertTrue(html.contains("#Algebra { color:#222222;"));
		assertTrue(html.contains("font-size: 16.0pt;"));
	}
}
