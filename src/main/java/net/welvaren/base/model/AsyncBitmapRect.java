/*
 * Loads a bitmap on a background thread, from the file path if one was given and otherwise from
 * the resource id, and draws nothing until that load has finished. The bitmap and the flags
 * loaded, loading and recycled are read and written under one lock, and drawing, loading and
 * recycling all take that lock. Call loadBitmap to start the load. recycle clears loaded, so a
 * later loadBitmap loads the bitmap again.
 */
package net.welvaren.base.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.interfaces.FunctionHandler;
import net.welvaren.base.util.ImageUtil;

/**
 * Can be used if you want to load a bitmap in an seperate thread and return not immediately
 * */
public class AsyncBitmapRect extends BitmapRect {

	private boolean loaded = false;
	private boolean loading = false;
	private Object lock = new Object();
	private String path;
	private int resId;
	private Paint loadingPaint;

	public AsyncBitmapRect(CustomView customView, Paint loadingPaint, int resId) {
		super(customView);
		this.resId = resId;
		this.loadingPaint = loadingPaint;
	}

	public AsyncBitmapRect(CustomView customView, Paint loadingPaint, String filePath) {
		super(customView);
		this.path = filePath;
		this.loadingPaint = loadingPaint;
	}

	@Override
	public void drawFunc(Canvas canvas) {
		synchronized (lock) {
			if (loaded) {
				super.drawFunc(canvas);
			}
		}
	}

	public void loadBitmap(final FunctionHandler callback) {
		synchronized (lock) {
			// A second call made while a load is running, or after it has finished, does nothing,
			// and its callback is never invoked.
			if (!loading && !loaded) {
				loading = true;
				new Thread(new Runnable() {
					public void run() {
						Bitmap loadedBitmap;
						if (path != null) {
							loadedBitmap = ImageUtil.loadFromFile(path);
						} else {
							loadedBitmap = ImageUtil.loadBitmapFromId(customView.getContext(), resId);
						}
						// The bitmap and flags are set under the lock, after the load itself.
						synchronized (lock) {
							bitmap = loadedBitmap;
							loaded = true;
							// recycled is cleared so that a later recycle frees this new bitmap,
							// because BitmapRect.recycle does nothing while recycled is true.
							recycled = false;
							loading = false;
						}
						// The redraw request and the callback both run on this worker thread,
						// outside the lock.
						customView.postInvalidate();
						if (callback != null) {
							callback.handleFunction();
						}
					}
				}).start();
			}
		}
	}

	@Override
	public void recycle() {
		synchronized (lock) {
			if (loaded) {
				super.recycle();
				customView.postInvalidate();
				loaded = false;
			}
		}
	}

}
