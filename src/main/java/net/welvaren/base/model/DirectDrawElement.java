/*
 * A GUI element whose drawing is handed to a pluggable Drawable, which receives the canvas and
 * this element.
 */
package net.welvaren.base.model;

import android.graphics.Canvas;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.interfaces.Drawable;

public class DirectDrawElement extends BaseGUIElement
{
	protected Drawable drawable;

	public DirectDrawElement(CustomView _parent)
	{
		super(_parent);
	}

	@Override
	public void drawFunc(Canvas canvas)
	{
		if(this.drawable != null)
		{
			this.drawable.draw(canvas, this);
		}
	}
	
	/**
	 * With a null drawable, drawFunc draws nothing.
	 */
	public void setDrawable(Drawable _drawable)
	{
		this.drawable = _drawable;
	}
}
