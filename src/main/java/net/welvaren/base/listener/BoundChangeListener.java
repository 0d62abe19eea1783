/*
 * Listener given both the old and the new RectF bound when a bound changes.
 */
package net.welvaren.base.listener;

import android.graphics.RectF;

public interface BoundChangeListener {
	public void boundChanged(RectF oldBound, RectF newBound);
}
