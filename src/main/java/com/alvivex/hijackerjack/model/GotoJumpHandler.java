/*
 * When a GotoJump element is active, it first lets the action preprocessor force its checks. Only
 * if those handled nothing does it follow the first goto in iteration order. A goto with a video
 * id switches to that video unless it is already current; one without a video id seeks inside the
 * current video. It returns true whether or not anything happened.
 */
package com.alvivex.hijackerjack.model;

import com.alvivex.hijackerjack.view.GameView;

import java.util.Map;
import java.util.Set;

import net.welvaren.jack.model.GotoJump;
import net.welvaren.jack.model.Jump;
import net.welvaren.jack.model.Timestamp;
import net.welvaren.jack.model.Video;

public class GotoJumpHandler implements ElementHandler {

    @Override
    public boolean handleElements(GameView gameView, Map<Class<? extends Jump>, Set<Jump>> currentElements) {
        Set<Jump> gotoJumps = currentElements.get(GotoJump.class);
        if (gotoJumps != null && !gotoJumps.isEmpty()) {
            // force check actions
            boolean handled = gameView.actionPreProcessor.forceCheckActions();

            if (!handled) {
                Jump jump = gotoJumps.iterator().next();
                if (jump.videoId != null
                        && !jump.videoId.isEmpty()) {

                    // Skips the change when the target is already the current video, so a repeated
                    // goto does not reload it.
                    if (!gameView.game.getCurrentVideo().id.equals(jump.videoId)) {
                        Video video = gameView.game.getVideo(jump.videoId);
                        if (video != null) {
                            gameView.changeVideo(jump, video);

                        } else {
                            System.out.println("Cannot change video! " + jump.videoId);
                        }
                    }
                } else {
                    // A null timestamp means there is nowhere to go, so nothing is selected and no
                    // seek happens.
                    Timestamp timestampToJump = gameView.actionPreProcessor.getJumpGoTimestamp(jump);
                    if (timestampToJump != null) {
                        // The jump is recorded and the view refreshed before the player seeks.
                        gameView.actionPreProcessor.jumpSelected(jump, timestampToJump);
                        gameView.refreshJumpInfo(jump, timestampToJump);

                        System.out.println("try to seek: " + timestampToJump);
                        gameView.exoVideoPlayer.seekTo(timestampToJump.ms);
                    }
                }
            }
        }
        return true;
    }
}
