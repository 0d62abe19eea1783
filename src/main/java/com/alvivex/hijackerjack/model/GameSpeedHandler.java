/*
 * Sets the video playback speed from the current elements. When the view reports an active control
 * action, it uses the difficulty's speed multiplier, unless an OPEN_PARACHUTE action is present;
 * then the speed is left alone and false is returned. Otherwise the multiplier applies if any
 * button needs a slowdown, and normal speed 1 is used if none does.
 */
package com.alvivex.hijackerjack.model;

import com.alvivex.hijackerjack.view.GameView;

import java.util.Map;
import java.util.Set;

import net.welvaren.jack.model.Action;
import net.welvaren.jack.model.Button;
import net.welvaren.jack.model.Jump;

public class GameSpeedHandler implements ElementHandler {

    @Override
    public boolean handleElements(GameView gameView, Map<Class<? extends Jump>, Set<Jump>> currentElements) {

        if (gameView.hasAnyActiveControlAction(currentElements)) {

            Set<Jump> actions = currentElements.get(Action.class);
            if (actions != null && !actions.isEmpty()) {
                // Finding one parachute action is enough to skip the speed change, so the loop
                // stops there.
                boolean parachuteOpened = false;
                for (Jump jump : actions) {
                    Action action = (Action) jump;
                    if (Action.ControlAction.OPEN_PARACHUTE.equals(action.controlAction)) {
                        // dont set game speed
                        parachuteOpened = true;
                        break;
                    }
                }
                if (parachuteOpened) {
                    return false;
                }
            }

            // The difficulty multiplier applies to every other active control action.
            gameView.exoVideoPlayer.setPlaybackSpeed(gameView.game.getDifficulty().speedMultiplier);
        } else {
            // slow down timer
            boolean slowDown = false;
            Set<Jump> buttons = currentElements.get(Button.class);
            if (buttons != null && !buttons.isEmpty()) {
                for (Jump jump : buttons) {
                    Button button = (Button) jump;
                    if (button.needSlowDown()) {
                        slowDown = true;
                        gameView.exoVideoPlayer.setPlaybackSpeed(gameView.game.getDifficulty().speedMultiplier);
                        break;
                    }
                }
            }
            // Without a control action or a slowing button, speed returns to 1, which undoes any
            // earlier multiplier.
            if (!slowDown) {
                // set default speed
                gameView.exoVideoPlayer.setPlaybackSpeed(1f);
            }
        }

        return true;
    }
}
