/*
 * Stand-in for the in-app billing helper (no store, no key is checked). It answers unpaid: setup
 * succeeds, inventories hold the asked-for prices and no purchase, and a purchase flow ends
 * cancelled by the user. Only a test may mark an item owned, with setOwnedForTest. Listeners are
 * called on the main looper, as after the store's answer.
 */
package net.welvaren.base.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int IABHELPER_USER_CANCELLED = -1005;

	private static final String LOCAL_PRICE = "1.99 \u20ac";
	private static final Set<String> ownedForTest = new HashSet<>();

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public static class IabAsyncInProgressException extends Exception {
		public IabAsyncInProgressException(String message) {
			super(message);
		}
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private String asyncOperation;

	public IabHelper(Context context, String base64PublicKey) {
	}

	/** For tests only: later inventories hold (or no longer hold) a purchase of the sku. */
	public static void setOwnedForTest(String sku, boolean owned) {
		if (owned) {
			ownedForTest.add(sku);
		} else {
			ownedForTest.remove(sku);
		}
	}

	/**
	 * Names only these two codes, unlike the real helper, which describes every billing response
	 * code.
	 */
	public static String getResponseDesc(int code) {
		switch (code) {
		case BILLING_RESPONSE_RESULT_OK:
			return "0:OK";
		case IABHELPER_USER_CANCELLED:
			return "-1005:User cancelled";
		default:
			return code + ":Unknown response code";
		}
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
		queryInventoryAsync(false, null, null, listener);
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
			final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
		startAsync("refresh inventory");
		final Inventory inventory = new Inventory();
		for (String sku : ownedForTest) {
			inventory.purchases.put(sku, new Purchase(sku));
		}
		if (querySkuDetails && moreItemSkus != null) {
			for (String sku : moreItemSkus) {
				inventory.skuDetails.put(sku, new SkuDetails(LOCAL_PRICE));
			}
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				asyncOperation = null;
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
			}
		});
	}

	/** The flow ends at once without a purchase, as when the user cancels it. */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			final OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
		startAsync("launchPurchaseFlow");
		handler.post(new Runnable() {
			@Override
			public void run() {
				asyncOperation = null;
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
			}
		});
	}

	/** No store activity is ever started, so no result belongs to this helper. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
		startAsync("consume");
		ownedForTest.remove(purchase.getSku());
		handler.post(new Runnable() {
			@Override
			public void run() {
				asyncOperation = null;
				listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
			}
		});
	}

	/**
	 * Does nothing here; the real helper unbinds from the billing service once running work ends.
	 */
	public void disposeWhenFinished() {
	}

	/**
	 * Unlike the real helper, this neither requires finished setup nor rejects a disposed helper;
	 * it only blocks overlapping operations.
	 */
	private void startAsync(String operation) throws IabAsyncInProgressException {
		if (asyncOperation != null) {
			throw new IabAsyncInProgressException("Can't start async operation (" + operation
					+ ") because another async operation (" + asyncOperation + ") is in progress.");
		}
		asyncOperation = operation;
	}
}
