/*
 * Plays a GifRect iterationNumber times with pauses between plays, counting animation steps rather
 * than time, and does nothing until startAnimator is called. A play lasts until the step count
 * passes the GIF duration divided by the main animation time; a pause lasts until it passes
 * sleepTimeInMillis divided by that same value.
 */
package net.welvaren.base.animation;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.manager.PreferenceManager;
import net.welvaren.base.model.BaseGUIElement;
import net.welvaren.base.model.GifRect;

public class GifAnimator extends Animation {
	private int actualIteration = 0;
	private long animNumber = 0;
	private boolean animatorStarted = false;
	private boolean gifAnimating = false;
	private boolean sleeping = false;
	
	public GifAnimator(final GifRect gifRect, final int iterationNumber, final int sleepTimeInMillis) {
		super(gifRect, TYPE_CONTINOUS, 0);
		setSpeed(1);
		setAnimation(new DoAnimation() {
			
			@Override
			public void doAnimation(CustomView customView, BaseGUIElement baseGUIelement, Animation animation) {
				if (animatorStarted) {
					animNumber++;
					
					if (!sleeping) {
						if (!gifAnimating) {
							gifRect.startAnim();
							gifAnimating = true;
						}
					
						// With a duration of 1000 ms and a main animation time of 50, the limit is
						// 20, so the play stops on step 21.
						if (gifAnimating && animNumber > gifRect.getDuration() / PreferenceManager.getInstance().getMainAnimTime()) {
							gifRect.stopAnim();
							gifAnimating = false;
							animNumber = 0;
							actualIteration++;
							sleeping = true;
						}
					} else {
						// This is checked only while sleeping, so with iterationNumber 3 the
						// animation ends on the first pause step after the third play.
						if (actualIteration >= iterationNumber) {
							setNeedAnimation(false);
						}
						
						if (animNumber > sleepTimeInMillis / PreferenceManager.getInstance().getMainAnimTime()) {
							animNumber = 0;
							sleeping = false;
						}
					}
				}
			}
		});
	}
	
	public void startAnimator() {
		animatorStarted = true;
	}
}
