package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Amazon in-app purchasing library. There is no store here: the user is always
 * USER_ID and every purchase request fails. Only a test may make a product purchasable, with
 * setPurchasedSkuForTest; nothing in the app calls it. Answers go to the registered observer on
 * the main thread.
 */
public class PurchasingManager {
	public static final String USER_ID = "local-user";
	private static PurchasingObserver observer;
	private static String purchasedSkuForTest;
	private static int requestCount;

	/** For tests only: the product whose purchase request succeeds (null: none). */
	public static void setPurchasedSkuForTest(String sku) {
		purchasedSkuForTest = sku;
	}

	public static void registerObserver(PurchasingObserver purchasingObserver) {
		observer = purchasingObserver;
	}

	public static String initiateGetUserIdRequest() {
		final String requestId = String.valueOf(++requestCount);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (observer != null) {
					observer.onGetUserIdResponse(requestId, USER_ID);
				}
			}
		});
		return requestId;
	}

	public static String initiatePurchaseRequest(final String sku) {
		final String requestId = String.valueOf(++requestCount);
		final boolean successful = sku.equals(purchasedSkuForTest);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (observer != null) {
					observer.onPurchaseResponse(requestId, sku, successful);
				}
			}
		});
		return requestId;
	}
}
