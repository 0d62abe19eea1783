/*
 * Slides an element up by delta (2) pixels per step and records each shift in the shared matrix.
 * It stops once the total climb, dy, reaches the element's current height.
 */
package net.welvaren.base.animation;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.model.BaseGUIElement;
import net.welvaren.base.model.BitmapRect;

public class BottomFadeAnim extends Animation {

	private int dy = 0;
	private int delta = 1;
	
	public BottomFadeAnim(BitmapRect baseGUIElement) {
		super(baseGUIElement, TYPE_CONTINOUS, 0);
		setSpeed(2);
		delta = 2;
		setAnimation(new DoAnimation() {
			
			@Override
			public void doAnimation(CustomView customView, BaseGUIElement baseGUIelement, Animation animation) {
baseGUIelement.move(0, - delta);
				
				matrix.postTranslate(0, -delta);
				dy += delta;
				// For an element 50 pixels high, dy reaches 50 and the animation stops on the 25th
				// step.
				if (dy >= baseGUIelement.getActual().height()) {
					setNeedAnimation(false);
				}
			}
		});
	}
}
