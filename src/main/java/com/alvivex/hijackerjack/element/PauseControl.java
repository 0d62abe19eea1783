/*
 * Draws a pause button in the top-left corner that flashes and fades when the player taps the
 * game, and opens the pause popup when the tap lands on it. A view-wide touch-up listener decides
 * between the two cases. A timer thread lowers the paint alpha in steps and redraws each time. All
 * setup is skipped while the intro game runs.
 */
package com.alvivex.hijackerjack.element;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.alvivex.hijackerjack.R;
import com.alvivex.hijackerjack.util.HiJack;
import com.alvivex.hijackerjack.util.TR;
import com.alvivex.hijackerjack.view.GameView;

import java.util.Timer;
import java.util.TimerTask;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.interfaces.Drawable;
import net.welvaren.base.listener.CustomTouchListener;
import net.welvaren.base.model.BaseGUIElement;
import net.welvaren.base.model.DirectDrawElementWithoutTouch;
import net.welvaren.base.util.AppleJuice;
import net.welvaren.base.util.ImageUtil;

public class PauseControl {

	private Timer timer;
	private boolean visible = false;
	private Bitmap pauseBitmap;
	private DirectDrawElementWithoutTouch pauseElement;
	private Paint paint;

	public PauseControl(final GameView gameView) {
		if (!HiJack.introGameInProgress) {
			paint = new Paint();
			paint.setAlpha(0);
			// This bitmap is loaded only to measure it; a quarter of its width becomes the
			// button's margin from both edges.
			Bitmap emptyBitmap = ImageUtil.loadBitmapFromId(gameView.getContext(), R.drawable.energy_transparent, AppleJuice.DISPLAY_SIZE.x / 20);
			final int diff = emptyBitmap.getWidth() / 4;
			emptyBitmap.recycle();
			pauseBitmap = ImageUtil.loadBitmapFromIdAndScale(gameView.getContext(), R.drawable.pause_button, HiJack.XD);
			pauseElement = new DirectDrawElementWithoutTouch(gameView);

			pauseElement.setDrawable(new Drawable() {
				@Override
				public void draw(Canvas canvas, BaseGUIElement base) {
					canvas.drawBitmap(pauseBitmap, diff, diff, paint);
				}
			});
			final RectF actual = new RectF();
			actual.left = 0;
			actual.top = 0;
			// The tap area is a square from the top-left corner, five button widths on each side.
			actual.right = pauseBitmap.getWidth() * 5;
			actual.bottom = actual.top + pauseBitmap.getWidth() * 5;
			pauseElement.setActual(actual);
			gameView.addObjectToDraw(pauseElement);
			gameView.addTouchUpListener(new CustomTouchListener() {
				@Override
				public void handleOnTouch(CustomView parent, MotionEvent event) {
					// Taps count only during play with no popup open; a tap in the area pauses
					// even while the button is invisible.
					if (gameView.isPlaying() && !gameView.isPopupVisible()) {
						if (actual.contains(event.getX(), event.getY())) {
							PauseControl.this.instantHide();
							gameView.showPopup(TR.PAUSE_TITLE.getText(), TR.PAUSE_SUBTITLE.getText());
						} else if (!PauseControl.this.visible) {
							show();
						}
					}
				}
			});
		}
	}

	/**
	 * Drops the alpha to 0 at once, unlike hide(), which fades.
	 */
	public void instantHide() {
		if (this.visible) {
			this.visible = false;
			if (this.timer != null) {
				this.timer.cancel();
				this.timer.purge();
			}
			paint.setAlpha(0);
			pauseElement.postInvalidate();
		}
	}

	public void show() {
		if (!this.visible) {
			this.visible = true;
			// Cancelling first leaves only one fade task writing the alpha.
			if (this.timer != null) {
				this.timer.cancel();
				this.timer.purge();
			}
			paint.setAlpha(255);
			pauseElement.postInvalidate();
			timer = new Timer("Pause timer");

			// Starting from 255 in steps of 10 every 60 ms, alpha is 5 after 25 ticks and negative
			// on tick 26. After about 1.6 s it is clamped to 0 and the button is marked invisible.
			timer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					int alpha = paint.getAlpha();
					alpha -= 10;
					paint.setAlpha(alpha);
					if (alpha < 0) {
						paint.setAlpha(0);
						pauseElement.postInvalidate();
						visible = false;
						cancel();
					} else {
						pauseElement.postInvalidate();
					}
				}
			},  10, 60);
		}
	}

	/**
	 * Clears visible at once and fades in 100 ms steps from the current alpha.
	 */
	public void hide() {
		if (this.visible) {
			this.visible = false;
			if (this.timer != null) {
				this.timer.cancel();
				this.timer.purge();
			}
			timer = new Timer("Pause timer");

			timer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					int alpha = paint.getAlpha();
					alpha -= 10;
					paint.setAlpha(alpha);
					if (alpha < 0) {
						paint.setAlpha(0);
						pauseElement.postInvalidate();
						cancel();
					} else {
						pauseElement.postInvalidate();
					}
				}
			}, 10, 100);
		}
	}

	public void dispose() {
		ImageUtil.recycleBitmap(pauseBitmap);
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
	}
}
