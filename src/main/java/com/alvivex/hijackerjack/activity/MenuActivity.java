/*
 * Main menu shown over the looping settings background video. Back is not overridden, so it keeps
 * the inherited behaviour.
 */
package com.alvivex.hijackerjack.activity;

import com.alvivex.hijackerjack.view.MenuView;

import net.welvaren.base.gui.view.CustomView;

/**
 * Main menu over a looping background video.
 */
public class MenuActivity extends CustomExoVideoActivity {

    @Override
    protected boolean isLooping() {
        return true;
    }

    @Override
    protected CustomView createCustomView() {
        return new MenuView(this);
    }

    @Override
    protected String getVideoFileName() {
        return "settings_bg_o.mp4";
    }

}
