/*
 * Draws two same-position bitmaps as one image split at a vertical line, with the left one before
 * the split and the right one after it; percentX sets the split as a percentage of the left
 * bitmap's width.
 */
package com.alvivex.hijackerjack.element;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class ImageManipulator {

	public Bitmap bitmapRight;

	public Bitmap bitmapLeft;

	private Rect clipping;

	public int percentX = 50;

	public ImageManipulator(Bitmap bitmapLeft, Bitmap bitmapRight) {
		clipping = new Rect();
		this.bitmapLeft = bitmapLeft;
		this.bitmapRight = bitmapRight;
	}

	public void setTrimX(int percent) {
		this.percentX = percent;
	}

	// Left bitmap is shown up to percentX of its width, the right bitmap from there on
	public void draw(Canvas canvas, Rect canvasRect, float left, float top) {
		int w = bitmapLeft.getWidth();

		int dc = (int) ((w / 100.0f) * percentX);

		// The split in canvas coordinates: width 200, percentX 50 and left 10 give 110. The
		// restore between passes is needed because clipRect only narrows the clip, and without it
		// the second region would be empty.
		int l = (int) (dc + left);
		clipping.left = 0;
		clipping.right = l;
		clipping.top = 0;
		clipping.bottom = canvasRect.bottom;

		canvas.save();
		canvas.clipRect(clipping);
		canvas.drawBitmap(bitmapLeft, left, top, null);

		clipping.left = l;
		clipping.right = canvasRect.right;

		canvas.restore();

		canvas.save();
		canvas.clipRect(clipping);
		canvas.drawBitmap(bitmapRight, left, top, null);
		canvas.restore();

	}
}
