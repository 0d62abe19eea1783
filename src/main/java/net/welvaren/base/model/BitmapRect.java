/*
 * Holds a bitmap and draws it inside the element's rectangle. When a bitmap is given at
 * construction, origi and actual are both set from it. If a draw finds a null or recycled bitmap,
 * the element is marked for removal after the draw, unless removeWhenInvalidBitmap is off.
 * Recycling frees the bitmap once and passes on to every child that is a BitmapRect. Closing the
 * element recycles it.
 */
package net.welvaren.base.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.util.ImageUtil;
import net.welvaren.base.util.MathUtil;

/**
 * Use this element if you have an bitmap to display with an rect
 * */
public class BitmapRect extends BaseGUIElement {

    private Paint bitmapPaint;
	private ShaderImage shaderImage;
	/**
	 * Set by the first recycle and used to skip any repeat. AsyncBitmapRect clears it again after
	 * a reload.
	 */
	protected boolean recycled = false;
	private boolean needDrawBitmap = true;
	private boolean removeWhenInvalidBitmap = true;
	protected Bitmap bitmap;

	public BitmapRect(CustomView customView, Bitmap bitmap) {
		super(customView);
		if (bitmap != null) {
			this.bitmap = bitmap;
			origi = MathUtil.calculateRect(bitmap);
			actual = MathUtil.calculateRect(bitmap);
		}
	}

	public BitmapRect(CustomView customView) {
		// The cast selects the Bitmap constructor over the String one, since a bare null would be
		// ambiguous between them.
		this(customView, (Bitmap) null);
	}

	public BitmapRect(CustomView customView, int drawableResourceId) {
		this(customView, ImageUtil.loadBitmapFromId(customView.getContext(), drawableResourceId));
	}

	public BitmapRect(CustomView customView, String drawableResourceName) {
		this(customView, ImageUtil.loadBitmapFromId(customView.getContext(), drawableResourceName));
	}

	public void recycle() {
		// Runs at most once until recycled is cleared again. Children that are not BitmapRect are
		// left alone.
		if (!recycled) {
			recycled = true;
			ImageUtil.recycleBitmap(bitmap);
			bitmap = null;
			for (BaseGUIElement childElement : children) {
				if (childElement instanceof BitmapRect) {
					((BitmapRect) childElement).recycle();
				}
			}
		}
	}

	@Override
	public void drawFunc(Canvas canvas) {
		boolean validBitmap = ImageUtil.checkBitmap(bitmap);
		// With setNeedDrawBitmap(false) a valid bitmap is kept but not drawn, while an invalid
		// bitmap still leads to removal.
		if (removeWhenInvalidBitmap && !validBitmap) {
			if (bitmap == null) {
				System.err.println("Trying to draw a null bitmap!");
			} else {
				System.err.println("Trying to draw a recycled bitmap!");
			}
			setMarkRemoveAfterDraw(true);
		} else if (validBitmap && needDrawBitmap) {
			if (isNeedClipping() && shaderImage != null) {
				shaderImage.setPosition(getLeft(), getTop());
				if (BORDER.ON && BORDER.rounded) {
					shaderImage.drawRoundedImage(canvas, BORDER.roundedSize.x, BORDER.roundedSize.y);
				} else {
					shaderImage.drawRoundedImage(canvas, 0, 0);
				}
			} else {
				drawBitmap(bitmap, canvas, bitmapPaint);
			}
		}
	}

	@Override
	protected void closeFunc() {
		// Closing frees the bitmap through recycle, so this element and its BitmapRect children
		// cannot draw afterwards.
		recycle();
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void changeBitmap(Bitmap newBitmap) {
		changeBitmap(newBitmap, true);
	}
	
	public void changeBitmap(Bitmap newBitmap, boolean recycleOld) {
		// With recycleOld the old bitmap is freed unless it is already recycled. Unlike setBitmap,
		// this does no new layout and no redraw.
		if (recycleOld && bitmap != null && ! bitmap.isRecycled()) {
			ImageUtil.recycleBitmap(bitmap);
			bitmap = null;
		}
		bitmap = newBitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		// The old bitmap is replaced without being recycled. The element is then laid out against
		// the view's canvas rect and redrawn.
		this.bitmap = bitmap;
		handleOnLayout(customView.getCanvasRect());
		postInvalidate();
	}

	public boolean isRecycled() {
		return recycled;
	}

	public Paint getBitmapPaint() {
		return bitmapPaint;
	}

	public void setBitmapPaint(Paint bitmapPaint) {
		this.bitmapPaint = bitmapPaint;
	}

	public boolean isNeedDrawBitmap() {
		return needDrawBitmap;
	}

	public void setNeedDrawBitmap(boolean needDrawBitmap) {
		this.needDrawBitmap = needDrawBitmap;
	}

	public boolean isRemoveWhenInvalidBitmap() {
		return removeWhenInvalidBitmap;
	}

	public void setRemoveWhenInvalidBitmap(boolean removeWhenInvalidBitmap) {
		this.removeWhenInvalidBitmap = removeWhenInvalidBitmap;
	}

}
