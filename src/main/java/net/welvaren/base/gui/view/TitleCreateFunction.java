/*
 * Builds the side menu's title row. Without a usable icon it is one TextBox spanning the row in
 * the selected-text paint. Otherwise the icon is resized and placed at the row's left edge by
 * TitleIconLayoutHandler, and the text box goes to its right through TitleTextLayoutHandler. The
 * title gets no touch listener, and the elements are returned in the order they were registered.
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
import net.welvaren.base.model.TextBox;
import net.welvaren.base.util.ImageUtil;

class TitleCreateFunction implements CreateFunction {
    private final Bitmap titleIcon;
    private final float iconWidth;
    private final String title;
    private final Paint selectedTextPaint;

    TitleCreateFunction(Bitmap titleIcon, float iconWidth, String title, Paint selectedTextPaint) {
        this.titleIcon = titleIcon;
        this.iconWidth = iconWidth;
        this.title = title;
        this.selectedTextPaint = selectedTextPaint;
    }

    @Override
    public List<BaseGUIElement> create(SideMenuItem pSideMenuItem, CustomView pCustomView, RectF pActual) {
        List<BaseGUIElement> ret;

        // A null or recycled icon falls back to a text-only title.
        if (titleIcon == null || titleIcon.isRecycled()) {
            TextBox menuBox = new TextBox(pCustomView, this.title, this.selectedTextPaint, null);
            menuBox.setActual(pActual);
            pCustomView.addObjectToDraw(menuBox);

            ret = new ArrayList<>();
            ret.add(menuBox);
        } else {
            float size;
            // A non-positive iconWidth makes size the row height minus 10, e.g. 40 for a 50-px
            // row, which equals the icon height TitleIconLayoutHandler gives, so the icon stays
            // square.
            if (iconWidth > 0) {
                size = iconWidth;
            } else {
                size = pActual.height() - 10f;
            }

            Bitmap resized = ImageUtil.resizeBitmap(this.titleIcon, size);
            // sameAs compares dimensions, configuration and pixel data, so the original goes to
            // ImageUtil.recycleBitmap only when the resized bitmap differs in content.
            if (!this.titleIcon.sameAs(resized)) {
                ImageUtil.recycleBitmap(this.titleIcon);
            }

            BitmapRect titleIconRect = new BitmapRect(pCustomView, resized);

            titleIconRect.setLayoutHandler(new TitleIconLayoutHandler(pActual, size, titleIconRect));

            TextBox menuBox = new TextBox(pCustomView, this.title, this.selectedTextPaint, null);
            menuBox.setLayoutHandler(new TitleTextLayoutHandler(pActual, size, menuBox));

            pCustomView.addObjectToDraw(new BaseGUIElement[]{titleIconRect, menuBox});

            ret = new ArrayList<>();
            ret.add(titleIconRect);
            ret.add(menuBox);
        }
        return ret;
    }
}
