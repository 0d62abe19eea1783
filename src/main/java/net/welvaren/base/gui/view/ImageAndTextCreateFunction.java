/*
 * Builds the elements for one image-and-text side-menu row and registers them with the view.
 * Without a usable icon it makes one TextButton covering the row. Otherwise it resizes the icon
 * into a BitmapRect placed by IconLayoutHandler and adds a vertically centred TextButton that
 * MenuTextLayoutHandler places beside it. In both cases the button's touch-up listener updates the
 * shared selection. The returned list holds the created elements in the order they were
 * registered.
 */
package net.welvaren.base.gui.view;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import net.welvaren.base.interfaces.CreateFunction;
import net.welvaren.base.model.BaseGUIElement;
import net.welvaren.base.model.BitmapRect;
import net.welvaren.base.model.TextButton;
import net.welvaren.base.util.ImageUtil;

class ImageAndTextCreateFunction implements CreateFunction {
    private final Bitmap finalIcon;
    private final float iconWidth;
    private final String menuText;
    private final Paint textPaint;
    private final float iconStartPos;
    private final float distanceIconAndText;
    /**
     * The list the factory is still filling; listeners read it only at touch time, so they also
     * see rows added after this one.
     */
    private final List items;

    ImageAndTextCreateFunction(Bitmap finalIcon, float iconWidth, String menuText, Paint textPaint, float iconStartPos, float distanceIconAndText, List items) {
        this.finalIcon = finalIcon;
        this.iconWidth = iconWidth;
        this.menuText = menuText;
        this.textPaint = textPaint;
        this.iconStartPos = iconStartPos;
        this.distanceIconAndText = distanceIconAndText;
        this.items = items;
    }
    @Override
    public List<BaseGUIElement> create(final SideMenuItem pSideMenuItem, CustomView pCustomView, RectF pActual) {
        List<BaseGUIElement> ret;

        // A null or recycled icon falls back to a text-only row.
        if(this.finalIcon == null || this.finalIcon.isRecycled()) {
            TextButton menuBox = new TextButton(pCustomView, this.menuText, this.textPaint, null);
            menuBox.setActual(pActual);
            pCustomView.addObjectToDraw(menuBox);

            menuBox.addTouchUpListener(new TextMenuTouchListener(items, pSideMenuItem, pCustomView));

            ret = new ArrayList<>();
            ret.add(menuBox);
        } else {
            float size;
            // A non-positive iconWidth derives the size from the row, so a 50-pixel-high row gives
            // a 40-pixel icon.
            if(iconWidth > 0) {
                size = iconWidth;
            } else {
                size = pActual.height()-10f;
            }

            Bitmap resized = ImageUtil.resizeBitmap(this.finalIcon, size);
            // Bitmap does not override equals, so the original goes to ImageUtil.recycleBitmap
            // whenever resizeBitmap returned a different object; if that recycles it, a later
            // create call finds isRecycled true and builds a text-only row.
            if(!this.finalIcon.equals(resized)) {
                ImageUtil.recycleBitmap(this.finalIcon);
            }

            BitmapRect iconRect = new BitmapRect(pCustomView, resized);
            iconRect.setLayoutHandler(new IconLayoutHandler(iconStartPos, pActual, size, iconRect));

            TextButton menuBox = new TextButton(pCustomView, this.menuText, this.textPaint, null);
            menuBox.setForceVerticalCenter(true);
            menuBox.setLayoutHandler(new MenuTextLayoutHandler(menuBox, distanceIconAndText, iconRect, size, pActual));
            pCustomView.addObjectToDraw(new BaseGUIElement[]{iconRect, menuBox});

            menuBox.addTouchUpListener(new IconMenuTouchListener(items, pSideMenuItem, pCustomView));

            ret = new ArrayList<>();
            ret.add(iconRect);
            ret.add(menuBox);
        }
        return ret;
    }
}
