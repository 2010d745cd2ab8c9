/*
 * Checks the purchase screen opened from the main screen's buy button and from a locked topic row,
 * with IabHelper's test hook deciding which product counts as owned. A purchase is read back
 * through Utils.isFullVersion, the hidden purchase button, the success and restore dialogs, the
 * splash screen's next step and the topic list's row clicks. tearDown clears the owned product and
 * the static premium flag, so one test's purchase cannot unlock the next.
 */
package com.valvara.base.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.vending.billing.IabHelper;
import com.valvara.base.R;
import com.valvara.base.util.Utils;
import com.valvara.license.GoogleLicenseCheck;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoogleInAppPurchaseActivityTest {

	@After
	public void tearDown() {
		IabHelper.setOwnedSkuForTest(null);
		BaseInAppPurchaseActivity.mIsPremium = false;
	}

	/** From the main screen's buy button; the stand-in answers unpaid, so nothing unlocks. */
	@Test
	public void purchaseScreenStaysUnpaid() {
		// Opened as a user would: start the main screen, press its buy button, and build the
		// screen from the started intent.
		GoogleInAppPurchaseActivity shop = MainActivityTest.openBuyScreen(GoogleInAppPurchaseActivity.class);
		assertTrue(((TextView) shop.findViewById(R.id.lite_version_description)).getText().toString().contains("lite edition"));
		assertEquals("Get Full Version", ((TextView) shop.findViewById(R.id.txtTitle)).getText().toString());
		Button priced = (Button) shop.findViewById(R.id.in_app_purchase_button_two);
		assertEquals("Unlock Full Version " + IabHelper.PRICE, priced.getText().toString());
		assertEquals(View.VISIBLE, priced.getVisibility());

		shop.findViewById(R.id.already_purchased_button).performClick();
		// No product is owned, so the restore button finds nothing and reports it with a toast.
		assertEquals("Application is not purchased.", ShadowToast.getTextOfLatestToast());
		priced.performClick();
		// Idling lets posted purchase work run before the latest dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Error: Error purchasing"));
		assertFalse(Utils.isFullVersion(shop));

		shop.findViewById(R.id.buy_differnt_app_button).performClick();
		// This button opens a market details page for another app rather than a screen inside this
		// one.
		assertEquals("market://details?id=com.valvara.knowyourbody", shadowOf(shop).getNextStartedActivity().getDataString());
		shop.findViewById(R.id.btnHome).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
		// Going home both starts MainActivity and finishes the purchase screen.
		assertTrue(shop.isFinishing());
	}

	/** A purchase the stand-in owns: the flow unlocks and saves the full version, which later screens read. */
	@Test
	public void purchaseUnlocksAndSavesFullVersion() {
		GoogleInAppPurchaseActivity shop = MainActivityTest.openBuyScreen(GoogleInAppPurchaseActivity.class);
		// The owned product is set after the screen has started, so it is the click that finds it
		// owned.
		IabHelper.setOwnedSkuForTest("full_version_upgrade");
		shop.findViewById(R.id.in_app_purchase_button_two).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The full-version flag is read from the application, not this activity, which is why the
		// splash screen below also sees it.
		assertTrue(Utils.isFullVersion(RuntimeEnvironment.getApplication()));
		assertEquals(View.GONE, shop.findViewById(R.id.in_app_purchase_button).getVisibility());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(shop.getString(R.string.app_purchase_successful_msg), shadowOf(alert).getMessage().toString());
		// Pressing the success dialog's positive button is what sends the user back to
		// MainActivity.
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MainActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());

		// The saved flag sends the next start through the licence check.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Three seconds of looper time lets the splash screen's delayed start fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(GoogleLicenseCheck.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

		// A restore on a new screen: the owned purchase hides the purchase button.
		shop = Robolectric.buildActivity(GoogleInAppPurchaseActivity.class, shop.getIntent()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, shop.findViewById(R.id.in_app_purchase_button).getVisibility());
		shop.findViewById(R.id.already_purchased_button).performClick();
		assertEquals(shop.getString(R.string.app_restore_successful_msg),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** Lite edition, tiles unlocked: a topic without questions opens the purchase screen, whose home returns to its list. */
	@Test
	public void lockedTopicOpensPurchaseScreenAndHomeReturnsToIt() {
		TopicListActivity list = openCirculatoryTopics();
		// In the lite edition, row 2 opens the purchase screen; once the full version is saved,
		// the same row opens BeginTestActivity.
		shadowOf(list.getListView()).performItemClick(2);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(GoogleInAppPurchaseActivity.class.getName(), intent.getComponent().getClassName());
		GoogleInAppPurchaseActivity shop = Robolectric.buildActivity(GoogleInAppPurchaseActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		shop.findViewById(R.id.btnHome).performClick();
		intent = shadowOf(shop).getNextStartedActivity();
		assertEquals(TopicListActivity.class.getName(), intent.getComponent().getClassName());
		// Home returns to the list it came from, with the main topic title in the bundle.
		assertEquals("Circulatory System", MainActivityTest.bundleOf(intent).getTopic().getMainTitle());

		// Saving the full version directly, without the purchase flow, is enough to change what
		// the row opens.
		Utils.fullVersionPurchaseSuccess(RuntimeEnvironment.getApplication());
		list = openCirculatoryTopics();
		shadowOf(list.getListView()).performItemClick(2);
		assertEquals(BeginTestActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	private static TopicListActivity openCirculatoryTopics() {
		// Touches the first tile, Circulatory System, on a fresh main screen and builds the topic
		// list from the started intent, idling so the rows are ready to click.
		Intent intent = MainActivityTest.touchTile(MainActivityTest.start(), 0);
		TopicListActivity list = Robolectric.buildActivity(TopicListActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}
}
