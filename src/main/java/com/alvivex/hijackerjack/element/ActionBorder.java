/*
 * Holds one bitmap loaded from a drawable resource when built, and paints it at the canvas origin
 * only while the displayed flag is set. show and hide flip that flag, and dispose frees the bitmap
 * through ImageUtil.
 */
package com.alvivex.hijackerjack.element;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.alvivex.hijackerjack.R;
import com.alvivex.hijackerjack.util.HiJack;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.util.ImageUtil;

public class ActionBorder {
	public Bitmap image;
	public boolean displayed;
	
	public ActionBorder(CustomView customView) {
		this.image = ImageUtil.loadBitmapFromIdAndScale(customView.getContext(), R.drawable.hjj_action_yellowish, HiJack.XD);
	}
	
	public void draw(Canvas canvas) {
		if(displayed) {
			// A null Paint means the bitmap is drawn at its loaded size, with its top-left corner
			// at the canvas corner.
			canvas.drawBitmap(image, 0f, 0f, null);
		}
	}
	
	public void dispose() {
		ImageUtil.recycleBitmap(image);
	}
	
	public boolean isDisplayed() {
		return displayed;
	}
	
	public void show() {
		if(!isDisplayed()) {
			this.displayed = true;
		}
	}
	
	public void hide() {
		if(isDisplayed()) {
			this.displayed = false;
		}
	}
}
