/*
 * Robolectric tests of the About screen, reached from the main screen's info menu item. They check
 * the fixed texts, the support and company-link taps, the help tab, the other-apps list and its
 * link on the Amazon market. Settings are reset after each test, because an override replaces
 * settings that are static and shared.
 */
package com.valvara.base.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvara.base.R;
import com.valvara.base.TestSettings;
import com.valvara.base.util.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@After
	public void tearDown() {
		TestSettings.reset();
	}

	/**
	 * Selecting the menu item only records the started intent. The About activity is then built
	 * from that intent by NotesActivityTest.start.
	 */
	private static AboutActivity openAbout() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.onOptionsItemSelected(new RoboMenuItem(R.id.info));
		return NotesActivityTest.start(AboutActivity.class, shadowOf(main).getNextStartedActivity());
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Sends a single ACTION_DOWN at (1,1) with no UP, so the checks that follow rely on the down
	 * event alone.
	 */
	private static void touch(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	private static ListView otherAppsTab(AboutActivity about) {
		about.findViewById(R.id.otherApps_button).performClick();
		// The tab button puts its content into current_tab, and that container's first child is
		// taken as the list.
		return (ListView) ((ViewGroup) about.findViewById(R.id.current_tab)).getChildAt(0);
	}

	@Test
	public void aboutHelpAndOtherAppsTabs() {
		AboutActivity about = openAbout();
		assertEquals("Body Systems Quiz Lite", text(about.getWindow().getDecorView(), R.id.app_name));
		assertEquals("Version 1.0", text(about.getWindow().getDecorView(), R.id.app_version));
		assertEquals("www.example.com", text(about.getWindow().getDecorView(), R.id.company_url));
		touch(about.findViewById(R.id.support_text));
		// The started intent wraps the send intent in EXTRA_INTENT, so it is unwrapped before the
		// action and address are checked.
		Intent mail = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("support@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		touch(about.findViewById(R.id.company_url));
		assertEquals("http://www.example.com", shadowOf(about).getNextStartedActivity().getDataString());

		// The help tab holds two children for each help text, so index 0 is the first text's row.
		about.findViewById(R.id.help_button).performClick();
		ViewGroup help = (ViewGroup) ((ViewGroup) ((ViewGroup) about.findViewById(R.id.current_tab)).getChildAt(0)).getChildAt(0);
		String[] helpTexts = about.getResources().getStringArray(R.array.help_tab);
		assertEquals(helpTexts.length * 2, help.getChildCount()); // each text with its separator
		assertEquals(helpTexts[0], text(help.getChildAt(0), R.id.help_label));

		ListView apps = otherAppsTab(about);
		assertEquals(2, apps.getCount());
		// Row 1 is built straight from the adapter, so its label and icon can be checked without
		// laying out the list.
		View row = apps.getAdapter().getView(1, null, apps);
		assertEquals("First Aid Quiz", text(row, R.id.label));
		assertNotNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());
		shadowOf(apps).performItemClick(1);
		assertEquals("market://details?id=com.example.firstaidquiz", shadowOf(about).getNextStartedActivity().getDataString());
	}

	@Test
	public void otherAppLinkOnAmazon() {
		// Only the market changes, which alters the scheme of the link started for row 0. tearDown
		// restores the settings.
		TestSettings.override("getMarketName", Constants.TypeOfMarket.AMAZON);
		ListView apps = otherAppsTab(openAbout());
		shadowOf(apps).performItemClick(0);
		assertEquals("amzn://apps/android?p=com.example.bodyquizplus",
				shadowOf((AboutActivity) apps.getContext()).getNextStartedActivity().getDataString());
	}
}
