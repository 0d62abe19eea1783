/*
 * Sets up a MovingAnimation in DIRECTION_RIGHT for a draggable bitmap, with a start delay drawn
 * from min to max inclusive and a speed of 6 to 10 that outOfDisplay draws again.
 */
package net.welvaren.base.animation;

import net.welvaren.base.listener.DragListener;
import net.welvaren.base.model.BitmapRect;

public class CloudAnimation extends MovingAnimation {

	public CloudAnimation(BitmapRect bitmapRect, int min, int max) {
		super(bitmapRect, DIRECTION_RIGHT, 0);
		
		setRandomStartYPos(true);
		setStartDelayInMillis(nextInt(min, max));
		setSpeed(nextInt(6, 10));
		
		bitmapRect.addOnTouchListener(new DragListener(bitmapRect));
	}

	@Override
	public void outOfDisplay() {
		setSpeed(nextInt(6, 10));
	}
}
