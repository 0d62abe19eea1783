/*
 * Eases an element right towards a target centre x, after an optional start delay. Each frame
 * applies the current step, then recomputes it as the remaining distance divided by d, floored at
 * minDelta. It stops once the centre reaches or passes the target.
 */
package net.welvaren.base.animation;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.model.BaseGUIElement;

public class LeftRightCenterSlowingAnim extends Animation {
    private int delta = 1;
    
    public LeftRightCenterSlowingAnim(BaseGUIElement baseGUIElement, final float targetXPos,final int d,final int minDelta, int delayInMillis) {
        super(baseGUIElement, "continuous", 0);
        setSpeed(1);
        delta = 10;
        setStartDelayInMillis(delayInMillis);
        setAnimation(new DoAnimation(){
            @Override
            public void doAnimation(CustomView view, BaseGUIElement baseGUIElement, Animation animation) {
                baseGUIElement.move(delta, 0);
                matrix.postTranslate(delta, 0);
                
                float diff = targetXPos-baseGUIElement.getActual().centerX();
                // The distance is truncated to int before the integer division; target 300, centre
                // 200 and d 4 give a step of 25, and near the target the quotient drops below
                // minDelta, which then sets the step.
                delta = (int)diff/d;
                if (delta < minDelta)
                    delta = minDelta;
                    
                if (diff <= 0) {
                    setNeedAnimation(false);
                }                
            }
        });
    }
    
    @Override
    public void reset() {
        super.reset();
        delta = 10;
    }    
}
