/*
 * Pulses an element's scale in phases. It grows from startScale past endScale, then beats between
 * 0.80 and 1.10, and after every two beats fades alpha by 3 per step for 36 steps before beating
 * again. Once alpha is zero or below, the animation ends and a posted task removes the element
 * from the view.
 */
package net.welvaren.base.animation;

import android.graphics.Bitmap;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.model.BaseGUIElement;
import net.welvaren.base.model.BitmapRect;

public class HeartAnimation extends Animation {

	private float sx = 0.01f;
	private float sy = 0.01f;
	private int phase = 0;
	private int phase1Number = 0;
	private int doNothing = 0;
	
	public HeartAnimation(final BitmapRect baseGUIElement, final Bitmap original, final float startScale, final float endScale) {
		super(baseGUIElement, TYPE_CONTINOUS, 0);
		setSpeed(1);
		sx = startScale;
		sy = startScale;
		setAnimation(new DoAnimation() {
			
			@Override
			public void doAnimation(final CustomView customView, final BaseGUIElement baseGUIElement, Animation animation) {
				if (baseGUIElement.getAlpha() <= 0) {
					setNeedAnimation(false);
					customView.post(new Runnable() {
						
						@Override
						public void run() {
							customView.removeObjectToDraw(baseGUIElement);
						}
					});
				}
				
				// increase size up to end scale
				if (phase == 0) {
					if (sx <= endScale) {
						// setScale replaces the whole matrix on each step, so any earlier
						// transform on it is dropped.
						baseGUIElement.getMatrix().setScale(sx, sy);
						sx += 0.01;
						sy += 0.01;
				    
						baseGUIElement.setNeedDraw(true);
					} else {
						phase = 1;
					}
				} else if (phase == 1) {
					sx -= 0.01;
					sy -= 0.01;
					baseGUIElement.getMatrix().setScale(sx, sy);

					if (sx <= 0.80) {
						phase1Number++;
						phase = 2;
					}
				} else if (phase == 2) {
					sx += 0.02;
					sy += 0.02;	
					baseGUIElement.getMatrix().setScale(sx, sy);
					
					if (sx >= 1.10) {
						phase = 1;
						// Each fade cycle removes 108 alpha, so starting from 255 alpha falls to
						// 147, then 39, and crosses zero during the third fade.
						if (phase1Number == 2) {
							phase1Number = 0;
							phase = 3;
						}
					}

				} else if (phase == 3) {
					baseGUIElement.setAlpha(baseGUIElement.getAlpha() - 3);
					doNothing++;
					if (doNothing > 35) {
						doNothing = 0;
						phase = 1;
					}
				}
			}
		});
	}

}
