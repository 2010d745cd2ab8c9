/*
 * Tests the licence check screen that the splash opens once the full version is recorded; setUp
 * records it before each test. When the check refuses, the screen shows a status and a dialog
 * whose positive button opens the market page and whose negative button finishes the screen. When
 * a PurchaseStatus preference is already true, the screen starts MainActivity and finishes without
 * a dialog. startFromSplash follows the splash's intent and idles the main looper so the check's
 * result is handled before the assertions.
 */
package com.valvara.license;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.valvara.base.R;
import com.valvara.base.activity.MainActivity;
import com.valvara.base.activity.SplashActivity;
import com.valvara.base.util.Utils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GoogleLicenseCheckTest {

	@Before
	public void setUp() {
		Utils.fullVersionPurchaseSuccess(RuntimeEnvironment.getApplication());
	}

	/** The full version's start asks the licence stand-in, which refuses: buy or quit. */
	@Test
	public void refusedLicenceShowsBuyOrQuitDialog() {
		GoogleLicenseCheck check = startFromSplash();
		assertEquals(check.getString(R.string.dont_allow), ((TextView) check.findViewById(R.id.status_text)).getText().toString());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(check.getString(R.string.unlicensed_dialog_body), shadowOf(dialog).getMessage().toString());
		assertNull(shadowOf(check).getNextStartedActivity());
		// The positive button starts a view intent for the app's market page.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://market.android.com/details?id=com.valvara.knowyourbodylite",
				shadowOf(check).getNextStartedActivity().getDataString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(check.isFinishing());
	}

	/** A purchase status recorded by an earlier check lets the refused user in. */
	@Test
	public void earlierPurchaseStatusLetsRefusedUserIn() {
		// Both the preference file and the key are "PurchaseStatus"; commit writes synchronously,
		// so the value is there before the check starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("PurchaseStatus", Context.MODE_PRIVATE).edit()
				.putBoolean("PurchaseStatus", true).commit();
		GoogleLicenseCheck check = startFromSplash();
		assertEquals(MainActivity.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());
		assertTrue(check.isFinishing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	private static GoogleLicenseCheck startFromSplash() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Three seconds of looper time cover the splash delay, so its intent has been started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent intent = shadowOf(splash).getNextStartedActivity();
		GoogleLicenseCheck check = Robolectric.buildActivity(GoogleLicenseCheck.class, intent).setup().get();
		// Runs work posted to the main looper so the check's result has been handled before
		// callers assert on it.
		shadowOf(Looper.getMainLooper()).idle();
		return check;
	}
}
