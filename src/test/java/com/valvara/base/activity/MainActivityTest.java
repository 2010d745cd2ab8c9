/*
 * Covers the main screen's tile grid, header icons, options menu and buy button. It also supplies
 * helpers that other screen tests reuse to start the screen, touch a tile and read the bundle an
 * intent carries. Each navigation is checked by taking the next started intent from Robolectric's
 * shadow, which removes it from the queue, so assertions read intents in the order the clicks made
 * them.
 */
package com.valvara.base.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvara.base.R;
import com.valvara.base.TestSettings;
import com.valvara.base.util.Utils;
import com.valvara.base.vo.BaseBundle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Tile titles in grid order. Each also names the tile's drawable, lower-cased with spaces
	 * turned to underscores, so "Mock Test" looks for mock_test.
	 */
	private static final String[] TILES = { "Circulatory System", "Digestive System", "Endocrine System",
			"Reproductive Organ System", "Sensory Organ System", "Urinary System", "Mock Test", "More Apps" };

	@After
	public void tearDown() {
		TestSettings.reset();
	}

	/** Tiles with icons and titles; each tile, icon, button and menu item opens its screen. */
	@Test
	public void mainScreenTilesAndButtonsOpenTheirScreens() {
		MainActivity main = start();
		assertEquals("Body Systems Quiz", ((TextView) main.findViewById(R.id.txtTitle)).getText().toString());
		assertEquals(TILES.length, main.gridView.getChildCount());
		for (int i = 0; i < TILES.length; i++) {
			View tile = main.gridView.getChildAt(i);
			assertEquals(TILES[i], ((TextView) tile.findViewById(R.id.main_topic_title)).getText().toString());
			// getIdentifier returns 0 when no drawable has that name in the lite application's
			// package, hence the assertNotEquals before comparing with the image's source
			// resource.
			int icon = RuntimeEnvironment.getApplication().getResources().getIdentifier(
					TILES[i].toLowerCase().replace(' ', '_'), "drawable", "com.valvara.knowyourbodylite");
			assertNotEquals(0, icon);
			assertEquals(icon, shadowOf(((ImageView) tile.findViewById(R.id.main_topic_icons)).getDrawable()).getCreatedFromResId());
		}
		Intent next = touchTile(main, 0);
		assertEquals(TopicListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Circulatory System", bundleOf(next).getTopic().getMainTitle());
		// Tile 6 hands on a topic whose title, not main title, is Mock Test, matching the bundle
		// MockTestActivityTest builds.
		next = touchTile(main, 6);
		assertEquals(MockTestActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Mock Test", bundleOf(next).getTopic().getTitle());
		assertEquals("http://www.example.com", touchTile(main, 7).getDataString());
		main.findViewById(R.id.appIcon).performClick();
		assertEquals("http://www.example.com", shadowOf(main).getNextStartedActivity().getDataString());
		main.findViewById(R.id.fbIcon).performClick();
		assertTrue(shadowOf(main).getNextStartedActivity().getDataString().endsWith("id=0"));
		RoboMenu menu = new RoboMenu(main);
		// A RoboMenu lets the options menu be created and its items selected without a real action
		// bar.
		assertTrue(main.onCreateOptionsMenu(menu));
		main.onOptionsItemSelected(menu.findItem(R.id.settings));
		assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.onOptionsItemSelected(menu.findItem(R.id.info));
		assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.buy_full_version_button).performClick();
		next = shadowOf(main).getNextStartedActivity();
		assertEquals(GoogleInAppPurchaseActivity.class.getName(), next.getComponent().getClassName());
		// The purchase screen gets the name of the screen it came from, and pressing the buy
		// button finishes the main screen.
		assertEquals(MainActivity.class.getName(), bundleOf(next).getActivityName());
		assertTrue(main.isFinishing());
	}

	/** Lite edition: every tile but the first shows a lock and a locked topic tile opens the purchase screen. */
	@Test
	public void liteLocksTilesAndFullVersionUnlocksThem() {
		MainActivity main = start();
		for (int i = 0; i < TILES.length; i++) {
			// Only tile 0 is free in the lite edition; every other tile, including Mock Test and
			// More Apps, shows the lock.
			assertEquals(i == 0 ? View.GONE : View.VISIBLE, main.gridView.getChildAt(i).findViewById(R.id.lock).getVisibility());
		}
		Intent next = touchTile(main, 1);
		assertEquals(GoogleInAppPurchaseActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(MainActivity.class.getName(), bundleOf(next).getActivityName());
		assertEquals(View.VISIBLE, main.findViewById(R.id.buy_full_version_button).getVisibility());

		// Saving the full version and starting a new main screen is enough to clear every lock and
		// hide the buy button.
		Utils.fullVersionPurchaseSuccess(RuntimeEnvironment.getApplication());
		main = start();
		for (int i = 0; i < TILES.length; i++) {
			assertEquals(View.GONE, main.gridView.getChildAt(i).findViewById(R.id.lock).getVisibility());
		}
		next = touchTile(main, 1);
		assertEquals(TopicListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Digestive System", bundleOf(next).getTopic().getMainTitle());
		assertEquals(View.GONE, main.findViewById(R.id.buy_full_version_button).getVisibility());
	}

	static MainActivity start() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Idling runs posted main-looper work so the grid has its tile views before a test reads
		// them.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	static Intent touchTile(MainActivity main, int position) {
		View tile = main.gridView.getChildAt(position);
		// A raw touch rather than performClick: the tile's clickedImage view must be visible after
		// ACTION_DOWN, and the next screen is read after ACTION_UP, 10 ms later.
		tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(View.VISIBLE, tile.findViewById(R.id.clickedImage).getVisibility());
		tile.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
		// Returns null if the touch started nothing; callers assert on the result.
		return shadowOf(main).getNextStartedActivity();
	}

	/** The purchase screen that the main screen's buy button opens. */
	static <T extends android.app.Activity> T openBuyScreen(Class<T> screen) {
		MainActivity main = start();
		main.findViewById(R.id.buy_full_version_button).performClick();
		// NotesActivityTest.start idles a second of looper time after building the screen.
		return NotesActivityTest.start(screen, shadowOf(main).getNextStartedActivity());
	}

	static BaseBundle bundleOf(Intent intent) {
		// Reads the BaseBundle each screen passes in its intent under "BUNDLE_KEY".
		return (BaseBundle) intent.getSerializableExtra("BUNDLE_KEY");
	}
}
