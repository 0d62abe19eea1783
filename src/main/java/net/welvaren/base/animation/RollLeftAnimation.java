/*
 * Rolls an element right one pixel per frame, raising its rotation by one degree each frame about
 * its centre, until its left edge reaches targetX.
 */
package net.welvaren.base.animation;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.model.BaseGUIElement;
import net.welvaren.base.model.BitmapRect;

public class RollLeftAnimation extends Animation {
    private int rot = 0;
    public RollLeftAnimation(BitmapRect bitmapRect, final int targetX) {
        super(bitmapRect, "continuous", 0);
        setSpeed(1);
        setAnimation(new DoAnimation(){
            @Override
            public void doAnimation(CustomView customView, BaseGUIElement baseGUIElement, Animation animation) {
                rot++;
                // rot cycles through 1..360 and then 0, so one full cycle takes 361 frames.
                if (rot > 360) {
                    rot = 0;
                }
                baseGUIElement.move(1, 0);
                // move() has just reset the matrix to the element's position, so rot is the
                // absolute angle.
                baseGUIElement.getMatrix().postRotate(rot,baseGUIElement.getCenterX(), baseGUIElement.getCenterY());
                
                if (baseGUIElement.getActual().left >= targetX)   {
                    setNeedAnimation(false);
                }
            }
        });
    }
}
