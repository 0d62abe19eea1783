package net.welvaren.base.interfaces;

import android.graphics.Rect;

/**
 * A layout handler is set in a base gui element and is called before the
 * base gui element is drawn to set in on a specific location. 
 *
 */
public interface BaseLayoutHandler {
	/**
	 * This method is called while the base gui element is 
	 * layouted.
	 *
	 * @param canvasRect the rect, which can be used while this element is
	 * layouted.
	 */
	public void handleOnLayout(Rect canvasRect);
}
