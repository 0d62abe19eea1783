/*
 * Plays the credits video once over an empty transparent view, then opens the menu, whether the
 * video ends or Back is pressed. Both paths go through openMenu, which also finishes this screen.
 */
package com.alvivex.hijackerjack.activity;

import android.graphics.Color;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.util.AndroidUtil;

/**
 * Credits: plays the credits video once, then returns to the menu.
 */
public class CreditsActivity extends CustomExoVideoActivity {

    @Override
    protected CustomView createCustomView() {
        CustomView creditsView = new CustomView(this);
        // Transparent so the video surface beneath it stays visible.
        creditsView.setBackgroundColor(Color.TRANSPARENT);
        return creditsView;
    }

    @Override
    protected String getVideoFileName() {
        return "credits_o.mp4";
    }

    @Override
    protected void handleEndOfVideos(String videoFileName) {
        openMenu();
    }

    @Override
    public void onBackPressed() {
        openMenu();
    }

    /**
     * Finishing keeps the credits off the back stack.
     */
    private void openMenu() {
        AndroidUtil.openActivity(this, MenuActivity.class);
        finish();
    }

}
