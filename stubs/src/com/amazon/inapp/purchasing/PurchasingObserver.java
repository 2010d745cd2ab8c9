package com.amazon.inapp.purchasing;

/**
 * Stand-in for the Amazon in-app purchasing library: receives the answers to PurchasingManager's
 * requests, on the main thread.
 */
public interface PurchasingObserver {
	void onGetUserIdResponse(String requestId, String userId);

	void onPurchaseResponse(String requestId, String sku, boolean successful);
}
