/*
 * Keeps two private bitmap stores: an LruCache keyed by string with a capacity of 8192 * 1024 in
 * its size measure, and a synchronized set of soft references to bitmaps.
 */
package net.welvaren.base.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class BitmapCache
{
	private final Set<SoftReference<Bitmap>> reusableBitmaps =
		    Collections.synchronizedSet(new HashSet<SoftReference<Bitmap>>());
	
	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(8192 * 1024) {
        @Override
        protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
        }
    };
}
