package com.alvivex.hijackerjack.activity;

import com.alvivex.hijackerjack.view.ResultView;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.util.AndroidUtil;

/**
 * Mission result screen, and the end screen after the last video, over a looping background
 * video.
 */
public class ResultActivity extends CustomExoVideoActivity {

    /**
     * Kept so its timer can be reached on destroy.
     */
    private ResultView resultView;

    @Override
    protected boolean isLooping() {
        // The background loops, so this screen has no end of video. Back is the way out.
        return true;
    }

    @Override
    protected CustomView createCustomView() {
        resultView = new ResultView(this);
        return resultView;
    }

    @Override
    protected String getVideoFileName() {
        return "missions_bg_o.mp4";
    }

    /**
     * The view's animation timer runs until it is cancelled here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (resultView != null && resultView.timer != null) {
            resultView.timer.cancel();
            resultView.timer.purge();
        }
    }

    @Override
    public void onBackPressed() {
        // Back leads to the menu, not to the previous screen, and this screen is closed.
        AndroidUtil.openActivity(this, MenuActivity.class);
        finish();
    }

}
