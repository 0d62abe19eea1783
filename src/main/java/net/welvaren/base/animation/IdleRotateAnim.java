/*
 * Slowly spins an element about its centre: each frame callback bumps two counters, turns the
 * element's matrix one more degree on every sixth call, and stops once the call count reaches
 * millisToWait.
 */
package net.welvaren.base.animation;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.model.BaseGUIElement;
import net.welvaren.base.model.BitmapRect;

/**
 * IdleRotateAnim: rotates the element by one degree every sixth frame
 * until the frame counter reaches millisToWait.
 */
public class IdleRotateAnim extends Animation {
    private long time = 0;
    private int rotNum = 0;
    
    public IdleRotateAnim(BitmapRect bitmapRect, final long millisToWait) {
        super(bitmapRect, "continuous", 0);
        setSpeed(1);
        setAnimation(new DoAnimation(){
            @Override
            public void doAnimation(CustomView view, BaseGUIElement baseGUIElement, Animation animation) {
                // time counts callbacks, not milliseconds; with millisToWait 60 the element turns
                // 10 degrees in total (60 calls / 6).
                time++;
                rotNum++;
                if (rotNum > 5) {
                    rotNum = 0;
                    baseGUIElement.getMatrix().postRotate(1,baseGUIElement.getCenterX(), baseGUIElement.getCenterY()) ;
                }
                if (time >= millisToWait)  {
                    setNeedAnimation(false);
                }
            }
        });
    }
}
