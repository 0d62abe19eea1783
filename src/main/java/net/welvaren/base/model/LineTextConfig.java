/*
 * Bundles the parameters for multi-line text drawing: the text, the area and paints, the margins,
 * the row spacing, and the password and newline flags.
 */
package net.welvaren.base.model;

import android.graphics.Paint;
import android.graphics.RectF;

public class LineTextConfig {
    public String text;
    public RectF textArea;
    public Paint textPaint;
    public Paint secondPaint;
    public int leftMargin;
    public int rightMargin;
    public int topMargin;
    public int bottomMargin;
    public boolean justify;
    public int rowDistance;
    public boolean password;
    public boolean handleSpecCharAsNewLine;

    /**
     * Leaves every field at its default: null, 0 or false.
     */
    public LineTextConfig() {
    }

    public LineTextConfig(String text, RectF textArea, Paint textPaint, int margin, int rowDistance, boolean savePassword,
                          boolean handleSpecCharAsNewLine) {
        // Applies one margin value to all four sides.
        this(text, textArea, textPaint, margin, margin, margin, margin, rowDistance, savePassword, handleSpecCharAsNewLine);
    }

    public LineTextConfig(String text, RectF textArea, Paint textPaint, int leftMargin, int rightMargin, int topMargin, int bottomMargin, int rowDistance, boolean savePassword,
                          boolean handleSpecCharAsNewLine) {
        this.text = text;
        this.textArea = textArea;
        this.textPaint = textPaint;
        // secondPaint starts as the same paint as textPaint.
        this.secondPaint = textPaint;
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
        this.topMargin = topMargin;
        this.bottomMargin = bottomMargin;
        this.rowDistance = rowDistance;
        // The savePassword argument is stored as the password flag. Neither constructor sets
        // justify, so it stays false.
        this.password = savePassword;
        this.handleSpecCharAsNewLine = handleSpecCharAsNewLine;
    }
}
