/*
 * On touch-up of a text-only row built by ImageAndTextCreateFunction, clears every item's selected
 * flag, selects its own row and requests a refresh through callModify.
 */
package net.welvaren.base.gui.view;

import android.view.MotionEvent;

import java.util.List;

import net.welvaren.base.listener.CustomTouchListener;

class TextMenuTouchListener implements CustomTouchListener {
    private final List items;
    private final SideMenuItem item;
    private final CustomView customView;

    TextMenuTouchListener(List items, SideMenuItem pSideMenuItem, CustomView pCustomView) {
        this.items = items;
        this.item = pSideMenuItem;
        this.customView = pCustomView;
    }

    @Override
    public void handleOnTouch(CustomView pCustomView, MotionEvent touchEvent) {
        // Each element of the raw list must be a SideMenuItem, or this cast throws.
        for(Object item : items) {
            ((SideMenuItem) item).selected = false;
        }
        item.selected = true;
        customView.callModify();
    }
}
