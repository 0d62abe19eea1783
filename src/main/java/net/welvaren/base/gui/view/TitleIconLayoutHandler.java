/*
 * Places the title icon 5 px inside the row's left, top and bottom edges, with width size. For
 * example, row left 10, top 5, bottom 55 and size 40 give left 15, top 10, right 55, bottom 50.
 */
package net.welvaren.base.gui.view;

import android.graphics.Rect;
import android.graphics.RectF;

import net.welvaren.base.interfaces.BaseLayoutHandler;
import net.welvaren.base.model.BitmapRect;

class TitleIconLayoutHandler implements BaseLayoutHandler {
    private final RectF actual;
    private final float size;
    private final BitmapRect titleIconRect;

    TitleIconLayoutHandler(RectF pActual, float size, BitmapRect titleIconRect) {
        this.actual = pActual;
        this.size = size;
        this.titleIconRect = titleIconRect;
    }

    @Override
    public void handleOnLayout(Rect pActual) {
        RectF iconActual = new RectF();
        iconActual.left = actual.left + 5f;
        iconActual.top = actual.top + 5f;
        iconActual.right = actual.left + 5f + size;
        iconActual.bottom = actual.bottom - 5f;

        titleIconRect.setActual(iconActual);
    }
}
