/*
 * Draws a fixed-size circular profile picture: a ring drawn with linePaint, with a plus sign
 * inside until a bitmap is set, and after that the bitmap filled into a circle through a
 * ShaderImage. The layout handler centers the circle horizontally and puts it a quarter of the way
 * down the given rect, and each setActual call moves the shader image to match. setImage queues
 * its work with customView.post; that work builds the ShaderImage, positions it, calls callModify
 * and invalidates the view. imageLock guards image and originalImage across that posted work and
 * the draw, layout and clone paths.
 */
package net.welvaren.base.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.interfaces.BaseLayoutHandler;
import net.welvaren.base.interfaces.Drawable;
import net.welvaren.base.util.ImageUtil;

/**
 * Simple Profile Image with Circle
 * 
 */
public class ProfileImageElement extends DirectDrawElement {

	protected float size;
	protected Paint linePaint;
	protected Bitmap originalImage;
	private ShaderImage image;
	private Object imageLock = new Object();

	public ProfileImageElement(CustomView customView, final float size, final Paint linePaint) {
		super(customView);
		this.size = size;
		this.linePaint = linePaint;

		setDrawable(new Drawable() {
			@Override
			public void draw(Canvas canvas, BaseGUIElement element) {
				int sx = element.getCenterX();
				int sy = element.getCenterY();

				// The ring radius is half the size plus one, so it sits just outside the image
				// circle, which drawCircleImage draws with radius size/2.
				canvas.drawCircle(sx, sy, size / 2f + 1, ProfileImageElement.this.linePaint);

				synchronized (imageLock) {
					if (image == null) {
						// no image yet: draw a plus sign
						canvas.drawLine(sx, sy - size / 5, sx, sy + size / 5, ProfileImageElement.this.linePaint);
						canvas.drawLine(sx - size / 5, sy, sx + size / 5, sy, ProfileImageElement.this.linePaint);
					} else {
						image.drawCircleImage(canvas);
					}
				}
			}
		});

		setLayoutHandler(new BaseLayoutHandler() {

			@Override
			public void handleOnLayout(Rect centerPosition) {
				RectF tempActual = new RectF();
				// Example: centerPosition spans 0..200 horizontally from top 0 with height 400,
				// and size is 80; this gives left 60, top 100, right 140 and bottom 180.
				tempActual.left = centerPosition.left + centerPosition.width() / 2 - size / 2f;
				tempActual.top = centerPosition.top + (centerPosition.height() / 4);
				tempActual.right = tempActual.left + size;
				tempActual.bottom = tempActual.top + size;

				setActual(tempActual);
				setImagePosition();
			}
		});
	}

	public float getSize() {
		return size;
	}

	@Override
	public ProfileImageElement clone() {
		synchronized (imageLock) {
			// The copy gets its own ShaderImage through setImage, so it shows the plus sign until
			// the posted runnable has run.
			ProfileImageElement copy = new ProfileImageElement(customView, size, linePaint);
			if (originalImage != null) {
				copy.setImage(originalImage);
			}
			return copy;
		}
	}

	@Override
	public void setActual(RectF actual) {
		super.setActual(actual);
		setImagePosition();
	}

	private void setImagePosition() {
		synchronized (imageLock) {
			if (image != null) {
				// The image's top-left corner is placed half the size up and left of the element
				// center, so the image circle shares its center with the ring.
				image.setPosition(getCenterX() - size / 2, getCenterY() - size / 2);
			}
		}
	}

	public void setImage(final Bitmap profileBitmap) {
		customView.post(new Runnable() {
			@Override
			public void run() {
				// A bitmap that fails ImageUtil.checkBitmap is dropped, and the previous image or
				// the plus sign stays.
				if (ImageUtil.checkBitmap(profileBitmap)) {
					synchronized (imageLock) {
						originalImage = profileBitmap;
						image = new ShaderImage(customView.getContext(), size, originalImage, linePaint);
					}
					// This call sits outside the synchronized block because setImagePosition takes
					// imageLock itself.
					setImagePosition();

					callModify();

					customView.invalidate();
				}
			}
		});
	}

	public Bitmap getOriginalImage() {
		synchronized (imageLock) {
			return originalImage;
		}
	}

	public Paint getLinePaint() {
		return linePaint;
	}

	public void setLinePaint(Paint linePaint) {
		this.linePaint = linePaint;
	}
}
