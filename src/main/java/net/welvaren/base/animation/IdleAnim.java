/*
 * Only counts steps and ends the animation once the count reaches millisToWait. The value is
 * compared with steps, not elapsed milliseconds, so 30 ends it on the 30th step.
 */
package net.welvaren.base.animation;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.model.BaseGUIElement;

public class IdleAnim extends Animation {
	private long time = 0;
	
	public IdleAnim(BaseGUIElement baseGUIElement, final long millisToWait) {
		super(baseGUIElement, TYPE_CONTINOUS, 0);
		setSpeed(1);
		setAnimation(new DoAnimation() {
			
			@Override
			public void doAnimation(CustomView customView,
					BaseGUIElement baseGUIelement, Animation animation) {
				time++;
				if (time >= millisToWait) {
					setNeedAnimation(false);
				}
			}
		});
	}
}
