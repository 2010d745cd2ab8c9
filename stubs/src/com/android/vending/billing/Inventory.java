package com.android.vending.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the in-app billing helper: the products the user owns and the listings asked for.
 */
public class Inventory {
	final Map<String, Purchase> purchases = new HashMap<String, Purchase>();
	final Map<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();

	public boolean hasPurchase(String sku) { return purchases.containsKey(sku); }
	public SkuDetails getSkuDetails(String sku) { return skuDetails.get(sku); }
}
