/*
 * Raises the element's alpha by one per step and ends the animation when alpha equals 255.
 */
package net.welvaren.base.animation;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.model.BaseGUIElement;

public class FadeInAnimation extends Animation {
	
	public FadeInAnimation(BaseGUIElement baseGUIElement) {
		super(baseGUIElement, TYPE_CONTINOUS, 0);
		setSpeed(1);
		setAnimation(new DoAnimation() {
			
			@Override
			public void doAnimation(CustomView customView,
					BaseGUIElement baseGUIElement, Animation animation) {
				int alpha = baseGUIElement.getAlpha();
				alpha++;
				
				baseGUIElement.setAlpha(alpha);
				
				// Only an alpha of exactly 255 ends it; starting from 0, that takes 255 steps.
				if (alpha == 255) {
					setNeedAnimation(false);
				}
			}
		});
	}
}
