/*
 * Builds a text-only side-menu row: a TextButton covering the whole row rectangle, registered with
 * the view. Its touch-up listener makes this row the only selected item in the shared list, and
 * the button is returned as a one-element list.
 */
package net.welvaren.base.gui.view;

import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import net.welvaren.base.interfaces.CreateFunction;
import net.welvaren.base.model.BaseGUIElement;
import net.welvaren.base.model.TextButton;

class TextButtonCreateFunction implements CreateFunction {
    private final String menuText;
    private final Paint textPaint;
    private final List items;

    TextButtonCreateFunction(String menuText, Paint textPaint, List items) {
        this.menuText = menuText;
        this.textPaint = textPaint;
        // The list is stored by reference and read at touch time, so rows added after this
        // constructor runs are still cleared on selection.
        this.items = items;
    }

    @Override
    public List<BaseGUIElement> create(final SideMenuItem pSideMenuItem, CustomView pCustomView, RectF pActual) {
        TextButton menuBox = new TextButton(pCustomView, menuText, textPaint, null);
        menuBox.setActual(pActual);
        pCustomView.addObjectToDraw(menuBox);

        menuBox.addTouchUpListener(new TextButtonTouchListener(items, pSideMenuItem, pCustomView));

        List<BaseGUIElement> ret = new ArrayList<>();
        ret.add(menuBox);
        return ret;
    }
}
