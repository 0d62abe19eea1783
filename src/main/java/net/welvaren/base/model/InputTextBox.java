/*
 * Implements a text entry box drawn on a Canvas. It shows the hint when the text is empty and the
 * box is unselected; otherwise it shows the text, masked with asterisks in password mode or laid
 * out through drawText when multi-line handling is on. A touch-up selects this box, deselects
 * every other box the view holds, and asks the view for the keyboard. While selected, drawFunc
 * draws a cursor positioned from actualLine, which the text drawing earlier in the same call fills
 * in. It may also resize the bounds symmetrically around the centre so they fit the text.
 */
package net.welvaren.base.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import net.welvaren.base.animation.CursorAnimation;
import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.listener.CustomTouchListener;
import net.welvaren.base.util.AppleJuice;

public class InputTextBox extends BaseGUIElement {

    private String hint;
    private String text = "";
    private Paint textPaint;
    private Paint linePaint;
    private Rect textRect;
    /**
     * Scratch rectangle that several measuring calls write into.
     */
    private Rect test;
    private boolean selected = false;
    private boolean showCursor = true;
    public boolean showClearButton = false;
    private boolean password = false;
    /**
     * Width captured in setActual, used in drawFunc as the width the box shrinks back to.
     */
    private float originalWidth;
    private boolean needRecalculateBound = true;
    private boolean handleMultiLine = false;

    /**
     * Line count and last line text from the most recent draw, read when placing the cursor.
     */
    private LineText actualLine;

    public InputTextBox(CustomView customView, String hint, Paint textPaint, Paint linePaint) {
        super(customView);
        this.hint = hint;
        this.textPaint = textPaint;
        this.linePaint = linePaint;
        if (textPaint != null) {
            textPaint.setAntiAlias(true);
        }
        actualLine = new LineText(1, text);
        textRect = new Rect();
        test = new Rect();
        addTouchUpListener(new CustomTouchListener() {
            @Override
            public void handleOnTouch(CustomView view, MotionEvent event) {
                if (enabled) {
                    // The box is selected and the keyboard is shown first, so a clear-button hit
                    // below undoes both in the same touch.
                    select();
                    getCustomView().showKeyboard();
                    // a touch near the right edge hits the clear button
                    if (showClearButton && getActual().contains(event.getX(), event.getY()) && event.getX() > getActual().right - (textPaint.getTextSize() * 2)) {
                        // With textSize 20, the hit zone is the rightmost 40 px of the box.
                        clear();
                        deselect();
                        customView.hideKeyboard();
                    }
                }
            }
        });
        setAnimation(new CursorAnimation(this));
    }

    public InputTextBox(CustomView customView, String hint) {
        this(customView, hint, AppleJuice.textPaint, null);
    }

    public InputTextBox(CustomView customView, String hint, Paint textPaint) {
        this(customView, hint, textPaint, null);
    }

    private void select() {
        // Boxes are compared with equals, so only the one equal to this box ends up selected.
        for (InputTextBox it : customView.getInputTextBoxes()) {
            it.setSelected(it.equals(this));
        }
    }

    private void deselect() {
        for (InputTextBox it : customView.getInputTextBoxes()) {
            it.setSelected(false);
        }
    }

    public void changeShowCursor() {
        showCursor = !showCursor;
    }

    @Override
    public void setActual(RectF actual) {
        super.setActual(actual);
        // Runs after super so it reads the width of the new bounds.
        originalWidth = getWidth();
    }

    public void getTextBounds(Rect bounds) {
        // Measures the hint instead of the text while the text is empty.
        String str = (text.isEmpty() ? hint : text);
        textPaint.getTextBounds(str, 0, str.length(), bounds);
    }

    public String getText() {
        String out = "";
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Drops ignorable and ISO control characters, so "ab\n" returns "ab". The stored text
            // keeps them, so isEmpty can be false while this returns "".
            if (!Character.isIdentifierIgnorable(c) && !Character.isISOControl(c))
                out += c;
        }
        return out;
    }

    public void clear() {
        setText("");
        invalidate();
    }

    public void setText(String text) {
        setText(text, true);
    }

    public void setHint(String hint) {
        // A null hint is ignored and the previous one is kept, since drawFunc measures
        // hint.length().
        if (hint != null)
            this.hint = hint;
    }

    public void setText(String text, boolean callModify) {
        this.text = text;
        // The text must be non-null because its length is read here.
        textPaint.getTextBounds(text, 0, text.length(), test);
        if (text.isEmpty()) {
            // Resets the cursor to the first line when the box is emptied.
            actualLine.lineNumber = 1;
        }
        // Passing false updates the text without triggering callModify.
        if (callModify) {
            callModify();
        }
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isEmpty() {
        return text.isEmpty();
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void drawFunc(Canvas canvas) {
        textPaint.getTextBounds("TEST", 0, 4, test);
        textPaint.getTextBounds(hint, 0, hint.length(), textRect);
        // Gap in pixels between rows, used for the multi-line cursor.
        int d = 4;
        Paint.Align align = textPaint.getTextAlign();
        if (text.isEmpty() && !selected) {
            if (Paint.Align.CENTER.equals(align))
                canvas.drawText(hint, getActual().left + getWidth() / 2.0F, getCenterY() + textPaint.getTextSize() / 2, textPaint);
            else
                canvas.drawText(hint, getActual().left + 8, getActual().top + 8 + textPaint.getTextSize(), textPaint);
        } else {
            if (handleMultiLine) {
                // Wraps the text into actual with zero margins and 10 px between rows. The
                // LineText that drawText returns supplies the cursor line.
                LineTextConfig config = new LineTextConfig(text, actual, textPaint, 0, 10, password, false);
                this.actualLine = drawText(canvas, config);
            } else {
                // Single-line mode treats the whole raw text as the last line, so the cursor is
                // measured against it.
                actualLine.lineNumber = 1;
                actualLine.lastLineText = text;
                String textToDraw = text;
                if (password) {
                    textToDraw = "";
                    for (int i = 0; i < text.length(); i++)
                        textToDraw += "*";
                }
                textPaint.getTextBounds(textToDraw, 0, textToDraw.length(), textRect);
                if (Paint.Align.CENTER.equals(align))
                    canvas.drawText(textToDraw, getActual().left + getWidth() / 2.0F, getCenterY() + textPaint.getTextSize() / 2, textPaint);
                else
                    canvas.drawText(textToDraw, getActual().left + 8, getActual().top + 8 + textPaint.getTextSize(), textPaint);
            }
        }
        if (selected && showCursor) {
            int actualLineNumber = actualLine.lineNumber;
            String lastText = actualLine.lastLineText;
            textPaint.getTextBounds(lastText, 0, lastText.length(), textRect);
            // Runs only once the text has more than 3 characters, and only on frames where the
            // cursor is visible.
            if (needRecalculateBound && !text.isEmpty() && text.length() > 3) {
                if (textRect.width() > getWidth()) {
                    // Widens the box by the overflow plus 10, split evenly on both sides. For
                    // example, a 200 px box with 250 px text gets diff 60 and becomes 260 px.
                    float diff = textRect.width() - getWidth() + 10;
                    actual.left = actual.left - diff / 2;
                    actual.right = actual.right + diff / 2;
                } else if (textRect.width() < getWidth() && textRect.width() >= originalWidth) {
                    // Shrinks the box to the text width while it stays at or above originalWidth.
                    float diff = getWidth() - textRect.width();
                    actual.left = actual.left + diff / 2;
                    actual.right = actual.right - diff / 2;
                } else if (textRect.width() < originalWidth) {
                    // Restores originalWidth around the current centre.
                    actual.left = getCenterX() - originalWidth / 2;
                    actual.right = getCenterX() + originalWidth / 2;
                }
            }
            if (Paint.Align.CENTER.equals(align)) {
                if (handleMultiLine) {
                    if (text.isEmpty()) {
                        canvas.drawLine(getActual().left + getWidth() / 2.0F, getActual().top + d + (textPaint.getTextSize() + d) * (actualLineNumber - 1), getActual().left + getWidth() / 2.0F, getActual().top + d + (textPaint.getTextSize() + d) * actualLineNumber, textPaint);
                    } else {
                        // In the centred case the cursor sits right of the middle by half the
                        // width of the last line. Rows here step by textSize + 10, the same row
                        // distance passed to LineTextConfig.
                        canvas.drawLine(getActual().left + getWidth() / 2.0F + textRect.width() / 2, getActual().top + (textPaint.getTextSize() + 10) * (actualLineNumber - 1), getActual().left + getWidth() / 2.0F + textRect.width() / 2, getActual().top + (textPaint.getTextSize() + 10) * actualLineNumber, textPaint);
                    }
                } else {
                    // The single-line cursor is centred vertically and spans one text size.
                    canvas.drawLine(getActual().left + getWidth() / 2.0F + textRect.width() / 2, getCenterY() - textPaint.getTextSize() / 2, getActual().left + getWidth() / 2.0F + textRect.width() / 2, getCenterY() + textPaint.getTextSize() / 2, textPaint);
                }
            } else {
                if (handleMultiLine) {
                    if (text.isEmpty()) {
                        canvas.drawLine(getActual().left + 12, getActual().top + d + (textPaint.getTextSize() + d) * (actualLineNumber - 1), getActual().left + 12, getActual().top + d + (textPaint.getTextSize() + d) * actualLineNumber, textPaint);
                    } else {
                        // In left-aligned mode the cursor is placed 12 px past the right edge of
                        // the measured last line.
                        canvas.drawLine(getActual().left + textRect.right + 12, getActual().top + d + (textPaint.getTextSize() + d) * (actualLineNumber - 1) + d, getActual().left + textRect.right + 12, getActual().top + d + (textPaint.getTextSize() + d) * actualLineNumber + d, textPaint);
                    }
                } else {
                    canvas.drawLine(getActual().left + textRect.right + 12, getCenterY() - textPaint.getTextSize() / 2, getActual().left + textRect.right + 12, getCenterY() + textPaint.getTextSize() / 2, textPaint);
                }
            }
        }
        if (!text.isEmpty() && selected && showClearButton && linePaint != null) {
            // Draws an X inside a square of side textSize, inset by a tenth on each edge. With
            // textSize 20, it spans from right-28 to right-12 and from centerY-8 to centerY+8.
            float buttonSize = textPaint.getTextSize();
            float buttonSpace = buttonSize / 10;
            float rightX = actual.right - buttonSize / 2 - buttonSpace;
            float leftX = actual.right - buttonSize / 2 - buttonSize + buttonSpace;
            float topY = getCenterY() - buttonSize / 2 + buttonSpace;
            float bottomY = getCenterY() + buttonSize / 2 - buttonSpace;
            canvas.drawLine(leftX, topY, rightX, bottomY, linePaint);
            canvas.drawLine(rightX, topY, leftX, bottomY, linePaint);
        }
    }

    public boolean isPassword() {
        return this.password;
    }

    public void setPassword(boolean password) {
        this.password = password;
    }

    public boolean isHandleMultiLine() {
        return handleMultiLine;
    }

    public void setHandleMultiLine(boolean handleMultiLine) {
        this.handleMultiLine = handleMultiLine;
    }

    public Paint getTextPaint() {
        return textPaint;
    }

    public LineText getActualLine() {
        return actualLine;
    }

    public boolean isNeedRecalculateBound() {
        return needRecalculateBound;
    }

    public void setNeedRecalculateBound(boolean needRecalculateBound) {
        this.needRecalculateBound = needRecalculateBound;
    }
}
