/*
 * Builds a bottom view with one full-width text row per BottomFunction; releasing on a row closes
 * the bottom view and then runs that function's handler.
 */
package net.welvaren.base.gui.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import net.welvaren.base.interfaces.BaseLayoutHandler;
import net.welvaren.base.listener.CustomTouchListener;
import net.welvaren.base.model.TextBox;
import net.welvaren.base.util.AppleJuice;

public class FunctionBottomView extends BottomView {

	public FunctionBottomView(Context context, BottomFunction... functions) {
		super(context);
		float SIZE = AppleJuice.FONT_SIZE_BIG + AppleJuice.FONT_SIZE_SMALL / 2.0F;
		
		int i = 0;
		for (final BottomFunction bottomFunction : functions) {
			final TextBox button = new TextBox(this, bottomFunction.text, bottomFunction.paint, bottomFunction.paint);
			final int finalI = i;
			button.setCheckActualRectContainPos(true);
			button.setLayoutHandler(new BaseLayoutHandler() {
				@Override
				public void handleOnLayout(Rect canvasRect) {
					RectF actual = new RectF();
					actual.left = canvasRect.left;
					// Rows start 10 pixels below the canvas top and are SIZE apart; e.g. with SIZE
					// 50 the third row spans top+110 to top+160.
					actual.top = canvasRect.top + 10 + finalI * SIZE;
					actual.right = canvasRect.right;
					actual.bottom = actual.top + SIZE;
					button.setActual(actual);
				}
			});
			button.addTouchUpListener(new CustomTouchListener() {
				@Override
				public void handleOnTouch(CustomView view, MotionEvent event) {
					// The view is closed before the handler runs, so the handler sees it already
					// closed.
					parentView.closeBottomView();
					bottomFunction.functionHandler.handleFunction();
				}
			});
			i++;
			addObjectToDraw(button);
		}

	}

}
