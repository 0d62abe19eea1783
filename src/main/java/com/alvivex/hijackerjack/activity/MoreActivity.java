/*
 * Shows a MoreView over the looping missions background video and ties a PurchaseHandler to it for
 * the life of the screen. A picked file comes back through onActivityResult and is passed to the
 * view to load as game XML. Back returns to the menu.
 */
package com.alvivex.hijackerjack.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alvivex.hijackerjack.util.PurchaseHandler;
import com.alvivex.hijackerjack.view.MoreView;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.util.AndroidUtil;

public class MoreActivity extends CustomExoVideoActivity {


    /**
     * Kept so that onActivityResult can reach the view after createCustomView has built it.
     */
    private MoreView moreView;
    public PurchaseHandler purchaseHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean isLooping() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 123 is the request this screen uses for picking a file; the chosen file is loaded
        // as game XML.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            // The OK result of that request is expected to carry the file's Uri.
            Uri selectedfile = data.getData();
            moreView.loadGameXML(selectedfile);
        }
    }

    @Override
    protected CustomView createCustomView() {
        moreView = new MoreView(this);
        // The handler is given the view and destroyed in onDestroy, after the parent's teardown.
        purchaseHandler = new PurchaseHandler(this, 
                moreView);
        return moreView;

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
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

}
