/*
 * Places the title text for the full row height to the right of the icon. Left is row left + 5 +
 * size + 5, i.e. 5 px past the icon's right edge, so row left 10 with size 40 gives 60, and the
 * box runs to the row's right edge.
 */
package net.welvaren.base.gui.view;

import android.graphics.Rect;
import android.graphics.RectF;

import net.welvaren.base.interfaces.BaseLayoutHandler;
import net.welvaren.base.model.TextBox;

class TitleTextLayoutHandler implements BaseLayoutHandler {
    private final RectF actual;
    private final float size;
    private final TextBox menuBox;

    TitleTextLayoutHandler(RectF pActual, float size, TextBox menuBox) {
        this.actual = pActual;
        this.size = size;
        this.menuBox = menuBox;
    }

    @Override
    public void handleOnLayout(Rect pActual) {
        RectF menuActual = new RectF();
        menuActual.left = actual.left + 5f + size + 5f;
        menuActual.top = actual.top;
        menuActual.right = actual.right;
        menuActual.bottom = actual.bottom;

        menuBox.setActual(menuActual);
    }
}
