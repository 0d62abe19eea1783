/*
 * Tells the view the game is over when any GameOver element is among the current elements, and
 * returns true only in that case.
 */
package com.alvivex.hijackerjack.model;

import com.alvivex.hijackerjack.view.GameView;

import java.util.Map;
import java.util.Set;

import net.welvaren.jack.model.GameOver;
import net.welvaren.jack.model.Jump;

public class GameOverHandler implements ElementHandler {

    @Override
    public boolean handleElements(GameView gameView, Map<Class<? extends Jump>, Set<Jump>> currentElements) {
        boolean ret = false;
        Set<Jump> gameOvers = currentElements.get(GameOver.class);
        if (gameOvers != null && !gameOvers.isEmpty()) {
            ret = true;
            gameView.gameOver();
        }
        return ret;
    }
}
