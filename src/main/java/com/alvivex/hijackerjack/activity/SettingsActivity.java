/*
 * Settings screen over the looping settings background video. Back leads to the menu.
 */
package com.alvivex.hijackerjack.activity;

import com.alvivex.hijackerjack.view.SettingsView;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.util.AndroidUtil;

/**
 * Settings screen over a looping background video.
 */
public class SettingsActivity extends CustomExoVideoActivity {

    @Override
    protected boolean isLooping() {
        return true;
    }

    @Override
    protected CustomView createCustomView() {
        return new SettingsView(this);
    }

    @Override
    protected String getVideoFileName() {
        return "settings_bg_o.mp4";
    }

    @Override
    public void onBackPressed() {
        AndroidUtil.openActivity(this, MenuActivity.class);
        // Finishing keeps the settings screen off the back stack, so Back from the menu does not
        // return here.
        finish();
    }

}
