package net.welvaren.base.interfaces;

import net.welvaren.base.model.DataElement;

/** Can be registerd at an combo box element to trigger this interface, when an element was selected */
public interface ComboBoxSelectionListener {
	/**
	 * Gets the element the user picked from the combo box.
	 */
	public void elementSelected(DataElement selectedElement);
}
