/*
 * Wraps a bitmap rect and replaces its bitmap with the result of ImageUtil.resizeBitmap for the
 * element's width and height as set by the BitmapRect constructor, keeping the unscaled bitmap in
 * originalBitmap.
 */
package net.welvaren.base.model;

import android.graphics.Bitmap;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.util.ImageUtil;

public class ResizeBitmapRect extends BitmapRect {
	
	private Bitmap resized;
	private Bitmap originalBitmap;
	
	public ResizeBitmapRect(CustomView customView, Bitmap original) {
		super(customView, original);
		originalBitmap = original;
		resized = ImageUtil.resizeBitmap(originalBitmap, (int) getWidth(), (int) getHeight());
		setBitmap(resized);
	}
}
