/*
 * Robolectric test that the quiz shows an ad view in the lite edition and none after the full
 * version is bought. Its helper reaches the quiz by walking the real screen sequence from the main
 * screen.
 */
package com.valvara.base.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.AdView;
import com.valvara.base.R;
import com.valvara.base.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseQuizActivityAdsTest {

	/** Ads: the quiz's ad container holds the ad stand-in in the lite edition, and none in the full version. */
	@Test
	public void adShowsInLiteEditionOnly() {
		ViewGroup ad = (ViewGroup) openQuiz().findViewById(R.id.ad);
		assertEquals(View.VISIBLE, ad.getVisibility());
		assertEquals(1, ad.getChildCount());
		assertTrue(ad.getChildAt(0) instanceof AdView);

		// The purchase is recorded on the application, then a second quiz is opened from scratch,
		// and the assertions check that new instance only.
		Utils.fullVersionPurchaseSuccess(RuntimeEnvironment.getApplication());
		ad = (ViewGroup) openQuiz().findViewById(R.id.ad);
		assertEquals(View.GONE, ad.getVisibility());
		assertEquals(0, ad.getChildCount());
	}

	/** Clicks through main screen, first tile, first topic and the begin-test button. */
	public static QuizActivity openQuiz() {
		// Each step builds the next activity from the intent the previous one started. The main
		// looper is idled after each build, so posted work finishes before the next click.
		Intent intent = MainActivityTest.touchTile(MainActivityTest.start(), 0);
		TopicListActivity list = Robolectric.buildActivity(TopicListActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Position 0 picks the first topic. The list must already hold items, which the idle just
		// before allows for.
		shadowOf(list.getListView()).performItemClick(0);
		BeginTestActivity begin = Robolectric.buildActivity(BeginTestActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		begin.findViewById(R.id.topic_detail_startButton).performClick();
		QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class, shadowOf(begin).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return quiz;
	}
}
