/*
 * Per-step callback held by an Animation; it receives the view, the element and the animation that
 * owns it.
 */
package net.welvaren.base.animation;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.model.BaseGUIElement;

public interface DoAnimation {
	public void doAnimation(CustomView customView, BaseGUIElement baseGUIelement, Animation animation);
}
