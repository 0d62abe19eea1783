/*
 * Stand-in for the in-app billing helper's Purchase: an owned item.
 */
package net.welvaren.base.purchase;

public class Purchase {
	private final String sku;

	Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}

	/** No payload is ever sent with a purchase. */
	public String getDeveloperPayload() {
		return "";
	}

	@Override
	public String toString() {
		return "Purchase: " + sku;
	}
}
