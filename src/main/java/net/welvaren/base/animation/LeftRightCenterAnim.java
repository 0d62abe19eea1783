/*
 * Slides an element right two pixels per frame, moving both the element and the animation matrix,
 * and stops once the element's left edge passes the point where it would sit centred on the
 * canvas.
 */
package net.welvaren.base.animation;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.model.BaseGUIElement;
import net.welvaren.base.model.BitmapRect;

public class LeftRightCenterAnim extends Animation {
    private int delta = 1;
    public LeftRightCenterAnim(BitmapRect bitmapRect) {
        super(bitmapRect, "continuous", 0);
        setSpeed(2);
        delta = 2;
        setAnimation(new DoAnimation(){
            @Override
            public void doAnimation(CustomView view, BaseGUIElement baseGUIElement, Animation animation) {
                baseGUIElement.move(delta, 0);
                matrix.postTranslate(delta, 0);
                // Example: a canvas 480 wide and an element 100 wide stop once left exceeds 190.
                if (baseGUIElement.getActual().left > view.getCanvasRect().width()/2-baseGUIElement.getWidth()/2.0f) {
                    setNeedAnimation(false);
                }
            }
        });
    }    
}
