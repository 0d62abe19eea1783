/*
 * Draws a crosshair bitmap that follows joyControl's xg and yg across the canvas while the
 * joystick is held and otherwise returns to the display centre; getCenterX and getCenterY report
 * the centre of where it was last placed.
 */
package com.alvivex.hijackerjack.element;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.alvivex.hijackerjack.R;
import com.alvivex.hijackerjack.util.HiJack;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.util.AppleJuice;
import net.welvaren.base.util.ImageUtil;

public class CrosshairHUD {

	private Bitmap crosshairBitmap;
	public int crosshairWidth, crosshairHeight, posX, posY;
	private JoyControl joyControl;
	public boolean visible;
	
	public CrosshairHUD(CustomView customView, JoyControl joyControl) {
		crosshairBitmap = ImageUtil.loadBitmapFromIdAndScale(customView.getContext(), R.drawable.crosshair_green, HiJack.XD);
		crosshairWidth = crosshairBitmap.getWidth();
		crosshairHeight = crosshairBitmap.getHeight();
		this.joyControl = joyControl;
		resetPos();
	}
	
	public void dispose() {
		ImageUtil.recycleBitmap(crosshairBitmap);
	}
	
	public void draw(Canvas canvas, Rect canvasRect) {
		// While invisible, nothing is drawn and the position is not updated.
		if (visible) {
			if (joyControl.joyIsDown) {
				// Adding 0.5 maps xg 0 to the middle: a canvas width of 1000 and xg 0.2 put the
				// centre at 700, so posX is 700 minus half the bitmap width.
				posX = (int) (canvasRect.width() * (joyControl.xg + 0.5f)) - crosshairWidth / 2;
				posY = (int) (canvasRect.height() * (joyControl.yg + 0.5f)) - crosshairHeight / 2;
				// Clamping keeps the crosshair's centre within the canvas, so at most half the
				// bitmap passes an edge.
				if (posX < -crosshairWidth / 2) {
					posX = -crosshairWidth / 2;
				} else if (posX > canvasRect.width() - crosshairWidth / 2) {
					posX = canvasRect.width() - crosshairWidth / 2;
				}
				if (posY < -crosshairHeight / 2) {
					posY = -crosshairHeight / 2;
				} else if (posY > canvasRect.height() - crosshairHeight / 2) {
					posY = canvasRect.height() - crosshairHeight / 2;
				}
			} else {
				resetPos();
			}
			canvas.drawBitmap(crosshairBitmap, posX, posY, null);
		}
	}

	public void setVisible(boolean visible) {
		if (this.visible != visible) {
			this.visible = visible;
		}
	}
	
	public int getCenterX() {
		return posX + crosshairWidth / 2;
	}

	public int getCenterY() {
		return posY + crosshairHeight / 2;
	}

	public void resetPos() {
		// Centres on AppleJuice.DISPLAY_SIZE rather than on the canvas rect used while the
		// joystick is down.
		posX = AppleJuice.DISPLAY_SIZE.x / 2 - crosshairBitmap.getWidth() / 2;
		posY = AppleJuice.DISPLAY_SIZE.y / 2 - crosshairBitmap.getHeight() / 2;
	}

}
