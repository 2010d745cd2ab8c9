package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Stand-in for the in-app billing helper. There is no store here: setup succeeds, the user owns
 * nothing, every product is listed at PRICE, and a purchase flow never completes (the listener
 * gets a failure). Only a test may make a product owned, with setOwnedSkuForTest; nothing in the
 * app calls it. Results are delivered on the main thread.
 */
public class IabHelper {
	/** The stand-in store's list price of every product. */
	public static final String PRICE = "$0.99";
	private static String ownedSkuForTest;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	/** For tests only: the product that counts as owned (null: none). */
	public static void setOwnedSkuForTest(String sku) {
		ownedSkuForTest = sku;
	}

	public IabHelper(Context context, String base64PublicKey) {
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		handler.post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(new IabResult(true, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		queryInventoryAsync(false, null, listener);
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		final Inventory inventory = new Inventory();
		if (ownedSkuForTest != null) {
			inventory.purchases.put(ownedSkuForTest, new Purchase(ownedSkuForTest));
		}
		if (querySkuDetails && moreSkus != null) {
			for (String sku : moreSkus) {
				inventory.skuDetails.put(sku, new SkuDetails(PRICE));
			}
		}
		handler.post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(true, "Inventory refresh successful."),
						inventory);
			}
		});
	}

	public void launchPurchaseFlow(Activity activity, final String sku, int requestCode,
			final OnIabPurchaseFinishedListener listener) {
		final boolean owned = sku.equals(ownedSkuForTest);
		handler.post(new Runnable() {
			public void run() {
				if (owned) {
					listener.onIabPurchaseFinished(new IabResult(true, "Success"), new Purchase(sku));
				} else {
					listener.onIabPurchaseFinished(new IabResult(false, "Billing unavailable"), null);
				}
			}
		});
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
		handler.removeCallbacksAndMessages(null);
	}
}
