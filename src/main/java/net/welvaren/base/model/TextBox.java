/*
 * A text element that draws its text, or its hint when the text is empty, inside its actual rect.
 * In multi-line mode, drawFunc passes a LineTextConfig to drawText and keeps the returned
 * LineText, which getActualLine and the link-sign code read. In single-line mode, for texts longer
 * than three characters, drawFunc widens or narrows actual around its center to follow the
 * measured text width. In that case it falls back to the width recorded at the last setActual. A
 * disabled element draws with disabledPaint, or with a default derived from textPaint. When
 * LINKSIGN.ON is set, a circled right arrow is drawn after the end of the text.
 */
package net.welvaren.base.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.util.AppleJuice;

public class TextBox extends BaseGUIElement {

	/**
	 * This is a per-instance style whose ON flag and paint control the arrow sign at the end of
	 * drawFunc; setLinkSignPaint switches it on.
	 */
	public UIStyle LINKSIGN = new UIStyle();
	protected String text = "";
	protected String hint = "";

	/**
	 * The width captured at each setActual call; the single-line resizing returns to it when the
	 * text is narrower.
	 */
	private float originalWidth;
	
	private Rect textRect;

	private boolean forceVerticalCenter = false;
	
	protected boolean handleMultiLine = false;
	private boolean handleSpecCharAsNewLine = false;
	protected int rowDistance = 10;
	protected int margin = 1;
	private boolean justify = false;
	
	protected Paint disabledPaint;
	protected Paint textPaint;

	/**
	 * This is assigned only by multi-line drawFunc and stays null until such a draw has run.
	 */
	private LineText actualLine;

	public TextBox(CustomView customView, final String hint, final Paint textPaint) {
		super(customView);
		this.hint = hint;
		this.textPaint = textPaint;
		if (textPaint != null) {
			textPaint.setAntiAlias(true);
		}

		this.textRect = new Rect();
	}
	
	public TextBox(CustomView customView, final String hint, final Paint textPaint, Paint linePaint) {
		super(customView);
		this.hint = hint;
		this.textPaint = textPaint;
		if (textPaint != null) {
			textPaint.setAntiAlias(true);
		}

		this.textRect = new Rect();
	}
	
	public TextBox(CustomView customView, final String hint) {
		// The shared AppleJuice.textPaint is passed as is, so the setAntiAlias call in the
		// constructor applies to that shared paint.
		this(customView, hint, AppleJuice.textPaint, null);
	}

	public String toString() {
		return "[TextBox: " + hint +"]";
	}

	public boolean isEmpty() {
		return text.isEmpty();
	}

	public void getTextBounds(Rect bounds) {
		String text = this.text.isEmpty() ? this.hint : this.text;
		textPaint.getTextBounds(text, 0, text.length(), bounds);
	}

	public float getTextHeight(float maxWidth) {
		LineText actualLine = getLineNumber(text.isEmpty() ? hint : text, textPaint,
				maxWidth, false);
		// Example: 3 lines, text size 20, rowDistance 10 and margin 1 give 60 + 20 + 2 = 82.
		return (actualLine.lineNumber) * textPaint.getTextSize() + (actualLine.lineNumber - 1)
				* rowDistance + margin * 2;
	}

	public String getText() {
		return text;
	}

	public String getHint() {
		return hint;
	}

	public void setText(String text) {
		// A null argument is ignored and the previous text is kept; drawFunc measures textRect
		// again with the paint it actually uses.
		if (text != null) {
			this.text = text;
			textPaint.getTextBounds(text, 0, text.length(), textRect);
		}
	}

	public void setDisabledPaint(Paint disabledPaint) {
		this.disabledPaint = disabledPaint;
	}

	public void drawFunc(Canvas canvas) {
		String text = this.text.isEmpty() ? hint : this.text;
		
		// The hint can still be null when the text is empty, so an empty string is drawn instead.
		if (text == null) {
			text = "";
		}
		
		Paint paint = textPaint;
		if (!enabled) {
			if (disabledPaint != null) {
				paint = disabledPaint;
			} else {
				paint = AppleJuice.getDefaultDisabledPaint(textPaint);
			}
		}

		paint.getTextBounds(text, 0, text.length(), textRect);

		
		if (handleMultiLine) {
			LineTextConfig config = new LineTextConfig(text, actual, paint, margin, rowDistance,
					false, handleSpecCharAsNewLine);
			// we also need to say if we need to justify our text
			config.justify = justify;
			actualLine = drawText(canvas, config);
		} else {
			
			// fit the width of the element to the width of the text
			
			if (!text.isEmpty() && text.length() > 3) {
				// Example: width 100 and text 150 give diff 60, and each side moves out by 30, so
				// the box is 160 wide with 5 pixels of slack on each side.
				if (textRect.width() > getWidth()) {
					float padding = 10;
					float diff = (textRect.width() - getWidth() + padding);		
					actual.left -= diff/2f;
					actual.right += diff/2f;
				} else if (textRect.width() < getWidth() && textRect.width() >= originalWidth) {
					float padding = 0;
					float diff = (getWidth() - textRect.width() + padding);		
					actual.left += diff/2f;
					actual.right -= diff/2f;
				} else if (textRect.width() < originalWidth) {				
					float diff = originalWidth;
					int center = getCenterX();
					actual.left = center - diff/2;
					actual.right = center + diff/2;
				}
			}
		
			
			Paint.Align align = paint.getTextAlign();
			if (Paint.Align.CENTER.equals(align)) {
				if (!forceVerticalCenter) {
					// textRect.top is the negative ascent of the measured glyphs, so this baseline
					// puts the middle of the glyph box on centerY. Example: top -30 and height 40
					// give a baseline of centerY + 10, with the glyphs running from centerY - 20
					// to centerY + 20.
					canvas.drawText(text, getCenterX(), getCenterY() - textRect.top - textRect.height() / 2, paint);
				} else {
					// With forceVerticalCenter set, the center line itself is the baseline, so the
					// glyphs sit above it.
					canvas.drawText(text, getCenterX(), getCenterY(), paint);
				}
			} else if (Paint.Align.RIGHT.equals(align)) {
				if (!forceVerticalCenter) {
					canvas.drawText(text, getRight(), getCenterY() - textRect.top - textRect.height() / 2, paint);
				} else {
					canvas.drawText(text, getRight(), getCenterY(), paint);
				}
			} else {
				if (!forceVerticalCenter) {
					// The baseline is the glyph-box height below the top, so text without
					// descenders starts exactly at the element's top.
					canvas.drawText(text, getLeft(), getTop() + textRect.height(), paint);
				} else {
					canvas.drawText(text, getLeft(), getCenterY(), paint);
				}
				
			}
		}

		if (LINKSIGN.ON && !text.isEmpty()) {
			Paint.Align align = paint.getTextAlign();
			float textSize = paint.getTextSize();
			float radius = textSize/2f;

			PointF center = new PointF();
			// In multi-line mode the sign follows the last line. Its y is the top plus all line
			// heights and row gaps, lifted by half the radius. Example: 2 lines, text size 20,
			// rowDistance 10 and radius 10 give top + 40 - 5 + 10 = top + 45.
			if (handleMultiLine) {
				LineText actualLine = getActualLine();
				String lastLine = actualLine.lastLineText;

				paint.getTextBounds(lastLine, 0, lastLine.length(), tempTextRect);

				if (Paint.Align.CENTER.equals(align)) {
					// The text ends at centerX plus half its width, so adding 10 and the radius
					// leaves a 10 pixel gap before the circle's left edge.
					center.x = getCenterX() + tempTextRect.width()/2 + 10 + radius;
				} else {
					center.x = getLeft() + tempTextRect.width() + 10 + radius;
				}
				
				center.y = getTop() + actualLine.lineNumber * (paint.getTextSize()) - radius/2f;
				
				if (actualLine.lineNumber > 0) {
					center.y += ((actualLine.lineNumber - 1) * rowDistance);
				}
			} else {
				// This measures the text or hint with textPaint, not with the disabled paint
				// chosen above.
				getTextBounds(tempTextRect);

				center.y = getCenterY();

				if (Paint.Align.CENTER.equals(align)) {
					center.x = getCenterX() + tempTextRect.width()/2 + 10 + radius;
				} else {
					center.x = getLeft() + tempTextRect.width() + 10 + radius;
				}
			}
			// circle with an arrow pointing right
			Paint linkSignPaint = LINKSIGN.paint;
			canvas.drawCircle(center.x, center.y, radius, linkSignPaint );
			canvas.drawLine(center.x - radius/2, center.y, center.x + radius/2, center.y, linkSignPaint);
			// The two short lines run from above and below the center to the arrow tip at center.x
			// + radius/2, forming the arrow head.
			canvas.drawLine(center.x, center.y - radius/3, center.x + radius/2, center.y, linkSignPaint);
			canvas.drawLine(center.x, center.y + radius/3, center.x + radius/2, center.y, linkSignPaint);
		}
	}

	/**
	 * This returns the font's bottom metric only when the text, not the hint, contains one of
	 * these five lowercase letters with descenders, and returns 0 otherwise.
	 */
	public float getBottomDistance() {
		return (text.contains("g") || text.contains("j") || text.contains("p")
				|| text.contains("q") || text.contains("y")) ? textPaint.getFontMetrics().bottom : 0;
	}

	public void setActual(RectF actual) {
		super.setActual(actual);
		// Every new rect resets the base width used by the single-line resizing in drawFunc.
		this.originalWidth = getWidth();
	}

	public Paint getTextPaint() {
		return textPaint;
	}

	public void setTextPaint(Paint textPaint) {
		this.textPaint = textPaint;
	}

	public boolean isHandleMultiLine() {
		return handleMultiLine;
	}

	public void setHandleMultiLine(boolean handleMultiLine) {
		this.handleMultiLine = handleMultiLine;
	}

	public int getRowDistance() {
		return rowDistance;
	}

	public void setRowDistance(int rowDistance) {
		this.rowDistance = rowDistance;
	}
	
	public void setJustify(boolean justify) {
		this.justify = justify;
	}

	public int getMargin() {
		return margin;
	}

	public void setMargin(int margin) {
		this.margin = margin;
	}

	public LineText getActualLine() {
		return actualLine;
	}

	public boolean isForceVerticalCenter() {
		return forceVerticalCenter;
	}

	public void setForceVerticalCenter(boolean forceCenter) {
		this.forceVerticalCenter = forceCenter;
	}
	
	public void setLinkSignPaint(Paint paint) {
		// This enables the sign for this instance only, since LINKSIGN is an instance field.
		LINKSIGN.ON = true;
		LINKSIGN.paint = paint;
	}
}
