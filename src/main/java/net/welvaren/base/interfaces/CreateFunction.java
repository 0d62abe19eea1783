package net.welvaren.base.interfaces;

import android.graphics.RectF;

import java.util.List;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.gui.view.SideMenuItem;
import net.welvaren.base.model.BaseGUIElement;

/**
 * This function is used for the side menu. If the user opens the side menu,
 * this function is called to create the navigation menu entries.
 *
 */
public interface CreateFunction {

	/**
	 * This method is called, when the side menu is opened. This method must
	 * create all the items which are displayed in the side menu.
	 *
	 * @param item the currently clicked side menu item
	 * @param customView the view which is set to open in the main view
	 * @param actualRect a pre calculated rect where all items have to be
	 * placed in. Other items which are placed outside of this rect will be
	 * overdrawn by other views or are not scrollable.
	 * @return a list of BaseGUIElements which represents the navigation menu
	 */
	@SuppressWarnings("rawtypes")
	public List<BaseGUIElement> create(SideMenuItem item, CustomView customView, RectF actualRect);
}
