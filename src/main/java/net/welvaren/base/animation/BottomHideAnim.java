/*
 * Moves an element down 2 pixels per step, mirroring each move in the animation matrix, until its
 * top edge reaches the canvas bottom.
 */
package net.welvaren.base.animation;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.model.BaseGUIElement;
import net.welvaren.base.model.BitmapRect;

public class BottomHideAnim extends Animation {

	private int delta = 1;
	
	public BottomHideAnim(BitmapRect baseGUIElement) {
		super(baseGUIElement, TYPE_CONTINOUS, 0);
		setSpeed(1);
		delta = 2;
		setAnimation(new DoAnimation() {
			
			@Override
			public void doAnimation(CustomView customView, BaseGUIElement baseGUIelement, Animation animation) {
				baseGUIelement.move(0, delta);
				
				matrix.postTranslate(0, delta);
				
				// Because the test is >=, it stops as soon as the top edge touches the bottom
				// edge.
				if (baseGUIelement.getActual().top >= customView.getCanvasRect().bottom) {
					setNeedAnimation(false);
				}
			}
		});
	}
}
