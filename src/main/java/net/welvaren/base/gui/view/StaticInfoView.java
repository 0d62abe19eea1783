/*
 * Shows a fixed title above a block of wrapped text that scrolls vertically inside the inherited
 * ScrollView. Three elements are laid out from the canvas rectangle: a title band one big-font
 * height tall, a clipped overlay covering everything below that band, and a multi-line info box.
 * Before each draw, the info box is moved up by the current vertical scroll value, so only the
 * info text scrolls while the title stays put.
 */
package net.welvaren.base.gui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import net.welvaren.base.interfaces.BaseLayoutHandler;
import net.welvaren.base.interfaces.BeforeDrawFunction;
import net.welvaren.base.model.BaseGUIElement;
import net.welvaren.base.model.DirectDrawElementWithoutTouch;
import net.welvaren.base.model.LineText;
import net.welvaren.base.model.PaintFactory;
import net.welvaren.base.model.TextBox;
import net.welvaren.base.util.AppleJuice;

public class StaticInfoView extends ScrollView {
	
	public StaticInfoView(
			final Context context, final String title, final String info
			) {
		this(
				context, title, info,
				PaintFactory.TEXT_BLACK_BIG, PaintFactory.TEXT_BLACK_MEDIUM,
				Color.WHITE
				);
	}
	
	public StaticInfoView(
			final Context context, final String title, final String info,
			final Paint titlePaint, final Paint infoPaint,
			final int backgroundColor
			) {
		super(context);

		setBackgroundColor(backgroundColor);

		final TextBox titleBox = new TextBox(this, title, titlePaint, null);
		titleBox.setLayoutHandler(new BaseLayoutHandler() {
			@Override
			public void handleOnLayout(Rect canvasRect) {
				final RectF actual = new RectF();

				actual.left = canvasRect.left;
				actual.top = canvasRect.top;
				actual.right = canvasRect.right;
				actual.bottom = AppleJuice.FONT_SIZE_BIG;

				titleBox.setActual(actual);
			}
		});
		
		final DirectDrawElementWithoutTouch overlay = new DirectDrawElementWithoutTouch(this);
		overlay.setNeedClipping(true);
		overlay.setLayoutHandler(new BaseLayoutHandler() {
			@Override
			public void handleOnLayout(Rect canvasRect) {
				final RectF actual = new RectF();

				actual.left = canvasRect.left;
				// The overlay starts where the title band ends, and clipping is turned on for it.
				actual.top = canvasRect.top + AppleJuice.FONT_SIZE_BIG;
				actual.right = canvasRect.right;
				actual.bottom = canvasRect.bottom;

				overlay.setActual(actual);
			}
		});

		final TextBox infoBox = new TextBox(this, info, infoPaint, null);
		infoBox.setHandleMultiLine(true);
		infoBox.setLayoutHandler(new BaseLayoutHandler() {
			@Override
			public void handleOnLayout(Rect canvasRect) {
				// The wrap width is 20 less than the canvas width, which matches the 10-pixel
				// insets on the left and right below.
				final LineText lineText = BaseGUIElement.getLineNumber(
						info, infoPaint, canvasRect.width()-20, false
						);
				final RectF actual = new RectF();
				
				actual.left = canvasRect.left + 10;
				actual.top = (int) (canvasRect.top + AppleJuice.FONT_SIZE_BIG + AppleJuice.FONT_SIZE_MEDIUM);
				actual.right = canvasRect.right - 10;
				// Height comes from the wrapped line count times the text size plus 5 pixels of
				// spacing. For example, 3 lines at text size 20 give 3*(20+5) = 75 pixels.
				actual.bottom = actual.top + (lineText.lineNumber*(infoPaint.getTextSize()+5));

				infoBox.setActual(actual);
				infoBox.setOrigi(actual);
			}
		});
		infoBox.setBeforeDrawFunction(new BeforeDrawFunction() {
			@Override
			public void beforeDraw(Canvas canvas) {
				// Inside beforeDraw, canvasRect is not a parameter, so it resolves to the
				// inherited view field. The y position is the layout top minus getScrollValueY(),
				// so scrolling down by 40 draws the text 40 pixels higher on each frame.
				infoBox.setXY(
						canvasRect.left + 10,
						(int) (canvasRect.top + AppleJuice.FONT_SIZE_BIG + AppleJuice.FONT_SIZE_MEDIUM)-getScrollValueY()
						);
			}
		});

		addObjectToDraw(new BaseGUIElement[] {
				titleBox, overlay, infoBox
		});
	}
}
