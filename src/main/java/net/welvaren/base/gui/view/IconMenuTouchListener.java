/*
 * On touch-up of an icon-and-text row, clears the selected flag on every entry of the shared item
 * list, marks its own row selected and asks the view to refresh through callModify.
 */
package net.welvaren.base.gui.view;

import android.view.MotionEvent;

import java.util.List;

import net.welvaren.base.listener.CustomTouchListener;

class IconMenuTouchListener implements CustomTouchListener {
    private final List items;
    private final SideMenuItem item;
    private final CustomView customView;

    IconMenuTouchListener(List items, SideMenuItem pSideMenuItem, CustomView pCustomView) {
        this.items = items;
        this.item = pSideMenuItem;
        this.customView = pCustomView;
    }

    @Override
    public void handleOnTouch(CustomView pCustomView, MotionEvent touchEvent) {
        // The list is raw, so every element must be a SideMenuItem or this cast throws.
        for(Object item : items) {
            ((SideMenuItem) item).selected = false;
        }
        item.selected = true;
        customView.callModify();
    }
}
