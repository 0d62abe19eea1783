/*
 * Slides an element left two pixels per frame, moving the element and the animation matrix
 * together, and stops once its right edge has gone past x 0.
 */
package net.welvaren.base.animation;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.model.BaseGUIElement;
import net.welvaren.base.model.BitmapRect;

public class RightLeftAnim extends Animation {
    private int delta = 1;
    public RightLeftAnim(BitmapRect bitmapRect) {
        super(bitmapRect, "continuous", 0);
        setSpeed(2);
        delta = 2;
        setAnimation(new DoAnimation(){
            @Override
            public void doAnimation(CustomView view, BaseGUIElement baseGUIElement, Animation animation) {
                baseGUIElement.move(-delta, 0);
                matrix.postTranslate(-delta, 0);
                if (baseGUIElement.getActual().right < 0) {
                    setNeedAnimation(false);
                }
            }
        });
    }
}
