/*
 * Scrolls an element one pixel per frame left or right across the canvas and never stops itself.
 * Once the element fully leaves one side, it calls outOfDisplay and reappears just beyond the
 * opposite edge. The new y is either its old top or a value from nextIntY, when the random start y
 * flag is on. Any direction value other than the two constants leaves the element still.
 */
package net.welvaren.base.animation;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.model.BaseGUIElement;
import net.welvaren.base.model.BitmapRect;

public class MovingAnimation extends Animation {
    /**
     * Direction codes are only compared against the constructor argument, never used as offsets.
     */
    public static final int DIRECTION_LEFT = 4;
    public static final int DIRECTION_RIGHT = 6;
    
    /**
     * Read on every wrap, so changing it takes effect at the next re-entry.
     */
    private boolean randomStartYPos = false;
    public MovingAnimation(BitmapRect bitmapRect, final int direction, int startDelayInMillis) {
        super(bitmapRect, "continuous", startDelayInMillis);
        setAnimation(new DoAnimation(){
            @Override
            public void doAnimation(CustomView view, BaseGUIElement baseGUIElement, Animation animation) {
                if (DIRECTION_RIGHT == direction) {
                    baseGUIElement.move(1, 0);
                    matrix.postTranslate(1, 0);
                    if (baseGUIElement.getActual().left > view.getCanvasRect().right) {
                        outOfDisplay();
                        // A left of minus the width puts the right edge exactly at x 0, so the
                        // element slides back in from the left.
                        float x = -baseGUIElement.getWidth();
                        float y = randomStartYPos?nextIntY(view):baseGUIElement.getActual().top;
                        baseGUIElement.setXY(x, y);
                    }
                } else if (DIRECTION_LEFT == direction) {
                    baseGUIElement.move(-1, 0);
                    matrix.postTranslate(-1, 0);
                    if (baseGUIElement.getActual().right < view.getCanvasRect().left) {
                        outOfDisplay();
                        // The left edge starts a full width past the canvas's right edge, so the
                        // element needs more than width frames to show again.
                        float x = view.getCanvasRect().right + baseGUIElement.getWidth();
                        float y = randomStartYPos?nextIntY(view):baseGUIElement.getActual().top;
                        baseGUIElement.setXY(x, y);
                    }
                }
            }});
    }
    public boolean isRandomStartYPos() {
        return randomStartYPos;
    }
    public void setRandomStartYPos(boolean randomStartYPos) {
        this.randomStartYPos = randomStartYPos;
    }
}
