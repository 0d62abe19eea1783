/*
 * Holds the state of one side-menu entry: its rectangle, height, flags, attached data and
 * elements, plus the function given when it is created.
 */
package net.welvaren.base.gui.view;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import net.welvaren.base.interfaces.CreateFunction;
import net.welvaren.base.model.BaseGUIElement;
import net.welvaren.base.util.AppleJuice;

public class SideMenuItem {
	public RectF actual;
	public float height = AppleJuice.FONT_SIZE_BIG * 1.2f;
	public boolean selected = false;
	public boolean scrollable = false;
	public Object data = null;
	public List<BaseGUIElement> elements = new ArrayList<BaseGUIElement>();
	public boolean background = false;
	public CreateFunction createFunction;

	public SideMenuItem(CreateFunction createFunction) {
		// Only createFunction is set here; every other field keeps its default.
		this.createFunction = createFunction;
	}
}
