/*
 * Adds a caption below the profile circle. The constructor keeps the drawable set by the parent
 * and installs a new one that first runs it and then measures info. The caption's baseline is one
 * text size below the element's bottom. The caption is centered when it fits the element width and
 * drawn from the element's left edge otherwise. With needClip set, drawing is clipped to the
 * element rect, extended down by twice the text size, so a wide caption is cut at the sides.
 * needInfo turns the caption off.
 */
package net.welvaren.base.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.interfaces.Drawable;

public class ProfileImageWithInfo extends ProfileImageElement {

	protected String info;
	protected Paint textPaint;

	protected boolean needClip = true;
	protected boolean needInfo = true;

	public ProfileImageWithInfo(CustomView customView, String info, final Paint textPaint, final float size,
			Paint linePaint) {
		super(customView, size, linePaint);
		// The parent's drawable has to be captured before setDrawable replaces it, so the new
		// drawable can delegate the circle drawing to it.
		final Drawable original = this.drawable;
		this.info = info;

		// A copy is made because draw changes the paint's text alignment, and the caller's paint
		// should not be altered.
		this.textPaint = new Paint(textPaint);

		final Rect textRect = new Rect();

		setDrawable(new Drawable() {
			@Override
			public void draw(Canvas canvas, BaseGUIElement element) {

				original.draw(canvas, element);
				ProfileImageWithInfo.this.textPaint.getTextBounds(ProfileImageWithInfo.this.info, 0,
						ProfileImageWithInfo.this.info.length(), textRect);

				if (needClip) {
					canvas.save();
					RectF clip = new RectF(element.getActual());
					// The clip keeps the element's width and adds room for about two text heights
					// below it, where the caption baseline sits.
					clip.bottom += textPaint.getTextSize() * 2;
					canvas.clipRect(clip);
				}

				if (needInfo) {
					// Example: with an element 80 wide, a caption 60 wide is centered on centerX,
					// while one 100 wide starts at the left edge and, with needClip, loses its
					// last 20 pixels.
					if (textRect.width() <= getWidth()) {
						ProfileImageWithInfo.this.textPaint.setTextAlign(Paint.Align.CENTER);
						canvas.drawText(ProfileImageWithInfo.this.info, element.getCenterX(),
								element.getBottom() + textPaint.getTextSize(), ProfileImageWithInfo.this.textPaint);
					} else {
						ProfileImageWithInfo.this.textPaint.setTextAlign(Paint.Align.LEFT);
						canvas.drawText(ProfileImageWithInfo.this.info, element.getLeft(),
								element.getBottom() + textPaint.getTextSize(), ProfileImageWithInfo.this.textPaint);
					}
				}

				// restore must pair with the save above, so both are guarded by the same flag.
				if (needClip) {
					canvas.restore();
				}
			}
		});
	}

	@Override
	public ProfileImageWithInfo clone() {
		// The flags are copied explicitly because the constructor resets them to true; the image
		// is set again asynchronously through setImage.
		ProfileImageWithInfo copy = new ProfileImageWithInfo(customView, info, textPaint, size, linePaint);
		copy.info = info;
		copy.needInfo = needInfo;
		copy.needClip = needClip;
		if (originalImage != null) {
			copy.setImage(originalImage);
		}
		return copy;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public boolean isNeedClip() {
		return needClip;
	}

	public void setNeedClip(boolean needClip) {
		this.needClip = needClip;
	}

	public boolean isNeedInfo() {
		return needInfo;
	}

	public void setNeedInfo(boolean needInfo) {
		this.needInfo = needInfo;
	}
}
