package net.welvaren.base.listener;

/**
 * This listener can be registered at any Base GUI Element, to handle an
 * addtional action after this element was touched. This listener is a
 * non-MVP listener, therefore not CustomTouchListener has to be implemented.
 * 
 * 
 */
public interface GeneralListener {
	/**
	 * This method should be called anywhere ;-). But JUST manually and NEVER by
	 * any Base GUI Element.
	 */
	public void handleEvent();
}
