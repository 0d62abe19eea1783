/*
 * Merges a list of bitmaps into one by drawing them all at the origin in list order, so later
 * bitmaps cover earlier ones.
 */
package com.alvivex.hijackerjack.element;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

public class ImageMixer {

	private List<Bitmap> bitmaps;

	public ImageMixer(List<Bitmap> bitmaps) {
		super();
		this.bitmaps = new ArrayList<Bitmap>();
		this.bitmaps = bitmaps;
	}
	
	public Bitmap getMixedBitmap() { 
		if(bitmaps == null || bitmaps.isEmpty()) {
			return null;
		}
		if(bitmaps.size() == 1) {
			return bitmaps.get(0);
		}
		
		Bitmap firstB  = bitmaps.get(0);
		// Output takes the first bitmap's size and config. With only one bitmap, that same bitmap
		// is returned.
		Bitmap map = Bitmap.createBitmap(firstB.getWidth(), firstB.getHeight(), firstB.getConfig());

		Canvas canvas = new Canvas(map);
		for(Bitmap b : bitmaps) {
			canvas.drawBitmap(b, 0.0f, 0.0f, null);
		}
		return map;
	}
}
