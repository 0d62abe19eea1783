package net.welvaren.base.interfaces;

/**
 * This interface listens for modifications of the content of one base gui element.
 *
 */

public interface ModifyListener {
	/**
	 * This method is called, when the registered Base GUI element is modified
	 * by the user.
	 */
	public void modified();
}
