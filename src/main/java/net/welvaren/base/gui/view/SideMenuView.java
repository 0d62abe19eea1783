/*
 * A scrollable side-menu view that stacks SideMenuItem rows vertically and tracks which one is
 * selected. The constructor registers an optional background fill and lets an item flagged
 * background build its elements over the whole canvas. It then gives every other item a rectangle
 * in list order and calls that item's CreateFunction to build and register its elements. A
 * view-level touch-up listener maps taps to rows and sets the shared selected flags, which
 * getSelected reads back. The static factories build text-only or icon-and-text item lists and can
 * wrap them in a view.
 */
package net.welvaren.base.gui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import net.welvaren.base.interfaces.CreateFunction;
import net.welvaren.base.interfaces.Drawable;
import net.welvaren.base.listener.CustomTouchListener;
import net.welvaren.base.model.BaseGUIElement;
import net.welvaren.base.model.DirectDrawElement;
import net.welvaren.base.model.TextBox;
import net.welvaren.base.util.AppleJuice;

@SuppressLint("ViewConstructor")
public class SideMenuView extends ScrollView {
    /**
     * Menu width in pixels; zero or negative selects four fifths of the display width (see
     * getMenuSize).
     */
    private float menuWidth;
    private List<SideMenuItem> items;
    private DrawerLayout drawerLayout;

    public SideMenuView(final Context pMainActivity, final Paint background, List<SideMenuItem> items) {
        // -1 selects the default width.
        this(pMainActivity, background, -1f, items);
    }

    public SideMenuView(final Context pMainActivity, final Paint backgroundPaint, float menuWidth, List<SideMenuItem> items) {
        super(pMainActivity);
        this.menuWidth = menuWidth;
        this.items = items;

        // The size is computed once here, so the background and row widths keep these values even
        // if AppleJuice.DISPLAY_SIZE changes later.
        final PointF size = this.getMenuSize();

        if(backgroundPaint != null) {
            final DirectDrawElement background = new DirectDrawElement(this);
            // Fills from 0,0 to the menu size on every draw and records that rectangle as the
            // element's actual bounds at the same time.
            background.setDrawable(new Drawable() {
                @Override
                public void draw(Canvas canvas, final BaseGUIElement pObject) {
                    final RectF rect = new RectF();

                    rect.left = 0;
                    rect.top = 0;
                    if(menuWidth > 0f) {
                        rect.right = SideMenuView.this.menuWidth;
                    } else {
                        rect.right = size.x;
                    }
                    rect.bottom = size.y;

                    canvas.drawRect(rect, backgroundPaint);
                    background.setActual(rect);

                }
            });
            this.addObjectToDraw(background);
        }


        // Only the first item flagged background is used, and the row loop below skips it, so it
        // takes no vertical space.
        SideMenuItem backgroundItem = getBackgroundItem();

        // the background item spans the whole canvas instead of taking a slot in the list
        if(backgroundItem != null) {
            // Separate copies of canvasRect go to the item and to create, so later changes to one
            // rectangle do not move the other.
            backgroundItem.actual = new RectF(canvasRect);
            List<BaseGUIElement> elements = backgroundItem.createFunction.create(backgroundItem, SideMenuView.this, new RectF(canvasRect));
            backgroundItem.elements = elements;
            if (backgroundItem.scrollable) {
                setScrollableVertical(backgroundItem.elements);
            }
        }

        // Rows start 5 px down, sit 10 px in from each side and are 5 px apart: a 10-px separator
        // then a 40-px row occupy 5–15 and 20–60.
        float start = 5f;
        for (final SideMenuItem sideMenuItem : items) {
            if(sideMenuItem.background) {
                continue;
            }
            final RectF actual = new RectF();
            actual.left = 10f;
            actual.top = start;
            actual.right = size.x - 10;
            actual.bottom = actual.top + sideMenuItem.height;
            sideMenuItem.actual = actual;

            // create registers the elements with this view and returns them; the item keeps the
            // list for the scrolling setup and the front-ordering pass below.
            List<BaseGUIElement> elements = sideMenuItem.createFunction.create(sideMenuItem, SideMenuView.this, actual);
            sideMenuItem.elements = elements;
            if(sideMenuItem.scrollable) {
                setScrollableVertical(sideMenuItem.elements);
            }

            start += (sideMenuItem.height + 5);
        }

        // This pass runs only after every item has built its elements, then calls goToFront on
        // each element of every non-scrollable item.
        for(SideMenuItem sideMenuItem : items) {
            if(sideMenuItem.scrollable) {
                continue;
            }

            for(BaseGUIElement child: sideMenuItem.elements) {
                child.goToFront();
            }
        }

        this.addTouchUpListener(new CustomTouchListener() {
            @Override
            public void handleOnTouch(CustomView pCustomView, MotionEvent touchEvent) {
                // While isScrolling reports true, a touch-up changes no selection.
                if(SideMenuView.this.isScrolling()) {
                    return;
                }

                float x = touchEvent.getX();
                // Row rectangles are laid out from the top of the content, so the current scroll
                // offset is added to the touch y before testing.
                float y = touchEvent.getY()+SideMenuView.this.getScrollValueY();

                // The first item in list order whose rectangle contains the point is selected;
                // separators and the background item can match too, and the null check skips items
                // without a rectangle.
                for(SideMenuItem sideMenuItem : items) {
                    if(sideMenuItem.actual != null && sideMenuItem.actual.contains(x, y)) {
                        for(SideMenuItem sideMenuItem1 : items) {
                            sideMenuItem1.selected = false;
                        }
                        sideMenuItem.selected = true;
                        SideMenuView.this.callModify();
                        break;
                    }
                }
            }
        });
    }

    /**
     * Returns the first item with the background flag, or null when none has it.
     */
    private SideMenuItem getBackgroundItem() {
        for(SideMenuItem item : this.items) {
            if(item.background) {
                return item;
            }
        }
        return null;
    }

    public PointF getMenuSize() {
        PointF size = new PointF();

        if(this.menuWidth > 0) {
            size.x = this.menuWidth;
        } else {
            // Example: with a display 1080 wide, 1080/5*4 gives 864; the height always equals the
            // display height.
            size.x = AppleJuice.DISPLAY_SIZE.x/5*4;
        }
        size.y = AppleJuice.DISPLAY_SIZE.y;

        return size;
    }

    public DrawerLayout getDrawerLayout() {
        return this.drawerLayout;
    }

    public void setDrawerLayout(DrawerLayout pDrawerLayout) {
        this.drawerLayout = pDrawerLayout;
    }

    /**
     * Returns the first selected item in list order, or null before any row is selected.
     */
    public SideMenuItem getSelected() {
        for(SideMenuItem item : this.items) {
            if(item.selected) {
                return item;
            }
        }
        return null;
    }


    /**
     * Builds a plain text menu. The title becomes a TextBox row in selectedTextPaint with no touch
     * listener, followed by a 10-px line row. Each menu string then becomes a TextButton row whose
     * data field holds that string.
     */
    public static List<SideMenuItem> makeTextSideMenuItems(final Context pMainActivity, final String title, String[] menus, final Paint textPaint, final Paint selectedTextPaint, final Paint linePaint, Paint backgroundPaint) {
        List<SideMenuItem> items = new ArrayList<>();

        // A null or empty title adds neither the title row nor its line.
        if(title != null && !title.isEmpty()) {
            SideMenuItem item = new SideMenuItem(new CreateFunction() {
                @Override
                public List<BaseGUIElement> create(SideMenuItem pSideMenuItem, CustomView pCustomView, RectF pActual) {
                    TextBox menuBox = new TextBox(pCustomView, title, selectedTextPaint, null);
                    menuBox.setActual(pActual);

                    pCustomView.addObjectToDraw(menuBox);

                    List<BaseGUIElement> ret = new ArrayList<>();
                    ret.add(menuBox);
                    return ret;
                }
            });
            items.add(item);

            SideMenuItem separator = new SideMenuItem(new LineCreateFunction(linePaint));
            separator.height = 10f;
            items.add(separator);
        }

        for(String menuText : menus) {
            // Every button listener receives this same list, which holds all rows by the time a
            // touch arrives.
            final SideMenuItem item = new SideMenuItem(new TextButtonCreateFunction(menuText, textPaint, items));
            item.data = menuText;
            items.add(item);
        }

        return items;
    }

    public static SideMenuView makeTextSideMenu(final Context pMainActivity, final String title, String[] menus, final Paint textPaint, final Paint selectedTextPaint, final Paint linePaint, Paint backgroundPaint) {
        List<SideMenuItem> items = makeTextSideMenuItems(pMainActivity, title, menus, textPaint, selectedTextPaint, linePaint, backgroundPaint);
        // The view draws its background fill only when backgroundPaint is non-null.
        return new SideMenuView(pMainActivity, backgroundPaint, items);
    }

    public static List<SideMenuItem> makeImageAndTextSideMenuItems(final Context pMainActivity, final String title, final Bitmap titleIcon, String[] menus, final Bitmap[] icons, final Paint textPaint, final Paint selectedTextPaint, final Paint linePaint, Paint backgroundPaint) {
        // Each -1 selects a fallback: the item's default height, an icon size of row height minus
        // 10 and a gap of icon size plus 5; icons start at x = 5.
        return makeImageAndTextSideMenuItems(pMainActivity, title, titleIcon, menus, icons, textPaint, selectedTextPaint, linePaint, backgroundPaint, -1f, -1f, -1f, 5f);
    }

    /**
     * A positive iconWidth sizes the title icon as well as every row icon.
     */
    public static List<SideMenuItem> makeImageAndTextSideMenuItems(final Context pMainActivity, final String title, final Bitmap titleIcon, String[] menus, final Bitmap[] icons, final Paint textPaint, final Paint selectedTextPaint, final Paint linePaint, Paint backgroundPaint, final float menuHeight, final float iconWidth, final float distanceIconAndText, final float iconStartPos) {
        List<SideMenuItem> items = new ArrayList<>();


        if(title != null && !title.isEmpty()) {
            SideMenuItem item = new SideMenuItem(new TitleCreateFunction(titleIcon, iconWidth, title, selectedTextPaint));
            items.add(item);

            SideMenuItem separator = new SideMenuItem(new SeparatorCreateFunction(linePaint));
            separator.height = 10f;
            items.add(separator);
        }

        for(int i = 0; i < menus.length; i++) {
            String menuText = menus[i];
            Bitmap icon = null;
            // When there are fewer icons than menus, the remaining rows get a null icon and become
            // text-only rows.
            if(icons.length > i) {
                icon = icons[i];
            }
            final Bitmap finalIcon = icon;

            final SideMenuItem item = new SideMenuItem(new ImageAndTextCreateFunction(finalIcon, iconWidth, menuText, textPaint, iconStartPos, distanceIconAndText, items));
            item.data = menuText;
            // A non-positive menuHeight keeps the SideMenuItem's own default height.
            if(menuHeight > 0) {
                item.height = menuHeight;
            }
            items.add(item);
        }

        return items;
    }

    public static SideMenuView makeImageAndTextSideMenu(final Context pMainActivity, final String title, final Bitmap titleIcon, String[] menus, final Bitmap[] icons, final Paint textPaint, final Paint selectedTextPaint, final Paint linePaint, Paint backgroundPaint) {
        List<SideMenuItem> items = makeImageAndTextSideMenuItems(pMainActivity, title, titleIcon, menus, icons, textPaint, selectedTextPaint, linePaint, backgroundPaint);
        return new SideMenuView(pMainActivity, backgroundPaint, items);
    }

}
