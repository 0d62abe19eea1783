/*
 * Listener whose one method gets a boolean flag for whether the keyboard is visible.
 */
package net.welvaren.base.interfaces;

public interface KeyboardVisibleListener {
	public void keyboardVisibilityChanged(boolean visible);
}
