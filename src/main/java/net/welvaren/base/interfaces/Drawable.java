/*
 * Callback whose one draw method gets a Canvas together with a BaseGUIElement.
 */
package net.welvaren.base.interfaces;

import android.graphics.Canvas;

import net.welvaren.base.model.BaseGUIElement;

public interface Drawable {
	public void draw(Canvas canvas, BaseGUIElement baseGUIElement);
}
