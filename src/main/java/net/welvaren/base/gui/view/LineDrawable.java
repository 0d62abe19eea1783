/*
 * Draws one horizontal line at the top y of the rectangle stored at construction, from its left to
 * its right edge; the coordinates are read at each draw, so later changes to that RectF move the
 * line.
 */
package net.welvaren.base.gui.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import net.welvaren.base.interfaces.Drawable;
import net.welvaren.base.model.BaseGUIElement;

class LineDrawable implements Drawable {
    private final RectF actual;
    private final Paint linePaint;

    LineDrawable(RectF pActual, Paint linePaint) {
        this.actual = pActual;
        this.linePaint = linePaint;
    }

    @Override
    public void draw(Canvas canvas, final BaseGUIElement pObject) {
        canvas.drawLine(actual.left, actual.top, actual.right, actual.top, linePaint);
    }
}
