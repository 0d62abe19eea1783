/*
 * Builds a scrollable bottom list with one tappable text row per element of a ComboBox; releasing
 * a finger on a row while not scrolling selects that element and closes the list on the combo
 * box's view. Rows have a fixed height and are shifted by the vertical scroll value on each draw.
 */
package net.welvaren.base.gui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import net.welvaren.base.interfaces.BaseLayoutHandler;
import net.welvaren.base.interfaces.BeforeDrawFunction;
import net.welvaren.base.listener.CustomTouchListener;
import net.welvaren.base.model.ComboBox;
import net.welvaren.base.model.DataElement;
import net.welvaren.base.model.TextButton;
import net.welvaren.base.util.AppleJuice;

public class ComboBoxView extends BottomView {

	public ComboBoxView(Context context, final ComboBox comboBox) {
		super(context);

		// Row height; e.g. with FONT_SIZE_BIG 40 and FONT_SIZE_SMALL 20 it is 40 + 10 = 50, so row
		// 2 starts at startY + 100.
		float SIZE = AppleJuice.FONT_SIZE_BIG + AppleJuice.FONT_SIZE_SMALL / 2.0F;
		float startY = AppleJuice.FONT_SIZE_SMALL;

		resetScroll(comboBox.getElementCount(), SIZE);
		setViewToRedraw(comboBox.getCustomView());

		DataElement selEl = comboBox.getSelectedElement();
		if (selEl != null) {
			int index = comboBox.indexOf(selEl);
			// Starts scrolled by the selected row's offset, so the selected element appears at the
			// top of the list.
			verticalScroll.setTranslate(0, index * SIZE);
		}

		if (comboBox != null) {
			int i = 0;
			for (DataElement element : comboBox.getElements()) {
				final TextButton button = new TextButton(this, element.displayedText, comboBox.getComboViewTextPaint(), null);
				button.setData(element.data);
				button.setForceVerticalCenter(true);
				button.setCheckActualRectContainPos(true);
				
				final int finalPos = i;
				button.setLayoutHandler(new BaseLayoutHandler() {

					@Override
					public void handleOnLayout(Rect canvasRect) {
						RectF actual = new RectF();
						actual.left = canvasRect.left;
						actual.top = canvasRect.top + startY + finalPos * SIZE;
						actual.right = canvasRect.right;
						actual.bottom = actual.top + SIZE;
						button.setActual(actual);
						button.setOrigi(actual);
					}
				});

				button.setBeforeDrawFunction(new BeforeDrawFunction() {
					
					@Override
					public void beforeDraw(Canvas canvas) {
						// The scroll offset is subtracted on every draw, so rows move without a
						// new layout pass.
						button.setXY(button.getLeft(), canvasRect.top + startY + finalPos * SIZE - getScrollValueY());
						
					}
				});

				final DataElement finalDataElement = element;
				button.addTouchUpListener(new CustomTouchListener() {
					@Override
					public void handleOnTouch(CustomView view, MotionEvent event) {
						// Ignores the release that ends a scroll gesture, so scrolling never
						// changes the selection.
						if (!isScrolling()) {
							comboBox.setSelectedElement(finalDataElement);
							comboBox.getCustomView().closeBottomView();
						}
					}
				});
				i++;
				addObjectToDraw(button);
			}
		}

	}

}
