/*
 * Rolls an element horizontally one pixel per frame towards targetX while rotating it about its
 * centre. The angle rises when rolling right and falls when rolling left. Motion stops when the
 * relevant edge reaches the target. The three-argument constructor passes -1, which skips the
 * start-angle setup.
 */
package net.welvaren.base.animation;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.model.BaseGUIElement;
import net.welvaren.base.model.BitmapRect;

public class RollAnimation extends Animation {
    /**
     * Shared with the callback and kept between 0 and 360 by the wrap checks in doAnimation.
     */
    public int rot = 0;
    public RollAnimation(BitmapRect bitmapRect, final int targetX, final boolean right, final int finalRotation) {
        super(bitmapRect, "continuous", 0);
        setSpeed(1);
        // Start rotation chosen so that rolling left ends at finalRotation
        if (finalRotation >= 0 && right == false) {
            // Each frame moves one pixel and turns one degree, so the distance left to travel
            // becomes extra rotation; right 500, targetX 200 and finalRotation 30 give rot
            // (30+300)%360 = 330, which falls to 30 after 300 frames.
            int additionalRotation = (int)bitmapRect.getActual().right-targetX;
            rot = (finalRotation+additionalRotation) % 360; 
        }
        setAnimation(new DoAnimation(){
            @Override
            public void doAnimation(CustomView customView, BaseGUIElement baseGUIElement, Animation animation) {
                if (right) {
                    rot++;
                    if (rot > 360) {
                        rot = 0;
                    }
                    baseGUIElement.move(1, 0);
                } else {
                    rot--;
                    if (rot < 0) {
                        rot = 360;
                    }
                    baseGUIElement.move(-1, 0);
                }
                // move() has just reset the matrix to the element's position, so rot is the
                // absolute angle.
                baseGUIElement.getMatrix().postRotate(rot,baseGUIElement.getCenterX(), baseGUIElement.getCenterY());
                // Rolling right stops on the left edge and rolling left on the right edge; the
                // right-edge case matches the distance used for the start angle.
                if (right) {
                    if (baseGUIElement.getActual().left >= targetX)   {
                        setNeedAnimation(false);
                    }
                } else {
                    if (baseGUIElement.getActual().right <= targetX)   {
                        setNeedAnimation(false);
                    }
                }
            }
        });
    }    
    public RollAnimation(BitmapRect bitmapRect, final int targetX, final boolean right) {
        this(bitmapRect, targetX, right, -1); 
    }
}
