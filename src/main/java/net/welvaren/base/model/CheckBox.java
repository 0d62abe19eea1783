/*
 * Shows a text label with a circle beside it, and a smaller filled circle inside while checked.
 * Each touch-up flips checked, requests a redraw and calls callModify. setChecked changes the
 * state without a redraw and can skip callModify. The text bounds are measured again on every
 * draw, so the circle always follows the current text and paint.
 */
package net.welvaren.base.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.listener.CustomTouchListener;
import net.welvaren.base.util.AppleJuice;

/**
 * Just a checkbox which you can tick
 * */
public class CheckBox extends BaseGUIElement {

	private String text = "";
	private Rect textRect = new Rect();
	private Paint textPaint;
	private Paint linePaint;
	private boolean drawLine = false;
	private boolean drawBorder = false;
	protected boolean checked = false;
	/**
	 * Diameter of the outer circle. The dot shown while checked has half this diameter.
	 */
	private int circleSize = 30;
	private Paint selectedPaint;

	public CheckBox(CustomView customView, String text, Paint textPaint, Paint linePaint, Paint selectedPaint) {
		super(customView);

		this.text = text;
		this.textPaint = textPaint;
		this.linePaint = linePaint;
		this.selectedPaint = selectedPaint;
		// The default of 30 is replaced by the small font size.
		this.circleSize = (int) AppleJuice.FONT_SIZE_SMALL;
		textPaint.getTextBounds(text, 0, text.length(), textRect);
		textRect = new Rect();
		addTouchUpListener(new CustomTouchListener() {

			public void handleOnTouch(CustomView customView, MotionEvent event) {
				handleTouchUp();
			}
		});
	}

	protected void handleTouchUp() {
		checked = !checked;
		postInvalidate();
		callModify();
	}

	public boolean isEmpty() {
		return text.isEmpty();
	}

	public void getTextBounds(Rect out) {
		textPaint.getTextBounds(text, 0, text.length(), out);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		textPaint.getTextBounds(text, 0, text.length(), textRect);
	}
	
	public void setChecked(boolean checked) {
		setChecked(checked, true);
	}
	
	public void setChecked(boolean checked, boolean modify) {
		// Passing the current value does nothing and calls no callModify.
		if (this.checked != checked) {
			this.checked = checked;
			if (modify) {
				callModify();
			}
		}
	}

	@Override
	public void drawFunc(Canvas canvas) {

		// Measured here on every draw because setTextPaint does not measure the text again.
		textPaint.getTextBounds(text, 0, text.length(), textRect);

		if (drawBorder) {
			canvas.drawRoundRect(actual, 10, 10, linePaint);
		} else if (drawLine) {
			canvas.drawLine(actual.left, actual.bottom, actual.right, actual.bottom, linePaint);
		}

		Paint.Align align = textPaint.getTextAlign();

		// Example: with circleSize 30 and a center X of 200, circleX is 200 - 15 - 5 = 180. The
		// circle's center sits half a circle above the point that is one text size below the top.
		float circleX = getCenterX() - circleSize/2 - 5;
		float circleY = getTop() + textPaint.getTextSize() - circleSize / 2;
		
		// Centered text is centered on circleX, so the circle's center lies half the text width,
		// plus one circle size, plus 5 to the right of it.
		if (Paint.Align.CENTER.equals(align)) {
			// textRect.top is negative for glyphs above the baseline, so subtracting it and half
			// the height centers the text vertically on getCenterY.
			canvas.drawText(text, circleX, getCenterY() - textRect.top - textRect.height() / 2, textPaint);
			canvas.drawCircle(circleX + textRect.width()/2 + circleSize + 5, circleY, circleSize / 2, linePaint);
			if (checked) {
				canvas.drawCircle(circleX + textRect.width()/2 + circleSize + 5, circleY, circleSize / 4, selectedPaint);
			}
		} else {
			// Other alignments draw the text from the left edge, but the circle is still placed
			// from circleX.
			canvas.drawText(text, getActual().left, getCenterY() - textRect.top - textRect.height() / 2, textPaint);
			canvas.drawCircle(circleX + textRect.width() + 5, circleY, circleSize / 2, linePaint);
			if (checked) {
				canvas.drawCircle(circleX + textRect.width() + 5, circleY, circleSize / 4, selectedPaint);
			}			
		}
	}
	
	public Paint getTextPaint() {
		return textPaint;
	}

	public void setTextPaint(Paint textPaint) {
		this.textPaint = textPaint;
	}

	public Paint getLinePaint() {
		return linePaint;
	}

	public void setLinePaint(Paint linePaint) {
		this.linePaint = linePaint;
	}

	public boolean isDrawLine() {
		return drawLine;
	}

	public void setDrawLine(boolean drawLine) {
		this.drawLine = drawLine;
	}

	public boolean isDrawBorder() {
		return drawBorder;
	}

	public void setDrawBorder(boolean drawBorder) {
		this.drawBorder = drawBorder;
	}

	public int getCircleSize() {
		return circleSize;
	}

	public void setCircleSize(int circleSize) {
		this.circleSize = circleSize;
	}

	public boolean isChecked() {
		return checked;
	}

}
