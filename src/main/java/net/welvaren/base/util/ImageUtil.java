package net.welvaren.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads bitmaps from drawables, assets and files, and scales them. A bitmap that cannot be loaded
 * comes back as null.
 */
public class ImageUtil {

	/**
	 * Loads the drawable in its own pixel size, without density scaling; callers scale it.
	 */
	public static Bitmap loadBitmapFromId(Context context, int drawableId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Without this the decoder scales by the density of the resource's folder. Here the bitmap
		// keeps the file's pixel size.
		options.inScaled = false;
		return BitmapFactory.decodeResource(context.getResources(), drawableId, options);
	}

	public static Bitmap loadBitmapFromId(Context context, String drawableName) {
		int drawableId = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
		// getIdentifier returns 0 for a name with no drawable.
		return drawableId == 0 ? null : loadBitmapFromId(context, drawableId);
	}

	/**
	 * Loads the drawable resized to the given width, keeping its aspect ratio.
	 */
	public static Bitmap loadBitmapFromId(Context context, int drawableId, float newWidth) {
		return createResizedImageNewWidth(context, drawableId, newWidth);
	}

	/**
	 * Loads the drawable with both sides multiplied by scale.
	 */
	public static Bitmap loadBitmapFromIdAndScale(Context context, int drawableId, float scale) {
		return scaleAndRecycle(loadBitmapFromId(context, drawableId), scale);
	}

	public static Bitmap createResizedImage(Context context, int drawableId, float scale) {
		return loadBitmapFromIdAndScale(context, drawableId, scale);
	}

	/**
	 * Returns a copy of the bitmap in the given size; the source is left as it is.
	 */
	public static Bitmap createResizedImage(Context context, Bitmap bitmap, float newWidth, float newHeight) {
		return resizeBitmap(bitmap, newWidth, newHeight);
	}

	public static Bitmap createResizedImageNewWidth(Context context, int drawableId, float newWidth) {
		Bitmap bitmap = loadBitmapFromId(context, drawableId);
		// One factor for both sides keeps the ratio: 200x100 to width 300 gives 1.5, so the result
		// is 300x150.
		return bitmap == null ? null : scaleAndRecycle(bitmap, newWidth / bitmap.getWidth());
	}

	public static Bitmap createResizedImageNewHeight(Context context, int drawableId, float newHeight) {
		Bitmap bitmap = loadBitmapFromId(context, drawableId);
		return bitmap == null ? null : scaleAndRecycle(bitmap, newHeight / bitmap.getHeight());
	}

	public static Bitmap loadFromAsset(Context context, String assetName) {
		try {
			InputStream inputStream = context.getAssets().open(assetName);
			try {
				// decodeStream returns null for data it cannot decode; the stream is closed either
				// way.
				return BitmapFactory.decodeStream(inputStream);
			} finally {
				inputStream.close();
			}
		} catch (IOException e) {
			JuiceLogger.getInstance().exception(e);
			return null;
		}
	}

	public static Bitmap loadFromAssetAndScale(Context context, String assetName, float scale) {
		return scaleAndRecycle(loadFromAsset(context, assetName), scale);
	}

	public static Bitmap loadFromAssetAndResizedNewHeight(Context context, String assetName, float newHeight) {
		Bitmap bitmap = loadFromAsset(context, assetName);
		return bitmap == null ? null : scaleAndRecycle(bitmap, newHeight / bitmap.getHeight());
	}

	public static Bitmap loadFromFile(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * Returns the bitmap itself when it already has the size, else a scaled copy; the source is
	 * left as it is.
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, float newWidth, float newHeight) {
		// Rounded and at least 1, since createScaledBitmap rejects a zero side: a width of 0.4
		// becomes 1.
		int width = Math.max(1, Math.round(newWidth));
		int height = Math.max(1, Math.round(newHeight));
		if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
			// Here the same instance comes back, so recycling the source would also recycle the
			// result.
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * Resizes to the given height, keeping the aspect ratio.
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, float newHeight) {
		// 400x200 to height 100 gives width 200.
		return resizeBitmap(bitmap, bitmap.getWidth() * newHeight / bitmap.getHeight(), newHeight);
	}

	/**
	 * @return true if the bitmap can be drawn: not null and not recycled.
	 */
	public static boolean checkBitmap(Bitmap bitmap) {
		return bitmap != null && !bitmap.isRecycled();
	}

	public static void recycleBitmap(Bitmap bitmap) {
		// Skips null and already recycled bitmaps, so calling twice is harmless.
		if (checkBitmap(bitmap)) {
			bitmap.recycle();
		}
	}

	private static Bitmap scaleAndRecycle(Bitmap bitmap, float scale) {
		if (bitmap == null) {
			return null;
		}
		Bitmap scaled = resizeBitmap(bitmap, bitmap.getWidth() * scale, bitmap.getHeight() * scale);
		// The source is recycled only when a new bitmap was made. A same-size result is the source
		// itself and must stay usable.
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}
}
