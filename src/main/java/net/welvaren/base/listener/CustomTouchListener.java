package net.welvaren.base.listener;

import android.view.MotionEvent;

import net.welvaren.base.gui.view.CustomView;

/**
 * This listener can be registered at any Base GUI Element, to handle an
 * addtional action after this element was touched. See GeneralListener for a
 * non-MVP listener.
 * 
 * 
 */
public interface CustomTouchListener {
	/**
	 * This method is called, when the attached Base GUI Element is touched.
	 * 
	 * @param source always has a value. it is the custom view containing the
	 *            touched element.
	 * @param event always has a value. The event is the MotionEvent of the
	 *            touch event.
	 */
	public void handleOnTouch(CustomView source, MotionEvent event);
}
