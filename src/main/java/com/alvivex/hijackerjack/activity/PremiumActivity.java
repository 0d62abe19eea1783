/*
 * Shows a PremiumView for in-app purchases over the looping missions background video. Its
 * PurchaseHandler is built with the view and sees activity results and billing broadcasts first. A
 * result the handler does not claim, or any result when no handler exists yet, goes to the normal
 * parent handling. Back returns to the menu.
 */
package com.alvivex.hijackerjack.activity;

import android.content.Intent;

import com.alvivex.hijackerjack.util.PurchaseHandler;
import com.alvivex.hijackerjack.view.PremiumView;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.purchase.IabBroadcastReceiver;
import net.welvaren.base.util.AndroidUtil;

public class PremiumActivity extends CustomExoVideoActivity implements
        IabBroadcastReceiver.IabBroadcastListener {
    public PurchaseHandler purchaseHandler;

    @Override
    protected void init() {
        super.init();
    }

    @Override
    protected boolean isLooping() {
        return true;
    }

    @Override
    protected CustomView createCustomView() {
        PremiumView premiumView = new PremiumView(this);
        purchaseHandler = new PurchaseHandler(this,
                premiumView);
        return premiumView;
    }

    /**
     * The handler returns true when it has handled the result itself; only then is super skipped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (purchaseHandler != null) {
            boolean handleActivityResult = purchaseHandler.onActivityResult(
                    requestCode, resultCode, data);
            if (!handleActivityResult) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroyed after super.onDestroy() and only if createCustomView ran.
        if (purchaseHandler != null) {
            purchaseHandler.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        AndroidUtil.openActivity(this, MenuActivity.class);
        finish();
    }
    
    @Override
    protected String getVideoFileName() {
        return "missions_bg_o.mp4";
    }

    /**
     * Billing broadcasts that arrive before the view is built are dropped.
     */
    @Override
    public void receivedBroadcast() {
        if (purchaseHandler != null) {
            purchaseHandler.receivedBroadcast();
        }        
    }

}
