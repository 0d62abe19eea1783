/*
 * Holds the result of laying text out into lines, each with its text and measured bounds.
 * lineNumber and lastLineText tell InputTextBox which row the cursor goes on and which text to
 * measure for it.
 */
package net.welvaren.base.model;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class LineText {

    public List<LineTextLine> lines = new ArrayList<LineTextLine>();
    public int lineNumber;
    public String lastLineText;

    private float maxLineHeight;

    public LineText() {
    }

    public LineText(int lineNumber, String lastLineText) {
        this.lineNumber = lineNumber;
        this.lastLineText = lastLineText;
    }

    public float getFullHeight(float rowDistance) {
        float ret = 0;
        for (LineTextLine line : lines) {
            // Heights 20 and 20 with rowDistance 10 give 50. The trailing distance is removed, and
            // an empty list gives 0.
            ret += line.rect.height() + rowDistance;
        }
        if (!lines.isEmpty())
            ret -= rowDistance;
        return ret;
    }

    public List<String> getLineStrings() {
        List<String> ret = new ArrayList<String>();
        for (LineTextLine line : lines) {
            ret.add(line.line);
        }
        return ret;
    }

    public void addLine(String text, Rect rect) {
        addLine(text, rect, false);
    }

    public void addLine(String text, Rect rect, boolean containNewLine) {
        // Stores the given Rect itself rather than a copy.
        lines.add(new LineTextLine(text, rect, containNewLine));
    }
}
