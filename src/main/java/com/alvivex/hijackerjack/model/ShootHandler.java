/*
 * Resolves shots by comparing the crosshair centre with the scaled target point of each active
 * SHOOT action, and draws hint circles around those targets while hints are visible.
 * handleShootAction jumps the game view to an action's next timestamp on a hit, or to its
 * condition timestamp on a near miss. The shared diffOk and diffMiss fields are recomputed from
 * each checked action's r. As a result, draw() sizes its circles from whichever action was checked
 * last, or from DIFFOK and DIFFMISS before any shot.
 */
package com.alvivex.hijackerjack.model;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.alvivex.hijackerjack.util.HiJack;
import com.alvivex.hijackerjack.view.GameView;

import java.util.Set;

import net.welvaren.base.model.PaintFactory;
import net.welvaren.jack.model.Action;
import net.welvaren.jack.model.Jump;

public class ShootHandler {

    private static final Paint CIRCLE_BG = PaintFactory.getFillPaint(Color.WHITE, 60);

    public static int DIFFOK = 300;
    public static int DIFFMISS = 500;

    public float diffOkX;
    public float diffOkY;
    public float diffMissX;
    public float diffMissY;

    public GameView gameView;

    public ShootHandler(GameView gameView) {
        this.gameView = gameView;

        diffOkX = DIFFOK * HiJack.XD;
        diffOkY = DIFFOK * HiJack.YD;
        diffMissX = DIFFMISS * HiJack.XD;
        diffMissY = DIFFMISS * HiJack.YD;
    }

    public void handleShootAction() {
        Set<Jump> actions = gameView.actionPreProcessor.getActiveElements(Action.class);

        if(actions != null && !actions.isEmpty()) {

            for(Jump jump : actions) {
                Action action = (Action) jump;
                float currX = action.x * HiJack.XD;
                float currY = action.y * HiJack.YD;

                // Actions whose scaled x or y is -1 or below are skipped.
                if (Action.ControlAction.SHOOT.equals(action.controlAction) && currX > -1 && currY > -1) {

                    int x = gameView.crosshairHUD.getCenterX();
                    int y = gameView.crosshairHUD.getCenterY();

                    int diffValX = (int) Math.abs(x - currX);
                    int diffValY = (int) Math.abs(y - currY);

                    int r = action.r;

                    diffOkX = r * HiJack.XD;
                    diffOkY = r * HiJack.YD;
                    diffMissX = r * HiJack.XD * 1.7f;
                    diffMissY = r * HiJack.YD * 1.7f;

                    // The test is done per axis, so the zone is a box rather than a circle.
                    // Example with both scales at 1 and r of 100: the hit half-widths are 50 and
                    // the near-miss half-widths are 85. A crosshair 60 px off in x and 10 px off
                    // in y misses the hit box but lands in the near-miss box.
                    if(diffValX <= diffOkX / 2 && diffValY <= diffOkY / 2) {
                        gameView.jumpToFunc(action, action.getNextGoTimestamp());
                        // The first action that is hit or nearly hit ends the loop, so later
                        // actions are not checked.
                        break;
                    } else if(diffValX <= diffMissX / 2 && diffValY <= diffMissY / 2) {
                        gameView.jumpToFunc(action, action.conditionGoTimestamp);
                        break;
                    }
                }
            }
        }
    }

    public void draw(Canvas canvas) {

        if(gameView.actionHintsVisible) {
            Set<Jump> actions = gameView.actionPreProcessor.getActiveElements(Action.class);

            if (actions != null && !actions.isEmpty()) {

                for (Jump jump : actions) {
                    Action action = (Action) jump;
                    float currX = action.x * HiJack.XD;
                    float currY = action.y * HiJack.YD;

                    if (Action.ControlAction.SHOOT.equals(action.controlAction) && currX > -1 && currY > -1) {
                        canvas.drawCircle(currX, currY, diffOkX / 2, CIRCLE_BG);
                        canvas.drawCircle(currX, currY, diffMissX / 2, CIRCLE_BG);
                    }
                }
            }
        }
    }
}
