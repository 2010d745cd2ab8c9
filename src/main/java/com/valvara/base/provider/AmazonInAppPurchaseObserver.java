/*
 * Passes the Amazon purchasing callbacks on to the AmazonInAppPurchaseActivity it was built with.
 * The user id answer must arrive before a successful purchase, because the unlock is written to
 * the preferences file named by the activity's current user.
 */
package com.valvara.base.provider;

import android.app.Activity;

import com.amazon.inapp.purchasing.PurchasingObserver;
import com.valvara.base.R;
import com.valvara.base.activity.AmazonInAppPurchaseActivity;
import com.valvara.base.activity.BaseInAppPurchaseActivity;
import com.valvara.base.util.Utils;

/**
 * Receives the Amazon purchasing answers for AmazonInAppPurchaseActivity: the user id picks the
 * per-user preferences file, and a successful purchase is stored there as UNLOCK.
 */
public class AmazonInAppPurchaseObserver implements PurchasingObserver {
	/**
	 * The one activity that every callback updates.
	 */
	private final AmazonInAppPurchaseActivity activity;

	public AmazonInAppPurchaseObserver(AmazonInAppPurchaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGetUserIdResponse(String requestId, String userId) {
		activity.setCurrentUser(userId);
	}

	@Override
	public void onPurchaseResponse(String requestId, String sku, boolean successful) {
		// The request id is removed whether or not the purchase succeeded.
		activity.requestIds.remove(requestId);
		if (successful) {
			// The unlock is recorded twice: in the per-user file, and through
			// Utils.fullVersionPurchaseSuccess in the shared flag that Utils.isFullVersion reads.
			// Both happen before updateUi, so screens refreshed afterwards already see the
			// purchase.
			activity.getSharedPreferences(activity.getCurrentUser(), Activity.MODE_PRIVATE).edit()
					.putBoolean(AmazonInAppPurchaseActivity.UNLOCK, true).commit();
			Utils.fullVersionPurchaseSuccess(activity);
			BaseInAppPurchaseActivity.mIsPremium = true;
			activity.updateUi(true);
			activity.alert(activity.getResources().getString(R.string.app_purchase_successful_msg));
		} else {
			activity.alert("Purchase failed: the item was not purchased.");
		}
	}
}
