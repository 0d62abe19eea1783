/*
 * One laid-out line: its text, its measured bounds, and whether it ended at a newline.
 */
package net.welvaren.base.model;

import android.graphics.Rect;

public class LineTextLine {
    public String line;
    public Rect rect;
    public boolean containNewLine;

    public LineTextLine(String line, Rect rect) {
        this(line, rect, false);
    }

    public LineTextLine(String line, Rect rect, boolean containNewLine) {
        this.line = line;
        this.rect = rect;
        this.containNewLine = containNewLine;
    }

}
