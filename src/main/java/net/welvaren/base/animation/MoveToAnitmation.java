/*
 * Moves an element in a straight line to a target top-left corner over about frameNumber frames.
 * Each frame it shifts the element and the animation matrix by a fixed step, and it snaps to the
 * exact target once within one step.
 */
package net.welvaren.base.animation;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.model.BaseGUIElement;

public class MoveToAnitmation extends Animation {
    public MoveToAnitmation(BaseGUIElement baseGUIElement, final int targetX,final  int targetY,final int frameNumber) {
        super(baseGUIElement, "continuous", 0);
        // Example: left 0, targetX 100 and frameNumber 10 give a step dx of 10.
        final float dx = (targetX-baseGUIElement.getLeft())/frameNumber;
        final float dy = (targetY-baseGUIElement.getTop())/frameNumber;
        setAnimation(new DoAnimation(){
            @Override
            public void doAnimation(CustomView customView, BaseGUIElement baseGUIElement, Animation animation) {
                baseGUIElement.move(dx, dy);
                matrix.postTranslate(dx, dy);
                
                float xDiff = Math.abs(baseGUIElement.getLeft()-targetX);
                float yDiff = Math.abs(baseGUIElement.getTop()-targetY);
                // Both axes must be within one step before the snap, which places the element
                // exactly on the target.
                if (xDiff <= Math.abs(dx) && yDiff <= Math.abs(dy)) {
                    baseGUIElement.setXY(targetX, targetY);
                    setNeedAnimation(false); 
                }
            }});
    }
}
