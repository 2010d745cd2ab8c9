/*
 * Handles buying and restoring the premium upgrade through the Android in-app billing helper. On
 * creation the helper is set up asynchronously; on success it queries owned items, and that
 * callback sets mIsPremium, updates the UI and starts a second query for product details to show
 * the price. The purchase button launches the billing flow tagged with RC_REQUEST, whose result
 * comes back through onActivityResult to the helper and then to mPurchaseFinishedListener. The
 * restore button relies on mIsPremium as set by those callbacks, and the helper is disposed in
 * onDestroy.
 */
package com.valvara.base.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.vending.billing.IabHelper;
import com.android.vending.billing.IabResult;
import com.android.vending.billing.Inventory;
import com.android.vending.billing.Purchase;
import com.valvara.base.R;
import com.valvara.base.layout.BaseInAppPurchaseLayout;
import com.valvara.base.util.Constants;
import com.valvara.base.util.Utils;
import com.valvara.base.vo.ApplicationDetails;

import java.util.ArrayList;
import java.util.List;

public class GoogleInAppPurchaseActivity extends BaseInAppPurchaseActivity
		implements Constants {

	/**
	 * Created in onCreation and disposed and cleared in onDestroy; all billing queries and the
	 * purchase flow run through it.
	 */
	IabHelper mHelper;

	/**
	 * Lets the helper recognize the result of its own purchase flow in onActivityResult.
	 */
	static final int RC_REQUEST = 10001; // arbitrary number

	@Override
	protected void onCreation(Bundle savedInstanceState) {
		super.onCreation(savedInstanceState);
		mHelper = new IabHelper(this,
				ApplicationDetails.getAppLicenseKeyLiteVersion());
		// Setup completes asynchronously, so the inventory query can only start inside this
		// callback.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(getClass().getName(), "Setup finished.");

				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					complain("Problem setting up in-app billing: " + result);
					return;
				}

				// IAB is fully set up. Now, let's get an inventory of stuff we
				// own.
				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});

		setLayout(new BaseInAppPurchaseLayout());
	}

	/**
	 * Answers from mIsPremium, so a tap before the inventory query finishes sees whatever value
	 * the base class holds then.
	 */
	public void onAlreadyPurchasedButtonClicked(View mView) {
		try {
			if (mIsPremium) {
				String alertMessage = getResources().getString(
						R.string.app_restore_successful_msg);
				// Records the full version locally before showing the restore message.
				Utils.fullVersionPurchaseSuccess(GoogleInAppPurchaseActivity.this);
				successAlert(alertMessage);
			} else {
				Toast.makeText(GoogleInAppPurchaseActivity.this,
						"Application is not purchased.", Toast.LENGTH_SHORT)
						.show();
			}
		} catch (Exception exception) {
			Toast.makeText(GoogleInAppPurchaseActivity.this,
					"Market application not found.", Toast.LENGTH_SHORT)
					.show();
		}
	}

	public void onInAppPurchaseButtonClicked(View mView) {
		try {
			// launch the purchase UI flow.
			// We will be notified of completion via mPurchaseFinishedListener
			mHelper.launchPurchaseFlow(GoogleInAppPurchaseActivity.this,
					ApplicationDetails.getInAppPurchaseProductID(),
					RC_REQUEST, mPurchaseFinishedListener);
		} catch (Exception exception) {
			Toast.makeText(GoogleInAppPurchaseActivity.this,
					"Market application not found.", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Opens the store page for the full version app; any failure, such as no app able to handle
	 * the intent, shows a toast.
	 */
	public void onBuyDifferntAppClicked(View mView) {
		try {
			Intent mIntent = new Intent(Intent.ACTION_VIEW);
			String mLink = ApplicationDetails.getGooglePlayFullVersionLink();

			mIntent.setData(Uri.parse("market://details?id=" + mLink));
			startActivity(mIntent);
		} catch (Exception exception) {
			Toast.makeText(GoogleInAppPurchaseActivity.this,
					"Market application not found.", Toast.LENGTH_SHORT)
					.show();
		}
	}

	// Listener that's called when we finish querying the items and subscriptions we
	// own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			Log.d(getClass().getName(), "Query inventory finished.");

			// Is it a failure?
			if (result.isFailure()) {
				complain("Failed to query inventory: " + result);
				return;
			}

			Log.d(getClass().getName(), "Query inventory was successful.");

			// Do we have the premium upgrade?
			mIsPremium = inventory.hasPurchase(ApplicationDetails
					.getInAppPurchaseProductID());
			Log.d(getClass().getName(), "User is "
					+ (mIsPremium ? "PREMIUM" : "NOT PREMIUM"));

			List<String> additionalSkuList = new ArrayList<String>();
			additionalSkuList.add(ApplicationDetails
					.getInAppPurchaseProductID());
			// The second query asks for details of the same product so its price can be shown on
			// the button.
			mHelper.queryInventoryAsync(true, additionalSkuList,
					mQueryFinishedListener);

			// The UI is updated with ownership right away, without waiting for the price query.
			updateUi(mIsPremium);
			Log.d(getClass().getName(),
					"Initial inventory query finished; enabling main UI.");
		}
	};

	// Listener that's called when we finish querying the details
	IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {

			// failures are ignored
			if (!result.isFailure()) {

				try {

					// The price is only shown to users who do not own the upgrade.
					if (!mIsPremium) {
						String priceValue = inventory.getSkuDetails(
								ApplicationDetails.getInAppPurchaseProductID())
								.getPrice();
						updateButtonWithPrice(priceValue);
					}

				} catch (Exception exception) {

					// Any exception while reading the price, such as missing details for the
					// product ID, shows the item-not-found message.
					String alertMessage = getResources().getString(
							R.string.item_not_found_msg);
					alert(alertMessage);
				}
			}
		}
	};

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(getClass().getName(), "Purchase finished: " + result
					+ ", purchase: " + purchase);

			if (result.isFailure()) {
				complain("Error purchasing: " + result);
				return;
			}
			// Only a purchase of the configured product unlocks premium; a successful result for
			// another SKU or a null purchase does nothing.
			if (purchase != null
					&& purchase.getSku().equals(
							ApplicationDetails.getInAppPurchaseProductID())) {

				String alertMessage = getResources().getString(
						R.string.app_purchase_successful_msg);
				mIsPremium = true;
				updateUi(mIsPremium);
				Utils.fullVersionPurchaseSuccess(GoogleInAppPurchaseActivity.this);
				successAlert(alertMessage);

			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Disposing releases the helper's billing service connection; clearing the field
		// afterwards leaves no disposed helper in use.
		if (mHelper != null)
			mHelper.dispose();
		mHelper = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(getClass().getName(), "onActivityResult(" + requestCode + ","
				+ resultCode + "," + data);

		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			// The helper returned true, meaning the request code belonged to its purchase flow.
			Log.d(getClass().getName(), "onActivityResult handled by IABUtil.");
		}
	}

	/**
	 * Shows the message through the inherited alert with an "Error: " prefix.
	 */
	void complain(String message) {
		alert("Error: " + message);
	}

}
