/*
 * Places a row's text button to the right of its icon when layout runs. It reads the icon's bounds
 * at that moment, so the result depends on the icon's current position.
 */
package net.welvaren.base.gui.view;

import android.graphics.Rect;
import android.graphics.RectF;

import net.welvaren.base.interfaces.BaseLayoutHandler;
import net.welvaren.base.model.BitmapRect;
import net.welvaren.base.model.TextButton;

class MenuTextLayoutHandler implements BaseLayoutHandler {
    private final TextButton menuBox;
    private final float distanceIconAndText;
    private final BitmapRect iconRect;
    private final float size;
    private final RectF actual;

    MenuTextLayoutHandler(TextButton menuBox, float distanceIconAndText, BitmapRect iconRect, float size, RectF pActual) {
        this.menuBox = menuBox;
        this.distanceIconAndText = distanceIconAndText;
        this.iconRect = iconRect;
        this.size = size;
        this.actual = pActual;
    }

    @Override
    public void handleOnLayout(Rect pActual) {
        Rect textSize = new Rect();
        // The height of the button's text bounds becomes the box height.
        menuBox.getTextBounds(textSize);

        RectF menuActual = new RectF();

        // A positive gap gives left = icon right + gap, e.g. 45 + 8 = 53; otherwise the gap is
        // size + 5, so an icon right of 45 with size 40 gives 90.
        if(distanceIconAndText > 0) {
            menuActual.left = iconRect.getRight() + distanceIconAndText;
        } else {
            menuActual.left = iconRect.getRight() + size + 5;
        }

        // The box starts at the icon's vertical centre and stretches to the row's right edge.
        menuActual.top = iconRect.getCenterY();
        menuActual.right = actual.right;
        menuActual.bottom = menuActual.top + textSize.height();

        menuBox.setActual(menuActual);
        menuBox.setOrigi(menuActual);
    }
}
