package net.welvaren.base.listener;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import net.welvaren.base.model.BaseGUIElement;

/**
 * This listener can be added to a Base GUI Element, which can then be zoomed by the user with two
 * fingers: the element is scaled around its center by the change of the fingers' distance.
 */
public class ZoomTouchListener implements View.OnTouchListener {

	/** True while two fingers zoom the element. */
	private boolean moving = false;
	private float startDistance;
	private final RectF startActual = new RectF();
	private final BaseGUIElement element;

	public ZoomTouchListener(BaseGUIElement element) {
		this.element = element;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_POINTER_DOWN:
			// Only the second finger starts a zoom. A third one does not reset the start.
			if (event.getPointerCount() == 2) {
				startDistance = getDistance(event);
				startActual.set(element.getActual());
				// Two fingers on the same spot give distance 0, which would divide by zero below,
				// so no zoom starts.
				moving = startDistance > 0;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (moving && event.getPointerCount() >= 2) {
				// Scaled from the start, not the last move, so errors do not add up. For example,
				// fingers 100 px apart moving to 150 px scale the start rectangle by 1.5.
				float scale = getDistance(event) / startDistance;
				float halfWidth = startActual.width() * scale / 2;
				float halfHeight = startActual.height() * scale / 2;
				element.setActual(new RectF(startActual.centerX() - halfWidth, startActual.centerY() - halfHeight,
						startActual.centerX() + halfWidth, startActual.centerY() + halfHeight));
				element.postInvalidate();
			}
			break;
		// Lifting any finger ends the zoom. Two fingers must go down again to resume.
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			moving = false;
			break;
		}
		// Consumes the events only while zooming.
		return moving;
	}

	private static float getDistance(MotionEvent event) {
		// Measured between the first two pointers, even when more are down.
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}

	/**
	 * @return true while the element is zoomed, so it keeps the touches outside its area too.
	 */
	public boolean isMoving() {
		return moving;
	}
}
