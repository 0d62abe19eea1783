/*
 * Toggles the text box's cursor visibility on each step. Because the type is optional, the
 * animation never switches itself on; instead, the isNeedAnimation override reports that it needs
 * animating only while the box is selected.
 */
package net.welvaren.base.animation;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.model.BaseGUIElement;
import net.welvaren.base.model.InputTextBox;

public class CursorAnimation extends Animation {

	public CursorAnimation(final InputTextBox inputTextBox) {
		super(inputTextBox, TYPE_OPTIONAL, 0);
		setSpeed(100);
		setAnimation(new DoAnimation() {
			
			@Override
			public void doAnimation(CustomView customView,
					BaseGUIElement baseGUIElement, Animation animation) {
				inputTextBox.changeShowCursor();
			}
		});
	}
	
	@Override
	public boolean isNeedAnimation() {
		if (baseGUIElement instanceof InputTextBox) {
			return ((InputTextBox)baseGUIElement).isSelected();
		}
		return false;
	}
}
