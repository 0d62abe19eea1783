/*
 * Callback whose one method, beforeDraw, is handed the Canvas to draw on.
 */
package net.welvaren.base.interfaces;

import android.graphics.Canvas;

public interface BeforeDrawFunction {
	public void beforeDraw(Canvas canvas);
}
