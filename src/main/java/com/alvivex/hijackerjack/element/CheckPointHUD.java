/*
 * Loads a checkpoint bitmap scaled by HiJack.XD and adds one element that paints it horizontally
 * centred, a third of its height below the top. The element paints through the inherited
 * alphaPaint, so showAnimated fades it in and out. dispose() recycles this bitmap after the base
 * class has handled its elements.
 */
package com.alvivex.hijackerjack.element;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.alvivex.hijackerjack.R;
import com.alvivex.hijackerjack.util.HiJack;
import com.alvivex.hijackerjack.view.GameView;

import net.welvaren.base.interfaces.Drawable;
import net.welvaren.base.model.BaseGUIElement;
import net.welvaren.base.model.DirectDrawElementWithoutTouch;
import net.welvaren.base.util.ImageUtil;

public class CheckPointHUD extends BasicHUD {

    private final Bitmap bitmap;

    public CheckPointHUD(final GameView customView) {
        super(customView);
        bitmap = ImageUtil.loadBitmapFromIdAndScale(customView.getContext(), R.drawable.checkpoint_2, HiJack.XD);
        DirectDrawElementWithoutTouch hud = new DirectDrawElementWithoutTouch(customView);
        hud.setDrawable(new Drawable() {
            @Override
            public void draw(Canvas canvas, BaseGUIElement element) {
                Rect canvasRect = customView.getCanvasRect();
                // The fade timer holds the same lock while it changes the paint's alpha.
                synchronized (alphaPaint) {
                    canvas.drawBitmap(bitmap, canvasRect.centerX() - (bitmap.getWidth()/2), bitmap.getHeight()/3, alphaPaint);
                }
            }
        });
        elements.add(hud);
    }

    @Override
    public void dispose() {
        super.dispose();
        ImageUtil.recycleBitmap(bitmap);
    }

}
