package com.android.vending.billing;

/**
 * Stand-in for the in-app billing helper: a product's store listing (its price).
 */
public class SkuDetails {
	private final String price;

	SkuDetails(String price) { this.price = price; }

	public String getPrice() { return price; }
}
