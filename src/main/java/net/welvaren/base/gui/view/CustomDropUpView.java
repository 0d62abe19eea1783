/*
 * Builds a drop-up menu: a row of square, rounded buttons, one per DropUpMenuItem, opened from a
 * text button in the bottom bar. Pressing an item marks it selected; releasing on this view or on
 * the parent view runs the selected item's handler, clears the flag, redraws and closes the bottom
 * view. The selected flag on each item is the state shared between the touch-down and touch-up
 * listeners.
 */
package net.welvaren.base.gui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.List;

import net.welvaren.base.interfaces.Drawable;
import net.welvaren.base.listener.CustomTouchListener;
import net.welvaren.base.model.BaseGUIElement;
import net.welvaren.base.model.DirectDrawElement;
import net.welvaren.base.model.TextButton;
import net.welvaren.base.util.AppleJuice;

public class CustomDropUpView extends BottomDropUpView {

	private List<DropUpMenuItem> items;
	private Paint textPaint;
	private Paint menuDrawPaint;
	private String buttonText;
	private PointF itemSize = new PointF();
	/**
	 * Gap in pixels before, between and after items, and above and below the row.
	 */
	private int itemDistance = 10;

	public CustomDropUpView(Context context, String text, Paint textPaint, final Paint menuTextPaint, Paint menuDrawPaint, List<DropUpMenuItem> items) {
		super(context);
		this.textPaint = textPaint;
		this.menuDrawPaint = menuDrawPaint;
		this.buttonText = text;
		this.items = items;

		calculateItemSize();

		Paint linePaint = new Paint(menuDrawPaint);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(2);
		linePaint.setAlpha(255);
		final Paint selectedPaint = new Paint(menuDrawPaint);
		// Pressed items use the same paint at a third of its alpha, e.g. 255 becomes 85.
		selectedPaint.setAlpha(menuDrawPaint.getAlpha() / 3);
		float xPos = itemDistance;
		// Centers the row vertically inside getMaxHeight().
		float yPos = getMaxHeight() / 2 - itemSize.y / 2;
		for (final DropUpMenuItem dropUpMenuItem : items) {
			final DirectDrawElement menuItem = new DirectDrawElement(this);
			dropUpMenuItem.guiElement = menuItem;
			RectF actual = new RectF();
			actual.left = xPos;
			actual.top = yPos;
			actual.right = itemSize.x + xPos;
			actual.bottom = itemSize.y + yPos;
			menuItem.setActual(actual);

			menuItem.setDrawable(new Drawable() {

				@Override
				public void draw(Canvas canvas, BaseGUIElement el) {
					// Keeps the item yPos below the current canvas top on every draw.
					menuItem.setXY(menuItem.getLeft(), canvasRect.top + yPos);
					canvas.drawRoundRect(menuItem.getActual(), itemSize.x / 10, itemSize.y / 10, dropUpMenuItem.selected ? selectedPaint : menuDrawPaint);
					String text = dropUpMenuItem.menuText;
					menuTextPaint.getTextBounds(text, 0, text.length(), tempTextRect);
					canvas.drawText(text, menuItem.getCenterX(), menuItem.getBottom() - (menuTextPaint.getTextSize() / 2), menuTextPaint);
				}
			});

			menuItem.addTouchDownListener(new CustomTouchListener() {
				@Override
				public void handleOnTouch(CustomView view, MotionEvent event) {
					if (dropUpMenuItem.selected == false) {
						dropUpMenuItem.selected = true;
						parentView.invalidate();
					}
				}
			});

			// Registered once per item on this view, so one release checks the flag of each item.
			addTouchUpListener(new CustomTouchListener() {

				@Override
				public void handleOnTouch(CustomView view, MotionEvent event) {
					if (dropUpMenuItem.selected == true) {
						dropUpMenuItem.functionHandler.handleFunction();
						dropUpMenuItem.selected = false;
						parentView.invalidate();
						parentView.closeBottomView();
					}
				}
			});
			
			addObjectToDraw(menuItem);
			
			xPos += (itemSize.x + itemDistance);
		}

	}

	@Override
	protected void parentSetted() {
		// add when touch up your over this menu, that it closes automatically
		for (final DropUpMenuItem dropUpMenuItem : items) {
			parentView.addTouchUpListener(new CustomTouchListener() {
				@Override
				public void handleOnTouch(CustomView view, MotionEvent event) {
					if (dropUpMenuItem.selected == true) {
						dropUpMenuItem.functionHandler.handleFunction();
						dropUpMenuItem.selected = false;
						parentView.invalidate();
						parentView.closeBottomView();
					}
				}
			});
		}
	}

	@Override
	public BaseGUIElement createBottomElement(CustomView parent) {
		TextButton button = new TextButton(parent, buttonText, textPaint, maskPaint);
		button.FILL.ON = true;
		button.setCheckActualRectContainPos(true);
		button.setBiggerMultiplier(new PointF(2,2));
		return button;
	}

	@Override
	public int getMaxHeight() {
		// Item height plus one gap above and one below.
		return (int)itemSize.y + itemDistance*2;
	}

	private void calculateItemSize() {
		// Fits four items and five gaps into the display width, capped at a quarter of the width
		// and at the width minus two gaps. Example: for width 1080, (1080 - 50) / 4 is about 257,
		// below the 270 cap, so items are about 257 square and four of them with five 10-pixel
		// gaps fill the width.
		float maxSize = AppleJuice.DISPLAY_SIZE.x / 4;
		float w = (AppleJuice.DISPLAY_SIZE.x - 5 * itemDistance) / 4;
		float h = AppleJuice.DISPLAY_SIZE.x - 2 * itemDistance;
		if (w > maxSize)
			w = maxSize;
		if (w > h)
			w = h;
		itemSize.set(w, w);
	}
}
