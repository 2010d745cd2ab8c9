/*
 * Robolectric tests of the splash screen. It shows its drawable, and after a delay on the main
 * looper it starts the next screen and finishes. Leaving it early starts nothing. The market type,
 * set through TestSettings, and whether the full version is recorded together choose which screen
 * follows and which purchase screen the main screen's buy button opens. The helper firstScreen
 * runs the splash for one market, and buyScreenOf carries on from it into MainActivity. tearDown
 * clears the overrides after each test.
 */
package com.valvara.base.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.valvara.base.R;
import com.valvara.base.TestSettings;
import com.valvara.base.util.Constants.TypeOfMarket;
import com.valvara.base.util.Utils;
import com.valvara.license.GoogleLicenseCheck;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@After
	public void tearDown() {
		// Clears overrides such as the market name set by firstScreen, so the next test starts
		// from the default settings.
		TestSettings.reset();
	}

	/** The splash image, then after 3 s the lite edition's main screen. */
	@Test
	public void splashOpensMainScreenAfterThreeSeconds() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ViewGroup content = (ViewGroup) splash.findViewById(android.R.id.content);
		// The first child of the content frame is the splash view; the resource id its background
		// was created from identifies the drawable.
		assertEquals(com.valvara.knowyourbodylite.R.drawable.splash_screen, shadowOf(content.getChildAt(0).getBackground()).getCreatedFromResId());
		// Idling to 2900 ms, just short of the 3000 ms delay, proves nothing starts early; the
		// further 200 ms reaches 3100 ms, past the delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	/** Leaving the splash during its delay starts no screen afterwards. */
	@Test
	public void splashLeftWithBackStartsNothing() {
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
		controller.get().onBackPressed();
		// The activity is driven to destroyed before 4 s of looper time pass, so a start still
		// pending from the delay would show up here.
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}

	/** UIUtils and the splash: the market and edition choose the first screen and the purchase screen. */
	@Test
	public void marketAndEditionChooseFirstAndPurchaseScreens() {
		assertEquals(AmazonInAppPurchaseActivity.class, buyScreenOf(TypeOfMarket.AMAZON));
		assertEquals(GoogleInAppPurchaseActivity.class, buyScreenOf(TypeOfMarket.SAMSUNG));
		// Order matters: the purchase screens are checked before the full version is recorded.
		// Afterwards the Google market leads to the licence check instead of MainActivity, while
		// Amazon and Samsung still lead to MainActivity.
		Utils.fullVersionPurchaseSuccess(org.robolectric.RuntimeEnvironment.getApplication());
		assertEquals(GoogleLicenseCheck.class.getName(), firstScreen(TypeOfMarket.GOOGLE).getComponent().getClassName());
		assertEquals(MainActivity.class.getName(), firstScreen(TypeOfMarket.AMAZON).getComponent().getClassName());
		assertEquals(MainActivity.class.getName(), firstScreen(TypeOfMarket.SAMSUNG).getComponent().getClassName());
	}

	private static Intent firstScreen(TypeOfMarket market) {
		// Overrides the market by method name; tearDown's reset removes it.
		TestSettings.override("getMarketName", market);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Three seconds of looper time cover the whole splash delay, which the first test places
		// between 2900 and 3100 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return shadowOf(splash).getNextStartedActivity();
	}

	/** Lite edition: splash, main screen, its buy-full-version button. */
	private static Class<?> buyScreenOf(TypeOfMarket market) {
		Intent main = firstScreen(market);
		// MainActivity is built from the splash's own intent, so it gets whatever extras the
		// splash put there.
		Activity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		activity.findViewById(R.id.buy_full_version_button).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		// The purchase intent carries a BaseBundle under "BUNDLE_KEY" that names the screen that
		// opened it.
		assertEquals(MainActivity.class.getName(), ((com.valvara.base.vo.BaseBundle) next.getSerializableExtra("BUNDLE_KEY")).getActivityName());
		try {
			// Turns the class name back into a Class so callers can compare it with class
			// literals; an unknown name fails the test as an AssertionError instead of a checked
			// exception.
			return Class.forName(next.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
