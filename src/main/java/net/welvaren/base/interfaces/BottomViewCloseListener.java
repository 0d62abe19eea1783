package net.welvaren.base.interfaces;

/**
 * This interface can be registered to the setAndOpenBottomView method of the
 * CustomView and is then called, when the user closes the Bottom view.
 * 
 * 
 */
public interface BottomViewCloseListener {
	/**
	 * This method is called, when the user closes the Bottom view.
	 */
	public void viewClosed();
}
