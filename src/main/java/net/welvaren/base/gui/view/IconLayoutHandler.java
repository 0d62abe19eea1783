/*
 * Places a menu row's icon as a size-by-size square whose left edge is the fixed x coordinate
 * iconStartPos and which is centred vertically on the row rectangle stored at construction; both
 * the icon's actual and origi bounds get the result.
 */
package net.welvaren.base.gui.view;

import android.graphics.Rect;
import android.graphics.RectF;

import net.welvaren.base.interfaces.BaseLayoutHandler;
import net.welvaren.base.model.BitmapRect;

class IconLayoutHandler implements BaseLayoutHandler {
    private final float iconStartPos;
    private final RectF actual;
    private final float size;
    private final BitmapRect iconRect;

    IconLayoutHandler(float iconStartPos, RectF pActual, float size, BitmapRect iconRect) {
        this.iconStartPos = iconStartPos;
        this.actual = pActual;
        this.size = size;
        this.iconRect = iconRect;
    }

    @Override
    public void handleOnLayout(Rect pActual) {
        // Example: iconStartPos 5, size 40 and a row centerY of 100 give left 5, top 80, right 45,
        // bottom 120.
        RectF iconActual = new RectF();
        iconActual.left = iconStartPos;
        iconActual.top = actual.centerY() - (size/2f);
        iconActual.right = iconStartPos + size;
        iconActual.bottom = iconActual.top + size;

        iconRect.setActual(iconActual);
        iconRect.setOrigi(iconActual);
    }
}
