/*
 * Holds an energy-loss overlay image that draw paints at the canvas origin while the displayed
 * flag is set. show turns it on and schedules a hide on a Timer thread after 1000 ms. forceShow
 * keeps the overlay on by cancelling that timer, and hide clears both flags and cancels any
 * pending timer.
 */
package com.alvivex.hijackerjack.element;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.alvivex.hijackerjack.R;
import com.alvivex.hijackerjack.util.HiJack;

import java.util.Timer;
import java.util.TimerTask;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.util.ImageUtil;

public class EnergyBorder {
	
	public Bitmap image;
	
	public boolean displayed;
	public boolean forceDisplayed;
	
	private Timer animTimer;

	public EnergyBorder(CustomView customView) {
		
		image = ImageUtil.loadBitmapFromIdAndScale(customView.getContext(), R.drawable.energy_loss, HiJack.XD);
	}
	
	public void draw(Canvas canvas) {
		
		if (displayed) {
			canvas.drawBitmap(image, 0, 0, null);
		}
	}
	
	public void dispose() {
		ImageUtil.recycleBitmap(image);
	}
	
	public boolean isDisplayed() {
		return displayed;
	}
	
	public void show() {

		// An overlay that is already displayed returns here, so repeated show calls do not restart
		// the one-second timer.
		if (displayed) return;
		
		displayed = true;
		
		// Any earlier timer is cancelled so that only one pending hide exists at a time.
		if (animTimer != null) {
			animTimer.cancel();
			animTimer.purge();
		}
		
		// hide again after one second unless forced
		animTimer = new Timer("EnergyBorder animator");
		animTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				
				// The flag is checked when the task runs, under the lock forceShow takes, so a
				// forceShow that happens in between keeps the overlay visible.
				synchronized (EnergyBorder.this) {
					if (!forceDisplayed) {
						hide();
					}
				}
			}
		}, 1000);
	}
	
	/**
	 * Cancelling the timer stops a pending hide; the forced flag stays set until hide is called.
	 */
	public synchronized void forceShow() {
		
		displayed = true;
		forceDisplayed = true;
		
		if (animTimer != null) {
			animTimer.cancel();
			animTimer.purge();
		}
	}
	
	public void hide() {
		
		if (!displayed) return;
		
		displayed = false;
		forceDisplayed = false;
		
		if (animTimer != null) {
			animTimer.cancel();
			animTimer.purge();
		}
	}
}
