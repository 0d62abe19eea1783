/*
 * Fades a mission title in and out over the game view. A drawn element paints the text while
 * displayed, and a timer thread steps the alpha every 50 ms and hides the title at the end. show
 * starts the sequence and hide stops the timer.
 */
package com.alvivex.hijackerjack.element;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.alvivex.hijackerjack.util.HiJack;

import java.util.Timer;
import java.util.TimerTask;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.interfaces.Drawable;
import net.welvaren.base.model.BaseGUIElement;
import net.welvaren.base.model.DirectDrawElementWithoutTouch;

public class MissionTitle {

	private final Paint textPaint = new Paint(HiJack.WHITE_MEDIUM_FONT_SHADED);
	public String titleString;
	private int alpha;
	private Rect textRect = new Rect();
	private Timer animTimer;
	private int count;

	public boolean displayed;

	public MissionTitle(final CustomView gameView) {

		DirectDrawElementWithoutTouch titleElement = new DirectDrawElementWithoutTouch(gameView);

		titleElement.setDrawable(new Drawable() {
			@Override
			public void draw(Canvas canvas, BaseGUIElement base) {
				if (displayed) {
					MissionTitle.this.textPaint.setAlpha(MissionTitle.this.alpha);
					Rect canvasRect = gameView.getCanvasRect();
					// Text baseline starts at two thirds of the canvas width and height with
					// integer division, so a width of 1000 gives 666.
					canvas.drawText(titleString, canvasRect.width() / 3 * 2, canvasRect.height() / 3 * 2, MissionTitle.this.textPaint);
				}

			}
		});
		gameView.addObjectToDraw(titleElement);
	}

	public boolean isDisplayed() {
		return this.displayed;
	}

	public void show(String title) {
		// Ignored while a title is displayed; a new title needs hide() first.
		if (!this.displayed) {
			count = 0;
			alpha = 0;
			this.titleString = title;
			textPaint.getTextBounds(title, 0, title.length(), textRect);
			this.displayed = true;
			if (this.animTimer != null) {
				animTimer.cancel();
				animTimer.purge();
			}
			this.animTimer = new Timer("MissionTitle animator");
			this.animTimer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					// Alpha climbs 10 per tick and is clamped to 255 at tick 26. It holds until
					// tick 45, then falls to 5 by tick 70, and tick 71 hides the title, about 3.5
					// s in all.
					count++;
					if (count > 70) {
						hide();
					} else if (count < 27 && alpha < 255) {
						alpha += 10;
					} else if (count > 45 && alpha > 0) {
						alpha -= 10;
					}
					if (alpha < 0) {
						alpha = 0;
					} else if (alpha > 255) {
						alpha = 255;
					}
				}
			},  0, 50);
		}
	}

	public void hide() {
		if (this.displayed) {
			this.displayed = false;
			if (this.animTimer != null) {
				this.animTimer.cancel();
				this.animTimer.purge();
			}
		}
	}
}
