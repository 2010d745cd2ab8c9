/*
 * Reads bundled question files through one XMLParser instance. It checks the fields of each kind
 * of question: a two-answer prompt, plain text, a question picture, HTML and MathML text, picture
 * answers and an explanation picture. It also checks that reusing the parser keeps nothing of the
 * previous file, and that a missing file's error names its path. right counts the answers marked
 * true.
 */
package com.valvara.base.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.valvara.base.util.Constants.NumberOfAnswersToMark;
import com.valvara.base.util.ValvaraException;
import com.valvara.base.vo.Answer;
import com.valvara.base.vo.Question;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XMLParserTest {

	/**
	 * Counts answers flagged true; for q006, whose prompt is TWO, this gives 2.
	 */
	private static int right(Question q) {
		int n = 0;
		for (Answer a : q.getAnswers()) {
			n += a.isTrueanswer() ? 1 : 0;
		}
		return n;
	}

	@Test
	public void parsesEachKindOfQuestionAndThePromptCountWithOneParser() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		XMLParser parser = new XMLParser();

		Question two = parser.prepareQuestion("q006", context);
		assertEquals("q006", two.getQid());
		assertEquals("Which of these are parts of blood?", two.getText());
		assertEquals(NumberOfAnswersToMark.TWO, two.getNumberOfAnswersToMark());
		assertEquals(4, two.getAnswers().size());
		assertEquals(2, right(two));
		assertTrue(two.getExplanation().getText().startsWith("Blood is made of plasma"));

		// The next file through the same parser keeps nothing of the last: no prompt, one right answer.
		Question plain = parser.prepareQuestion("q001", context);
		// Null when the file has no prompt; a TWO left over from q006 would fail here.
		assertNull(plain.getNumberOfAnswersToMark());
		assertEquals(1, right(plain));
		assertFalse(plain.isContainsHTML());
		assertNull(plain.getGraphic());

		Question picture = parser.prepareQuestion("q003", context);
		assertEquals("heart_chambers", picture.getGraphic());
		assertTrue(picture.getText().startsWith("The picture shows"));

		Question html = parser.prepareQuestion("q004", context);
		assertTrue(html.isContainsHTML());
		assertTrue(html.isContainsMathML());
		// The text keeps the mathtype tag as written, and isContainsMathML is set for it.
		assertTrue(html.getText().endsWith("<mathtype eq_beats_hour>"));
		assertTrue(parser.prepareQuestion("q002", context).isContainsHTML());
		// q002 has HTML but no MathML, so the two flags are set independently.
		assertFalse(parser.prepareQuestion("q002", context).isContainsMathML());

		Question pictures = parser.prepareQuestion("q072", context);
		HashSet<String> graphics = new HashSet<String>();
		for (Answer a : pictures.getAnswers()) {
			graphics.add(a.getGraphic());
			// Exactly the answer with the kidney picture is marked true.
			assertEquals(a.getGraphic().equals("ans_kidney"), a.isTrueanswer());
		}
		assertEquals(new HashSet<String>(Arrays.asList("ans_kidney", "ans_lung", "ans_heart", "ans_stomach")), graphics);
		assertEquals("kidney_filter", pictures.getExplanation().getGraphic());

		// A missing file gives the error that names it.
		try {
			parser.prepareQuestion("q999", context);
			fail();
		} catch (ValvaraException e) {
			// The message ends with the relative path questions/<id>.xml.
			assertTrue(e.getMessage().endsWith("file questions/q999.xml"));
		}
	}
}
