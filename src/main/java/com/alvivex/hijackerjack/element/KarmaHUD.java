/*
 * Draws a karma bar that animates from the last shown karma toward a target given to show. draw is
 * called each frame: by default the bar fades in, steps toward the target, then fades out and
 * hides itself; with alwaysOnDisplay it stays opaque and only steps. The bar is the plus bitmap
 * left of a split point and the minus bitmap right of it, with karma -100 to 100 mapped across the
 * bitmap width.
 */
package com.alvivex.hijackerjack.element;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.alvivex.hijackerjack.R;
import com.alvivex.hijackerjack.model.GameManager;
import com.alvivex.hijackerjack.util.HiJack;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.util.ImageUtil;

public class KarmaHUD {

	private float left, top;
	private Rect clipping = new Rect();
	private Paint alphaPaint = new Paint();

	/**
	 * Karma currently drawn; it starts from GameManager and carries over between shows, so each
	 * show animates from where the last one stopped.
	 */
	private float currentKarma;
	private boolean showing = true;
	public boolean displayed;
	public boolean alwaysOnDisplay = false;
	/**
	 * Per-frame karma step, which show sets to a fiftieth of the remaining gap, so the target is
	 * reached in about 50 frames.
	 */
	private float diff;
	private int targetKarma;

	private Bitmap fullMinus;
	private Bitmap fullPlus;

	public KarmaHUD(CustomView customView) {
		// Starts transparent so the first show fades in.
		alphaPaint.setAlpha(0);
		fullMinus = ImageUtil.loadBitmapFromIdAndScale(customView.getContext(), R.drawable.full_minus_small, HiJack.XD);
		fullPlus = ImageUtil.loadBitmapFromIdAndScale(customView.getContext(), R.drawable.full_plus_small, HiJack.XD);
		currentKarma = GameManager.getInstance().getKarmaPoint();
	}

	public void dispose() {
		ImageUtil.recycleBitmap(fullMinus);
		ImageUtil.recycleBitmap(fullPlus);
	}

	public int getWidth() {
		return fullMinus.getWidth();
	}

	public int getHeight() {
		return fullMinus.getHeight();
	}

	public void draw(Canvas canvas, Rect canvasRect) {
		if (displayed) {
			if (alwaysOnDisplay) {
				alphaPaint.setAlpha(255);
				// Steps toward the target until the gap is no more than one step, then snaps to it.
				if (Math.abs(targetKarma - currentKarma) > Math.abs(diff)) {
					currentKarma += diff;
				} else {
					currentKarma = targetKarma;
				}
			} else {
				int currentAlpha = alphaPaint.getAlpha();
				// Fades in by 10 alpha per frame, about 26 frames from 0; karma only moves once
				// the bar is fully opaque.
				if (showing && currentAlpha < 255) {
					currentAlpha += 10;
					if (currentAlpha > 255) {
						currentAlpha = 255;
					}
					alphaPaint.setAlpha(currentAlpha);
				} else if (!showing) {
					// Fading out; at zero the HUD hides itself and skips this frame's drawing.
					currentAlpha -= 10;
					if (currentAlpha <= 0) {
						hide();
						alphaPaint.setAlpha(0);
						return;
					} else {
						alphaPaint.setAlpha(currentAlpha);
					}
				} else {
					alphaPaint.setAlpha(255);
					if (Math.abs(targetKarma - currentKarma) > Math.abs(diff)) {
						currentKarma += diff;
					} else {
						currentKarma = targetKarma;
						// Target reached: the fade-out begins on the next frame.
						showing = false;
					}
				}
			}
			int w = fullMinus.getWidth();
			// Maps karma -100..100 onto 0..w: with w = 200 and karma 0 the split is at 100, the
			// middle.
			int dc = (int) ((w / 200f) * (currentKarma + 100));
			int pos = (int) (left + dc);

			// The plus bitmap is clipped left of the split, starting at the canvas edge, and the
			// minus bitmap right of it, both over the full canvas height.
			clipping.left = 0;
			clipping.right = pos;
			clipping.top = 0;
			clipping.bottom = canvasRect.bottom;
			canvas.save();
			canvas.clipRect(clipping);
			canvas.drawBitmap(fullPlus, left, top, alphaPaint);
			clipping.left = pos;
			clipping.right = canvasRect.right;
			canvas.restore();
			canvas.save();
			canvas.clipRect(clipping);
			canvas.drawBitmap(fullMinus, left, top, alphaPaint);
			canvas.restore();
		}
	}

	public boolean isDisplayed() {
		return displayed;
	}

	public void show(int targetKarma, float left, float top) {
		this.left = left;
		this.top = top;
		// While displayed, a new call only moves the bar; the target and step stay unchanged.
		if (!displayed) {
			showing = true;
			this.targetKarma = targetKarma;
			diff = (targetKarma - currentKarma) / 50;
			displayed = true;
		}
	}

	public void hide() {
		// Only clears the flag; the alpha is left as it is.
		if (displayed) {
			displayed = false;
		}
	}
}
