/*
 * A singleton cache of shared drawing resources: paints by name, typefaces by family name and
 * style, and one lazily created MediaPlayer. Typefaces are stored per family name in a SparseArray
 * keyed by style. The family's base typeface sits under the extra key -1, and other styles are
 * derived from it on first request and cached. loadFontFromAsset() seeds a family's base entry
 * from an asset file.
 */
package net.welvaren.base.manager;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.util.SparseArray;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * A {@link ResourceManager} for managing default, constant resources used by all activities.
 * 
 */
public class ResourceManager {

	/**
	 * Sits outside the style constants, so the base typeface never collides with a cached style,
	 * including Typeface.NORMAL.
	 */
	private final int NORMAL_TYPEFACE_INDEX = -1;

	private static ResourceManager instance;

	private Map<String, SparseArray<Typeface>> typefaces;
	private Map<String, Paint> paints;

	private MediaPlayer mediaPlayer;

	private ResourceManager() {
		typefaces = new HashMap<String, SparseArray<Typeface>>();
		paints = new HashMap<String, Paint>();
	}

	public static synchronized ResourceManager getInstance() {
		if (instance == null) {
			instance = new ResourceManager();
		}
		return instance;
	}

	public void setPaint(String name, Paint paint) {
		paints.put(name, paint);
	}

	public Paint getPaint(String name) {
		// Returns null for an unknown name.
		return paints.containsKey(name) ? paints.get(name) : null;
	}

	public Typeface loadFontFromAsset(Context context, String filename) {
		Typeface tf = Typeface.createFromAsset(context.getAssets(), filename);
		// "fonts/Title.ttf" is stored under "Title"; a filename without a dot makes substring
		// throw.
		final String fontName = filename.substring(filename.lastIndexOf(File.separator) + 1, filename.lastIndexOf("."));
		insertTypeface(fontName, tf);
		return tf;
	}

	public Typeface getTypeface(String typefaceName) {
		return getTypeface(typefaceName, Typeface.NORMAL);
	}

	/**
	 * Return {@link Typeface} instance for given typeface name and style.
	 */
	public Typeface getTypeface(String typefaceName, int style) {
		SparseArray<Typeface> typefaceWithStyle = typefaces.get(typefaceName);
		if (typefaceWithStyle == null) {
			typefaceWithStyle = new SparseArray<Typeface>();
			typefaces.put(typefaceName, typefaceWithStyle);
		}
		Typeface resultTypeface = typefaceWithStyle.get(style);
		if (resultTypeface == null) {
			// First request for "serif" in BOLD: there is no base yet, so both the NORMAL and BOLD
			// typefaces are created by name, and the base is stored under -1 and BOLD under its
			// own key.
			Typeface originalTypeface = typefaceWithStyle.get(NORMAL_TYPEFACE_INDEX);
			if (originalTypeface == null) {
				originalTypeface = Typeface.create(typefaceName, Typeface.NORMAL);
				resultTypeface = Typeface.create(typefaceName, style);
				typefaceWithStyle.append(NORMAL_TYPEFACE_INDEX, originalTypeface);
			} else {
				resultTypeface = Typeface.create(originalTypeface, style);
			}
			// Later requests for this name and style return the cached object without creating
			// another.
			typefaceWithStyle.put(style, resultTypeface);
			typefaces.put(typefaceName, typefaceWithStyle);
		}
		return resultTypeface;
	}

	/**
	 * Stores nothing if the family already has an entry, for example from an earlier getTypeface()
	 * call, so the asset font is then not used as its base.
	 */
	private void insertTypeface(String name, Typeface typeface) {
		SparseArray<Typeface> typefaceWithStyle = typefaces.get(name);
		if (typefaceWithStyle == null) {
			typefaceWithStyle = new SparseArray<Typeface>();
			typefaceWithStyle.append(NORMAL_TYPEFACE_INDEX, typeface);
			typefaces.put(name, typefaceWithStyle);
		}
	}

	public MediaPlayer getMediaPlayer() {
		// One player is created on first use and returned to every caller afterwards.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		return mediaPlayer;
	}
}
