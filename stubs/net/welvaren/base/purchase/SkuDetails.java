/*
 * Stand-in for the in-app billing helper's SkuDetails: an item's price as the store would show
 * it.
 */
package net.welvaren.base.purchase;

public class SkuDetails {
	private final String price;

	SkuDetails(String price) {
		this.price = price;
	}

	public String getPrice() {
		return price;
	}
}
