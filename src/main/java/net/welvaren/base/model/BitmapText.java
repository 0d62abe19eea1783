/*
 * Draws a bitmap with a child TextBox that shows multi-line text over it. The text box bounds come
 * from this element's position and are computed both in a layout handler and in a before-draw
 * hook, so they are set again on every layout and every draw. The height allows fontSize + 10 per
 * line. The line count comes from getLineNumber over the width minus 20, unless fixTextLine gives
 * a fixed count.
 */
package net.welvaren.base.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.interfaces.BaseLayoutHandler;
import net.welvaren.base.interfaces.BeforeDrawFunction;

/**
 * Draws a bitmap and a text 
 * */
public class BitmapText extends BitmapRect {

	public enum TextPos {
		TOP , CENTER, BOTTOM, FULL
	}
	
	private TextBox textBox;
	/**
	 * Holds the most recently computed height of the text box. It is rewritten on each layout and
	 * each draw.
	 */
	private float textHeight = 10;
	/**
	 * -1 means the line count is measured from the text. Any other value is used as the line
	 * count.
	 */
	private int fixTextLine = -1;

	public BitmapText(CustomView customView, int bitmapId, String text, TextPos textPos, Paint textPaint, Paint linePaint, Paint fillPaint, int perDenom) {
		super(customView, bitmapId);
		createTextBox(text, textPos, textPaint, linePaint, fillPaint, perDenom);
	}

	public BitmapText(CustomView customView, Bitmap bitmap, String text, TextPos textPos, Paint textPaint, Paint linePaint, Paint fillPaint, int perDenom) {
		super(customView, bitmap);
		createTextBox(text, textPos, textPaint, linePaint, fillPaint, perDenom);
	}

	private void createTextBox(final String text, final TextPos textPos, final Paint textPaint, Paint linePaint, Paint fillPaint, final int perDenom) {
		textBox = new TextBox(customView, text, textPaint, linePaint);
		// The text box ignores touches itself, and multi-line handling is switched on for it.
		textBox.setCheckTouch(false);
		textBox.setHandleMultiLine(true);
		if (fillPaint != null) {
			textBox.setFillPaint(fillPaint);
		}
		if (linePaint != null) {
			textBox.setBorderPaint(linePaint);
		}
		textBox.setLayoutHandler(new BaseLayoutHandler() {

			public void handleOnLayout(Rect canvasRect) {
				RectF textBounds = new RectF();
				float fontSize = textBox.getTextPaint().getTextSize();
				// get the text height correct so that the box is correct sized
				if (fixTextLine == -1) {
					// Example: 3 lines at font size 20 give a height of 3 * (20 + 10) = 90. The
					// measuring width is 20 less than this element's width, matching the 10 inset
					// on each side below.
					LineText lt = getLineNumber(text, textPaint, getWidth() - 20, false);
					textHeight = lt.lineNumber * (fontSize + 10);
				} else {
					textHeight = fixTextLine * (fontSize + 10);
				}
				if (TextPos.TOP.equals(textPos)) {
					// perDenom sets how far down the top of the box sits. With a height of 300 and
					// perDenom 3, it sits 100 below the top, then moves up by half the font size.
					textBounds.top = getTop() + (getHeight() / perDenom) - (fontSize / 2);
					textBounds.left = getLeft() + 10;
					textBounds.right = getRight() - 10;
					textBounds.bottom = textBounds.top + textHeight;
				} else if (TextPos.FULL.equals(textPos)) {
					// FULL takes this element's actual bounds as they are and ignores textHeight.
					textBounds = getActual();
				}
				textBox.setActual(textBounds);
				textBox.setOrigi(textBounds);
			}
		});
		textBox.setBeforeDrawFunction(new BeforeDrawFunction() {
			
			public void beforeDraw(Canvas canvas) {
				// Repeats the layout computation right before each draw.
				RectF textBounds = new RectF();
				float fontSize = textBox.getTextPaint().getTextSize();
				// get the text height correct so that the box is correct sized
				if (fixTextLine == -1) {
					LineText lt = getLineNumber(text, textPaint, getWidth() - 20, false);
					textHeight = lt.lineNumber * (fontSize + 10);
				} else {
					textHeight = fixTextLine * (fontSize + 10);
				}
				if (TextPos.TOP.equals(textPos)) {
					textBounds.top = getTop() + (getHeight() / perDenom) - (fontSize / 2);
					textBounds.left = getLeft() + 10;
					textBounds.right = getRight() - 10;
					textBounds.bottom = textBounds.top + textHeight;
				} else if (TextPos.FULL.equals(textPos)) {
					textBounds = getActual();
				}
				textBox.setActual(textBounds);
				textBox.setOrigi(textBounds);
			}
		});
		// Because the text box is not a BitmapRect, recycle passes over it.
		addChild(textBox);
	}

	public int getFixTextLine() {
		return fixTextLine;
	}

	/**
	 * The new value takes effect at the next layout or draw.
	 */
	public void setFixTextLine(int fixTextLine) {
		this.fixTextLine = fixTextLine;
	}

}
