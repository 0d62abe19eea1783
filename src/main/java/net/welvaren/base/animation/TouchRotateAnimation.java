/*
 * Gives a flip effect on touch. A touch-down listener switches the animation on. Each frame then
 * narrows the horizontal scale by two pixels' worth until the width reaches zero, widens it back
 * to the original width, and switches itself off. Both the element's matrix and the animation
 * matrix are rebuilt each frame from the new scale plus their current translation. The element's
 * translation shifts one pixel right per frame while shrinking and back left while growing.
 */
package net.welvaren.base.animation;

import android.view.MotionEvent;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.listener.CustomTouchListener;
import net.welvaren.base.model.BaseGUIElement;
import net.welvaren.base.model.BitmapRect;

public class TouchRotateAnimation extends Animation {
    /**
     * Phase flag, true while shrinking; it is set back to true at the end so the next touch starts
     * a fresh flip.
     */
    private boolean reduce = true;
    /**
     * Bitmap pixel width at construction, the denominator of every scale.
     */
    private int originalWidth;
    private int actualWidth;

    private float scaleWidth;
    private float[] bitmapMatrix;
    private float[] animationMatrix;

    public TouchRotateAnimation(BitmapRect bitmapRect) {
        super(bitmapRect, "touch_to_start", 0);
        originalWidth = bitmapRect.getBitmap().getWidth();
        actualWidth = originalWidth;

        bitmapMatrix = new float[9];
        animationMatrix = new float[9];
        
        bitmapRect.addTouchDownListener(new CustomTouchListener(){
            @Override
            public void handleOnTouch(CustomView view, MotionEvent event) {
                setNeedAnimation(true);
            }            
        });
        setSpeed(1);
        setAnimation(new DoAnimation(){
            @Override
            public void doAnimation(CustomView customView, BaseGUIElement baseGUIELement, Animation animation) {
                             
                bitmapMatrix = new float[9];
                // Only the translation entries are kept, indices 2 and 5 of Android's row-major
                // 3x3 values; setScale below discards any earlier scale or rotation.
                baseGUIELement.getMatrix().getValues(bitmapMatrix);
                float dx=bitmapMatrix[2];
                float dy=bitmapMatrix[5];

                animationMatrix = new float[9];
                matrix.getValues(animationMatrix);
                float adx=animationMatrix[2];
                float ady=animationMatrix[5];
                
                // Shrink horizontally to zero width, then grow back to the original width
                if (reduce == true) {
                    actualWidth = actualWidth - 2;
                    dx=dx + 1;
                    // Example: original width 100 after 10 frames gives actualWidth 80 and scale
                    // 0.8; an odd width shrinks to -1, a briefly mirrored scale.
                    scaleWidth = (float)actualWidth/(float)originalWidth;
                    baseGUIELement.getMatrix().setScale(scaleWidth, 1);
                    baseGUIELement.getMatrix().postTranslate(dx, dy);
                    matrix.setScale(scaleWidth, 1);
                    matrix.postTranslate(adx, ady);
                    if (actualWidth <= 0) {
                        reduce = false;                     
                    }
                } else {                    
                    actualWidth = actualWidth + 2;
                    dx=dx-1;
                    scaleWidth = (float)actualWidth/(float)originalWidth;
                    baseGUIELement.getMatrix().setScale(scaleWidth, 1);
                    baseGUIELement.getMatrix().postTranslate(dx, dy);
                    matrix.setScale(scaleWidth, 1);
                    matrix.postTranslate(adx, ady);
                    // The +1 and -1 dx shifts cancel over a full flip because both phases take the
                    // same number of frames, ceil(width/2).
                    if (actualWidth >= originalWidth) {
                        reduce = true;
                        setNeedAnimation(false);                     
                    }
                }
            }
        });
        
     }
}
