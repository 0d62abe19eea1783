/*
 * Bobs an element up and down without end by shifting only the animation matrix one pixel per
 * frame and reversing every delta frames; this code leaves the element's own position untouched.
 */
package net.welvaren.base.animation;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.model.BaseGUIElement;
import net.welvaren.base.model.BitmapRect;

public class UpDownAnimation extends Animation {
    private boolean up = true;
    private int step = 0;
    public UpDownAnimation(BitmapRect bitmapRect, final int delta) {
        super(bitmapRect, "continuous", 0);
        setSpeed(10);
        setAnimation(new DoAnimation(){
            @Override
            public void doAnimation(CustomView view, BaseGUIElement baseGUIElement, Animation animation) {
                matrix.postTranslate(0, up?-1:1);
                step++;
                // Example: delta 5 gives 5 pixels up, then 5 down, and repeats.
                if (step >= delta) {
                    up = up?false:true;
                    step = 0;
                }
            }
        });
    }
}
