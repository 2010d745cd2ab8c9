/*
 * Checks that Topic.getUnattemptedQuestionIds keeps the ids in neither the correct nor the
 * incorrect list, in their original order, without changing the input. Example: q001 to q004 less
 * q003 and q001 gives q002 and q004; q099 is ignored because the topic has no such id.
 */
package com.valvara.base.vo;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class TopicTest {

	@Test
	public void unattemptedIdsAreTheTopicsIdsLessCorrectAndIncorrectInTopicOrder() {
		ArrayList<String> all = new ArrayList<String>(Arrays.asList("q001", "q002", "q003", "q004"));
		ArrayList<String> unattempted = new Topic().getUnattemptedQuestionIds(all,
				new ArrayList<String>(Arrays.asList("q003")), new ArrayList<String>(Arrays.asList("q099", "q001")));
		assertEquals(Arrays.asList("q002", "q004"), unattempted);
		// The input still holds all four ids, so the filtering is not done in place.
		assertEquals(4, all.size());
		assertEquals(all, new Topic().getUnattemptedQuestionIds(all, new ArrayList<String>(), new ArrayList<String>()));
	}
}
