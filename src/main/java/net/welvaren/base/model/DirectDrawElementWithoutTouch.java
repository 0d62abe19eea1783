/*
 * A DirectDrawElement that turns off touch checking when it is created.
 */
package net.welvaren.base.model;

import net.welvaren.base.gui.view.CustomView;

public class DirectDrawElementWithoutTouch extends DirectDrawElement
{
	public DirectDrawElementWithoutTouch(CustomView _parent)
	{
		super(_parent);
		this.setCheckTouch(false);
	}
}
