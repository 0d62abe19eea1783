/*
 * Wraps IabHelper in-app billing to find out whether the premium item is owned, buy it, or consume
 * it again. Each constructor starts billing setup; on success it optionally registers a
 * purchase-update receiver and queries the inventory, and the inventory listener pushes the
 * premium flag into GameManager and stores the reported prices in HiJack.preferences. A purchase
 * started by buyPremium completes only after the host Activity forwards onActivityResult, which
 * reaches mPurchaseFinishedListener. The one-argument constructor makes a one-shot checker that
 * shows no dialogs and tears itself down after the first inventory result or any error; the
 * CustomView constructor reports errors and success through dialogs and stays alive until destroy.
 */
package com.alvivex.hijackerjack.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alvivex.hijackerjack.activity.MenuActivity;
import com.alvivex.hijackerjack.element.DialogHandler;
import com.alvivex.hijackerjack.model.GameManager;

import java.util.Arrays;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.interfaces.FunctionCallback;
import net.welvaren.base.purchase.IabBroadcastReceiver;
import net.welvaren.base.purchase.IabHelper;
import net.welvaren.base.purchase.IabResult;
import net.welvaren.base.purchase.Inventory;
import net.welvaren.base.purchase.Purchase;
import net.welvaren.base.purchase.SkuDetails;
import net.welvaren.base.util.AndroidUtil;

public class PurchaseHandler {

    private boolean premium = false;
    /**
     * True only for the one-argument constructor; it makes the inventory listener and error() call
     * destroy, and error() also reset premium.
     */
    private boolean onlyPremiumCheck = false;
    /**
     * Stays null in check-only mode, so error and congrat show nothing there.
     */
    private DialogHandler dialogHandler;
    private Context context;

    /**
     * Created only when the context implements IabBroadcastListener; destroy unregisters it only
     * when it is non-null.
     */
    private IabBroadcastReceiver mBroadcastReceiver;

    private static final int RC_REQUEST = 10001; // Может быть любым уникальным положительным целым числом.
    public static final String SKU_PREMIUM = "hjj_premium";
    public static final String SKU_PREMIUM_SALE = "hjj_premium_sale";
    public static final String SKU_PREMIUM_HD = "hjj_premium_hd";

    /**
     * Cleared by destroy; the async callbacks test it for null and drop results that arrive after
     * teardown.
     */
    private IabHelper mHelper;


    public PurchaseHandler(Context context) {
        this.context = context;

        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        mHelper = new IabHelper(context, base64EncodedPublicKey);
        mHelper.enableDebugLogging(true);

        // Set before startSetup so a setup failure already takes the check-only error path.
        this.onlyPremiumCheck = true;
        startSetup();
    }

    public PurchaseHandler(Context context, CustomView customView) {
        this.context = context;
        this.dialogHandler = new DialogHandler(customView);

        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        mHelper = new IabHelper(context, base64EncodedPublicKey);
        mHelper.enableDebugLogging(true);

        startSetup();
    }

    private void startSetup() {
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                System.out.println("Setup finished.");

                if (!result.isSuccess()) {
                    error("Problem setting up in-app billing.\n" + result.getMessage());
                    return;
                }
                // Covers destroy being called while setup was still running.
                if (mHelper == null) return;

                if (context instanceof IabBroadcastReceiver.IabBroadcastListener) {
                    mBroadcastReceiver = new IabBroadcastReceiver((IabBroadcastReceiver.IabBroadcastListener) context);
                    IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    context.registerReceiver(mBroadcastReceiver, broadcastFilter);
                }

                System.out.println("Setup successful. Querying inventory.");
                try {
                    // Passing true asks for SKU details as well, which the inventory listener
                    // needs to read prices; no subscription SKUs are queried.
                    mHelper.queryInventoryAsync(true, Arrays.asList(SKU_PREMIUM, SKU_PREMIUM_SALE, SKU_PREMIUM_HD), null, mGotInventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    error("Error querying inventory.\nAnother async operation in progress.");
                }
            }
        });
    }

    /**
     * The host Activity must forward its results here; true means the helper consumed the result,
     * false leaves it to the caller.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (mHelper == null) {
            return false;
        }
        if (mHelper.handleActivityResult(requestCode, resultCode, data)) {
            System.out.println("onActivityResult handled by IABUtil.");
            return true;
        } else {
            return false;
        }
    }

    public void buyPremium() {
        System.out.println("Start buying premium version, launching purchase flow for...");

        String payload = "";

        try {
            // The context must be an Activity; the outcome arrives later through onActivityResult
            // with RC_REQUEST and then mPurchaseFinishedListener, carrying an empty payload.
            mHelper.launchPurchaseFlow((Activity) context, SKU_PREMIUM, RC_REQUEST,
                    mPurchaseFinishedListener, payload);
        } catch (IabHelper.IabAsyncInProgressException e) {
            error("Error launching purchase flow.\nAnother async operation in progress.");
        }
    }

    /**
     * Queries the inventory, consumes the owned SKU_PREMIUM purchase and then clears premium
     * locally; when nothing is owned, nothing further happens.
     */
    public void erasePurchase(final String sku){
        System.out.println("try to erase purchase: "+sku);
        if (mHelper != null) {
            try {
                mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                    public void onQueryInventoryFinished(IabResult result, final Inventory inv) {
                        if (mHelper == null) return;

                        System.out.println("03");
                        if (result.isFailure()) {
                            error("Failed to query inventory.\n" + result.getMessage());
                        } else {
                            Purchase purchase = inv.getPurchase(SKU_PREMIUM);
                            System.out.println("Purchase: "+purchase);
                            if (purchase != null) {
                                try {
                                    mHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
                                        public void onConsumeFinished(Purchase purchase, IabResult result) {
                                            if (mHelper == null) return;

                                            if (result.isFailure()) {
                                                error("Failed to consume purchase.\n" + result.getMessage());
                                            } else {
                                                System.out.println("erase success");
                                                // Keeps the cached inventory in line with the
                                                // consumed purchase.
                                                inv.erasePurchase(SKU_PREMIUM);
                                                GameManager.getInstance().setPremium(false);
                                            }
                                        }
                                    });
                                } catch (IabHelper.IabAsyncInProgressException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            }
        }
    }

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            System.out.println("Purchase finished: " + result + ", purchase: " + purchase);

            if (mHelper == null) return;

            if (result.isFailure()) {
                error(result.getMessage());
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                error("Authenticity verification failed.");
                return;
            }

            System.out.println("Purchase successful.");

            // Only the SKU_PREMIUM purchase unlocks premium; a successful purchase of another SKU
            // changes nothing here.
            if (purchase.getSku().equals(SKU_PREMIUM)) {
                System.out.println("Purchase is premium upgrade. Congratulating user.");
                // The success dialog is shown first; its OK callback opens MenuActivity.
                congrat();
                premium = true;
                GameManager.getInstance().setPremium(premium);
            }
        }
    };

    private boolean verifyDeveloperPayload(Purchase p) {
        p.getDeveloperPayload();
        return true;
    }

    /**
     * disposeWhenFinished lets a running async operation finish before the helper is released.
     */
    public void destroy() {
        if (mBroadcastReceiver != null) {
            context.unregisterReceiver(mBroadcastReceiver);
        }
        if (mHelper != null) {
            mHelper.disposeWhenFinished();
            mHelper = null;
        }
    }

    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (mHelper == null) return;

            if (result.isFailure()) {
                error("Failed to query inventory.\n" + result.getMessage());
                return;
            }

            System.out.println("Query inventory was successful.");

            Purchase premiumPurchase = inventory.getPurchase(SKU_PREMIUM);
            // A successful query without the premium purchase sets premium back to false, so it
            // also revokes.
            premium = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
            GameManager.getInstance().setPremium(premium);
            System.out.println("User is " + (premium ? "PREMIUM" : "NOT PREMIUM"));

            SkuDetails prem = inventory.getSkuDetails(SKU_PREMIUM);
            if (prem != null){
                String price = prem.getPrice();
                // commit writes synchronously; the price is stored only when the store returned
                // details for that SKU.
                HiJack.preferences.edit().putString("pref_hjj_premium_price_string", price).commit();
            }

            SkuDetails premHd = inventory.getSkuDetails(SKU_PREMIUM_HD);
            if (premHd != null){
                String price = premHd.getPrice();
                HiJack.preferences.edit().putString("pref_hjj_premium_hd_price_string", price).commit();
            }


            System.out.println("Initial inventory query finished");
            // In check-only mode the handler releases billing after this first result.
            if (onlyPremiumCheck) {
                PurchaseHandler.this.destroy();
            }
        }
    };

    /**
     * Called when purchases change outside the app; it reruns the same inventory listener so the
     * premium flag and prices refresh.
     */
    public void receivedBroadcast() {
        System.out.println("Received broadcast notification. Querying inventory.");
        try {
            mHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            error("Error querying inventory.\nAnother async operation in progress.");
        }
    }

    /**
     * In check-only mode any billing error counts as not premium and ends the handler; with a
     * dialog handler, the message appears in an OK dialog whose callback only hides it.
     */
    void error(String message) {
        System.out.println("Error: " + message);
        if(onlyPremiumCheck){
            premium = false;
            GameManager.getInstance().setPremium(premium);
            destroy();
        }
        if (dialogHandler != null) {
            this.dialogHandler.setCallbacks(null, null, new FunctionCallback() {
                @Override
                public void handleCallback(int msgType, String message, Object obj) {
                    dialogHandler.hide();
                }
            });
            this.dialogHandler.show("ERROR", message, DialogHandler.DialogType.OK);
        }
    }

    /**
     * In check-only mode no dialog exists, so a purchase shows no confirmation.
     */
    void congrat() {
        if (dialogHandler != null) {
            this.dialogHandler.setCallbacks(null, null, new FunctionCallback() {
                @Override
                public void handleCallback(int msgType, String message, Object obj) {
                    AndroidUtil.openActivity(context, MenuActivity.class);
                }
            });
            this.dialogHandler.show("CONGRATS!", "YOU HAVE UNLOCKED ALL PREMIUM FEATURES!\nTHANKS AND ENJOY!", DialogHandler.DialogType.OK);
        }
    }
}
