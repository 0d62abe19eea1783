/*
 * Moves an element right 2 pixels per step, mirrored in the animation matrix, and ends once its
 * left edge has passed the canvas's right edge.
 */
package net.welvaren.base.animation;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.model.BaseGUIElement;
import net.welvaren.base.model.BitmapRect;

public class CenterLeftRightAnim extends Animation {

	private int delta = 1;
	
	public CenterLeftRightAnim(BitmapRect baseGUIElement) {
		super(baseGUIElement, TYPE_CONTINOUS, 0);
		setSpeed(2);
		delta = 2;
		setAnimation(new DoAnimation() {
			
			@Override
			public void doAnimation(CustomView customView, BaseGUIElement baseGUIElement, Animation animation) {
				baseGUIElement.move(delta, 0);
				
				matrix.postTranslate(delta, 0);
				
				// The test is a strict >, so a left edge exactly equal to the right edge takes one
				// more step.
				if (baseGUIElement.getActual().left > customView.getCanvasRect().right) {
					setNeedAnimation(false);
				}
			}
		});
	}
}
