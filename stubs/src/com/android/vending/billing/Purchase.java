package com.android.vending.billing;

/**
 * Stand-in for the in-app billing helper: an owned product.
 */
public class Purchase {
	private final String sku;

	Purchase(String sku) { this.sku = sku; }

	public String getSku() { return sku; }

	@Override
	public String toString() {
		return "Purchase: " + sku;
	}
}
