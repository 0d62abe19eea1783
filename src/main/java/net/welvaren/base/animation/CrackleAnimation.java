/*
 * Bounces an element between top and bottom at 2 pixels per step, rotating it by an angle that
 * grows on randomly chosen steps. Going up, the speed rises each time the distance travelled
 * passes the threshold fd, which then grows by half. At the top the speed jumps to 5; going down,
 * it falls (never below 1) as fd grows by a quarter. The number of bottom arrivals is counted, and
 * reaching crackleTarget ends the animation.
 */
package net.welvaren.base.animation;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.model.BaseGUIElement;
import net.welvaren.base.model.BitmapRect;

public class CrackleAnimation extends Animation {

	private boolean up = true;
	private int delta = 0;
	private float fd = 0;
	private int dy = 2;
	private int crackleNumber = 0;
	private int rot = 0;
	
	public CrackleAnimation(BitmapRect baseGUIElement, final int top, final int bottom, final int crackleTarget) {
		super(baseGUIElement, TYPE_CONTINOUS, 0);
		setSpeed(1);
		// This uses integer division: with top 0, bottom 200 and a 50-pixel bitmap, fd is 75, so
		// the first speed rise comes when delta reaches 76.
		fd = (bottom - top - baseGUIElement.getBitmap().getHeight()) / 2;
		
		setAnimation(new DoAnimation() {
			
			@Override
			public void doAnimation(CustomView customView,
					BaseGUIElement baseGUIElement, Animation animation) {
				int dir = customView.nextInt(0, 1);
				if (dir == 1) {
					rot++;
					if (rot > 360) {
						rot = 0;
					}
				}
				
				if (up) {
					baseGUIElement.move(0,  -dy);
					delta += dy;
					
					baseGUIElement.getMatrix().postRotate(rot, baseGUIElement.getCenterX(), baseGUIElement.getCenterY());

					matrix.postTranslate(0, -dy);
					
					if (baseGUIElement.getActual().top <= top) {
						up = false;
						
						fd = bottom - top - baseGUIElement.getActual().height() / 4f;
						
						delta = 0;
						setSpeed(5);
					}
					
					if (delta >= fd) {
						setSpeed(getSpeed() + 1);
						fd = fd + fd / 2f;
					}
				} else {
					baseGUIElement.move(0,  dy);
					
					baseGUIElement.getMatrix().postRotate(rot, baseGUIElement.getCenterX(), baseGUIElement.getCenterY());
					
					delta += dy;
					matrix.postTranslate(0, dy);
					
					if (baseGUIElement.getActual().bottom >= bottom) {
						up = true;
						
						fd = (bottom - top - baseGUIElement.getActual().height()) / 2f;
						
						delta = 0;
						
						setSpeed(1);
						
						crackleNumber++;
						
						// Trips are counted at the bottom, so a crackleTarget of 1 stops at the
						// first return to the bottom.
						if (crackleNumber >= crackleTarget) {
							setNeedAnimation(false);
						}
					}
					
					if (Math.abs(delta) >= fd) {
						if (speed > 1) {
							setSpeed(getSpeed() - 1);
						}
						fd = fd + fd / 4f;
					}
				}
			}
		});
	}
}
