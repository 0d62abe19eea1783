/*
 * Builds a separator row: one DirectDrawElement whose SeparatorDrawable draws a line along the row
 * rectangle's top edge with the given paint. The element is registered with the view and returned
 * as a one-element list.
 */
package net.welvaren.base.gui.view;

import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import net.welvaren.base.interfaces.CreateFunction;
import net.welvaren.base.model.BaseGUIElement;
import net.welvaren.base.model.DirectDrawElement;

class SeparatorCreateFunction implements CreateFunction {
    private final Paint linePaint;

    SeparatorCreateFunction(Paint linePaint) {
        this.linePaint = linePaint;
    }

    @Override
    public List<BaseGUIElement> create(SideMenuItem pSideMenuItem, CustomView pCustomView, RectF pActual) {
        DirectDrawElement line = new DirectDrawElement(pCustomView);
        // No touch listener is attached, so only the view's own hit test can react to this row.
        line.setDrawable(new SeparatorDrawable(pActual, linePaint));
        pCustomView.addObjectToDraw(line);

        List<BaseGUIElement> ret = new ArrayList<>();
        ret.add(line);
        return ret;
    }
}
