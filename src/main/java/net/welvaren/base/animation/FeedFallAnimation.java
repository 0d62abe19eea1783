/*
 * Drops an element 2 pixels per step, mirrored in the animation matrix. Once its top edge is below
 * the canvas bottom, it ends the animation and closes the element.
 */
package net.welvaren.base.animation;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.model.BaseGUIElement;

public class FeedFallAnimation extends Animation {
	
	public FeedFallAnimation(final BaseGUIElement baseGUIElement) {
		super(baseGUIElement, TYPE_CONTINOUS, 0);
		setSpeed(1);
		setAnimation(new DoAnimation() {
			
			@Override
			public void doAnimation(CustomView customView,
					final BaseGUIElement baseGUIElement, Animation animation) {
				baseGUIElement.move(0, 2);
				
				matrix.postTranslate(0, 2);
				
				if (baseGUIElement.getActual().top > customView.getCanvasRect().bottom) {
					setNeedAnimation(false);
					// close is posted through the view, so it runs later instead of inside the
					// current animation step.
					customView.post(new Runnable() {
						
						@Override
						public void run() {
							baseGUIElement.close();
						}
					});
				}
			}
		});
	}
}
