/*
 * Shows a MissionsView over the looping "missions_bg_o.mp4" background video with an ad banner;
 * Back returns to the menu and closes this screen.
 */
package com.alvivex.hijackerjack.activity;

import com.alvivex.hijackerjack.view.MissionsView;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.util.AndroidUtil;

public class MissionsActivity extends CustomExoVideoActivity {


    @Override
    protected boolean isLooping() {
        return true;
    }

    @Override
    protected CustomView createCustomView() {
        return new MissionsView(this);
    }

    @Override
    protected boolean needAdBannerView() {
        return true;
    }

    /**
     * onPause and onResume only call the parent versions.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected String getVideoFileName() {
        return "missions_bg_o.mp4";
    }

    @Override
    public void onBackPressed() {
        AndroidUtil.openActivity(this, MenuActivity.class);
        finish();
    }

}
