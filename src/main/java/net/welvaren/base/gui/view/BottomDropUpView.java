package net.welvaren.base.gui.view;

import android.content.Context;

import net.welvaren.base.model.BaseGUIElement;

/**
 * DropUpViews pop up from the bottom of the screen and disappear if required.
 * Contents can migrate to bottom and after pop up process is done show created
 * animation objects. To close it after open, call closeBottomView of the
 * parent CustomView.
 */
public abstract class BottomDropUpView extends BottomView {

	/**
	 * Instantiates a new bottom drop up view.
	 * 
	 * @param context
	 *            the context
	 */
	public BottomDropUpView(Context context) {
		// No content is built here; subclasses build it later via createContent.
		super(context);
	}

	/**
	 * Gets the max height that will be used if not filled parent. Don't set it
	 * too low so that screen can be placed right.
	 * 
	 * @return the max height
	 */
	public abstract int getMaxHeight();

	/**
	 * Creates the bottom element.
	 * 
	 * @param parentView
	 *            the parent view
	 * @return the base gui element
	 */
	public abstract BaseGUIElement createBottomElement(CustomView parentView);
}
