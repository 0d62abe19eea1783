/*
 * Lowers the element's alpha by d per step and ends the animation once alpha is zero or below.
 */
package net.welvaren.base.animation;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.model.BaseGUIElement;

public class FadeOutAnimation extends Animation {
	
	public FadeOutAnimation(BaseGUIElement baseGUIElement, final int d) {
		super(baseGUIElement, TYPE_CONTINOUS, 0);
		setSpeed(1);
		setAnimation(new DoAnimation() {
			
			@Override
			public void doAnimation(CustomView customView,
					BaseGUIElement baseGUIElement, Animation animation) {
				int alpha = baseGUIElement.getAlpha();
				
				alpha -= d;
				
				baseGUIElement.setAlpha(alpha);
				
				// With d of 10 and a start of 255, it ends on the 26th step at -5, and that
				// negative value has already been passed to setAlpha.
				if (alpha <= 0) {
					setNeedAnimation(false);
				}
			}
		});
	}
}
