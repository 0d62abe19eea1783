/*
 * Holds one drop-up menu entry: its label, the handler to run, the pressed flag and the element
 * drawn for it.
 */
package net.welvaren.base.gui.view;

import net.welvaren.base.interfaces.FunctionHandler;
import net.welvaren.base.model.BaseGUIElement;

public class DropUpMenuItem {
	public String menuText;
	public boolean selected;
	public FunctionHandler functionHandler;
	public BaseGUIElement guiElement;

	public DropUpMenuItem(String menuText, FunctionHandler functionHandler) {
		this.menuText = menuText;
		this.functionHandler = functionHandler;
		selected = false;
	}

}
