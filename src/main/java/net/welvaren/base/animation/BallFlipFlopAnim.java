/*
 * Rolls an element back and forth between two x borders at one pixel per step, rotating its matrix
 * about its centre. The direction flips at each border. Each arrival at the left border counts as
 * one flip, and the animation ends once that count exceeds flipNumber.
 */
package net.welvaren.base.animation;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.model.BaseGUIElement;
import net.welvaren.base.model.BitmapRect;

public class BallFlipFlopAnim extends Animation {

	private int actualFlipNumber = 0;
	private boolean rightDir = false;
	private int rot = 0;
	
	public BallFlipFlopAnim(final BitmapRect baseGUIElement, final int leftBorder, final int rightBorder, final int flipNumber) {
		super(baseGUIElement, TYPE_CONTINOUS, 0);
		setSpeed(1);
		
		setAnimation(new DoAnimation() {
			
			@Override
			public void doAnimation(CustomView customView, BaseGUIElement baseGUIelement, Animation animation) {
				if (rightDir) {
					// rot wraps within 0..360 in both directions. postRotate stacks the current
					// angle onto the element's existing matrix each step rather than replacing it.
					rot++;
					if (rot > 360) {
						rot = 0;
					}
					
					baseGUIelement.move(1, 0);
					matrix.postTranslate(1, 0);
					
					baseGUIelement.getMatrix().postRotate(rot, baseGUIelement.getCenterX(), baseGUIelement.getCenterY());
					
					if (baseGUIelement.getActual().right >= rightBorder) {
						rightDir = false;
					}
				} else {
					rot--;
					if (rot < 0) {
						rot = 360;
					}
					
					baseGUIelement.move(-1, 0);
					matrix.postTranslate(-1, 0);
					
					baseGUIelement.getMatrix().postRotate(rot, baseGUIelement.getCenterX(), baseGUIelement.getCenterY());
					
					if (baseGUIelement.getActual().left <= leftBorder) {
						rightDir = true;
						actualFlipNumber++;
						// Since the count is checked after it rises, a flipNumber of 2 stops the
						// animation at the third arrival at the left border.
						if (actualFlipNumber > flipNumber) {
							setNeedAnimation(false);
						}
					}
				}
			}
		});
		
	}
}
