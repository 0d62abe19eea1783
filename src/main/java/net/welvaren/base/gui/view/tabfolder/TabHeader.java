/*
 * Draws a horizontally scrolling row of tab labels, one TextBox per name, separated by `distance`
 * pixels, with an optional line along the bottom. Tapping a label that was not dragged gives it
 * the selected paint, gives every other label the normal paint, and calls callModify. setSelected
 * does the same by index and moves the scroll to the tab's stored x position. Label positions are
 * fixed once from measured text widths and shifted by the horizontal scroll value before each
 * draw.
 */
package net.welvaren.base.gui.view.tabfolder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.gui.view.ScrollView;
import net.welvaren.base.interfaces.BaseLayoutHandler;
import net.welvaren.base.interfaces.BeforeDrawFunction;
import net.welvaren.base.interfaces.Drawable;
import net.welvaren.base.listener.CustomTouchListener;
import net.welvaren.base.model.BaseGUIElement;
import net.welvaren.base.model.DirectDrawElement;
import net.welvaren.base.model.TextBox;

public class TabHeader extends ScrollView {
	private int selected = 0;

	private List<TabElement> elements;

	public TabHeader (final Context context, final Paint textPaint, final Paint selectedTextPaint, final Paint linePaint, final int distance, String... names) {
		super(context, 100.0f, names.length, false);

		this.selectedTextPaint = selectedTextPaint;
		this.textPaint = textPaint;

		elements = new ArrayList<TabElement>();

		Rect textRect = new Rect();
		int currentX = 0;

		for(final String name : names) {
			final TextBox tabBox = new TextBox(this, name, textPaint, linePaint);

			// textRect is reused on every pass and holds the measured bounds of the current name.
			textPaint.getTextBounds(name, 0, name.length(), textRect);

			final TabElement tabElement = new TabElement(name, tabBox);

			// Integer division, so an odd distance loses half a pixel here.
			tabElement.xPos = (distance/2)+currentX;

			final int finalX = currentX;
			final int finalSizeX = textRect.width();
			
			tabBox.setCheckActualRectContainPos(true);
			
			tabBox.setLayoutHandler(new BaseLayoutHandler() {
				@Override
				public void handleOnLayout(Rect canvasRect) {
					Rect actual = new Rect();

					actual.left = (finalX); 
					actual.top = canvasRect.top;
					actual.right = actual.left + finalSizeX; 
					actual.bottom = canvasRect.bottom; 

					tabBox.setActual(actual);
				}
			});

			tabBox.setBeforeDrawFunction(new BeforeDrawFunction() {
				@Override
				public void beforeDraw(Canvas c) {
					// Subtracting the horizontal scroll value before each draw makes the labels
					// slide as the header scrolls. canvasRect here is the inherited field.
					tabBox.getActual().left = canvasRect.top + finalX + distance - getScrollValueX();
					tabBox.getActual().right = tabBox.getActual().left + finalSizeX;
				}
			});
			
			tabBox.addTouchUpListener(new CustomTouchListener() {
				@Override
				public void handleOnTouch(final CustomView view, final MotionEvent event) {
					// A touch-up that ends a horizontal drag does not change the selection.
					if(!horizontalScroll.isDrag()) {
						TabHeader.this.selectTab(tabElement);
						callModify();
					}
				}
			});

			addObjectToDraw(tabBox);

			elements.add(tabElement);

			// For example, with label widths 50 and 70 and a distance of 20, the labels start at x
			// 0 and 70, and currentX ends at 160.
			currentX+=(textRect.width()+distance);
		}

		// Continuing the example, the last width is 70, so the first argument is (70+160+20)/10 =
		// 25 in integer arithmetic.
		resetScroll((textRect.width()+currentX+distance)/10, 10);
		
		if(linePaint!=null) {
			final DirectDrawElement bottomLine = new DirectDrawElement(this);
			
			bottomLine.setLayoutHandler(new BaseLayoutHandler() {
				@Override
				public void handleOnLayout(Rect canvasRect) {
					bottomLine.setActual(canvasRect);
				}
			});
			
			bottomLine.setDrawable(new Drawable() {
				@Override
				public void draw(Canvas c, BaseGUIElement base) {
					// The line spans the full canvas width, one pixel above the bottom edge.
					c.drawLine(
							canvasRect.left,
							canvasRect.bottom-1,
							canvasRect.right,
							canvasRect.bottom-1,
							linePaint
							);
				}
			});
			
			addObjectToDraw(bottomLine);
		}
	}

	private void selectTab(TabElement tab) {
		// The selected index follows list order; a tab not in the list would give -1.
		this.selected = elements.indexOf(tab);

		tab.tabBox.setTextPaint(selectedTextPaint);

		for(TabElement element : elements) {
			if(!element.equals(tab)) {
				element.tabBox.setTextPaint(textPaint);
			}
		}

		invalidate();
	}

	/* PUBLIC */

	public int getSelected() {
		return selected;
	}

	public void setSelected(final int selected) {
		// An index outside the label list throws from elements.get before anything changes.
		final TabElement tab = elements.get(selected);

		selectTab(tab);

		horizontalScroll.setTranslate((int)tab.xPos, 0);
	}

	/**
	 * Inside TabHeader, this member class shadows the package-level TabElement of the same name.
	 */
	public class TabElement {
		public float xPos;

		public TextBox tabBox;

		public boolean selected = false;

		public String tabName;

		public TabElement (final String name, final TextBox box) {
			this.tabName = name;

			this.tabBox  = box;
		}

	}
	
	private Paint selectedTextPaint;
	private Paint textPaint;
}
