/*
 * Robolectric tests of the Amazon in-app purchase screen, with the market set to Amazon for each
 * test. One covers an unpaid purchase and the screen's other buttons. The other covers a granted
 * purchase that unlocks the full version and is found again by a restore in a new activity.
 * Purchase results are posted, so each purchase click is followed by idling the main looper before
 * the latest dialog is read.
 */
package com.valvara.base.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.valvara.base.R;
import com.valvara.base.TestSettings;
import com.valvara.base.util.Constants.TypeOfMarket;
import com.valvara.base.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AmazonInAppPurchaseActivityTest {

	@Before
	public void setUp() {
		TestSettings.override("getMarketName", TypeOfMarket.AMAZON);
	}

	/**
	 * Clears all the static state these tests touch: the settings, the granted SKU, the registered
	 * observer and the premium flag. The next test then starts unpaid.
	 */
	@After
	public void tearDown() {
		TestSettings.reset();
		PurchasingManager.setPurchasedSkuForTest(null);
		PurchasingManager.registerObserver(null);
		BaseInAppPurchaseActivity.mIsPremium = false;
	}

	/** The Amazon user reaches the screen; the stand-in answers the purchase unpaid. */
	@Test
	public void amazonPurchaseAnsweredUnpaid() {
		AmazonInAppPurchaseActivity shop = MainActivityTest.openBuyScreen(AmazonInAppPurchaseActivity.class);
		assertEquals(PurchasingManager.USER_ID, shop.getCurrentUser());
		shop.findViewById(R.id.in_app_purchase_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Purchase failed: the item was not purchased.", message());
		assertFalse(Utils.isFullVersion(shop));
		shop.findViewById(R.id.already_purchased_button).performClick();
		assertEquals("Application is not purchased.", ShadowToast.getTextOfLatestToast());
		shop.findViewById(R.id.buy_differnt_app_button).performClick();
		assertEquals("amzn://apps/android?p=com.valvara.knowyourbody", shadowOf(shop).getNextStartedActivity().getDataString());
		shop.findViewById(R.id.btnHome).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
	}

	/** A purchase the stand-in grants is kept for the Amazon user: it unlocks, and a later restore finds it. */
	@Test
	public void amazonPurchaseUnlocksAndIsRestored() {
		// The SKU is granted before the screen opens, so the purchase request made after it
		// succeeds.
		PurchasingManager.setPurchasedSkuForTest("full_version_upgrade");
		AmazonInAppPurchaseActivity shop = MainActivityTest.openBuyScreen(AmazonInAppPurchaseActivity.class);
		shop.findViewById(R.id.in_app_purchase_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shop.getString(R.string.app_purchase_successful_msg), message());
		assertTrue(Utils.isFullVersion(shop));
		// No idle here: the already-purchased dialog has to be the latest one straight after the
		// click.
		shop.findViewById(R.id.in_app_purchase_button).performClick();
		assertEquals("Already Purchased", message());

		// A new activity built from the same intent cannot reuse the earlier instance, so its
		// restore has to find the purchase on its own.
		shop = Robolectric.buildActivity(AmazonInAppPurchaseActivity.class, shop.getIntent()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		shop.findViewById(R.id.already_purchased_button).performClick();
		assertEquals(shop.getString(R.string.app_restore_successful_msg), message());
	}

	/**
	 * Reads the message of the most recently shown alert dialog, which each purchase outcome above
	 * is checked through.
	 */
	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
