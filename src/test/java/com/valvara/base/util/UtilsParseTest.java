/*
 * Tests Utils.parse, which turns a plist into nested HashMap, ArrayList, String and Boolean
 * values. parseExpanded writes XML into the expanded-files directory and parses it with the third
 * argument true. Passing false reads the bundled asset of that name instead. A missing or
 * malformed file raises a ValvaraException naming the file.
 */
package com.valvara.base.util;

import static org.junit.Assert.*;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Plist reading of Utils.parse: from the assets, or with expansion files from the expanded files. */
@RunWith(RobolectricTestRunner.class)
public class UtilsParseTest {

	/**
	 * Creates the parent folders so names with a directory part work; an earlier file of the same
	 * name is overwritten.
	 */
	private static Object parseExpanded(String name, String xml) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File file = new File(Utils.getDirectoryPathToPutExpandedFiles(context) + name);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(xml.getBytes("UTF-8"));
		out.close();
		return Utils.parse(name, context, true);
	}

	@Test
	public void dictRootWithNestedValues() throws Exception {
		HashMap<?, ?> root = (HashMap<?, ?>) parseExpanded("d.plist", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n"
				+ "<plist version=\"1.0\">\n<dict>\n\t<key>yes</key>\n\t<true/>\n\t<key>no</key><false/><!-- note -->"
				+ "<key>count</key><integer>5</integer><key>none</key><array/><key>blank</key><string/>"
				+ "<key>inner</key><dict><key>list</key><array><string>1 &amp; 2</string><true/><dict/></array></dict>"
				+ "<key>last</key><real>1.5</real></dict></plist>");
		// Seven keys: the comment and the whitespace between elements add nothing.
		assertEquals(7, root.size());
		assertEquals(Boolean.TRUE, root.get("yes"));
		assertEquals(Boolean.FALSE, root.get("no"));
		// Integer and real values stay as their text, "5" and "1.5", not as numbers.
		assertEquals("5", root.get("count"));
		// An empty array gives an empty list, and an empty string element gives "".
		assertEquals(new ArrayList<Object>(), root.get("none"));
		assertEquals("", root.get("blank"));
		assertEquals("1.5", root.get("last"));
		ArrayList<?> list = (ArrayList<?>) ((HashMap<?, ?>) root.get("inner")).get("list");
		// Entities are decoded ("1 & 2"), and an empty dict gives an empty map.
		assertEquals(Arrays.asList("1 & 2", Boolean.TRUE, new HashMap<String, Object>()), list);
	}

	@Test
	public void arrayRootFromAssetsOrExpandedFiles() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ArrayList<?> expanded = (ArrayList<?>) parseExpanded("Notes.plist",
				"<plist><array><string>a</string><array><string>b</string></array><date>2012-01-01T00:00:00Z</date></array></plist>");
		// A date stays as its text, and a nested array becomes a nested list.
		assertEquals(Arrays.asList("a", Arrays.asList("b"), "2012-01-01T00:00:00Z"), expanded);
		// false reads Notes.plist from the assets, whose first entry is the Heart topic, although
		// an expanded Notes.plist now exists.
		ArrayList<?> asset = (ArrayList<?>) Utils.parse("Notes.plist", context, false);
		assertEquals("Heart", ((HashMap<?, ?>) asset.get(0)).get("Topic"));
		try {
			Utils.parse("Missing.plist", context, true);
			fail();
		} catch (ValvaraException e) {
			assertTrue(e.getMessage().contains("Missing.plist"));
		}
		try {
			// The string element is closed by the array's end tag, so the XML is malformed.
			parseExpanded("Damaged.plist", "<plist><array><string>a</array></plist>");
			fail();
		} catch (ValvaraException e) {
			assertTrue(e.getMessage().contains("Damaged.plist"));
		}
	}
}
