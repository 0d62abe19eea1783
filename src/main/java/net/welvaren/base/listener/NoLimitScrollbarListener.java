package net.welvaren.base.listener;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import net.welvaren.base.util.AppleJuice;

/**
 * Touch listener which scrolls a matrix along one axis within the given
 * bounds.
 */
public class NoLimitScrollbarListener implements View.OnTouchListener {

	private Matrix scrollMatrix;

	private PointF start = new PointF();

	private float maxDelta,minDelta;
	
	/** True if drag event is handled. */
	private boolean drag = false;

	/**
	 * True if the finger press the screen. false if the finger is only hover
	 * above it or touch event is finished.
	 */
	private boolean down = false;

	private boolean vertical;

	private View viewToRedraw;

	/**
	 * actual is the current scroll offset and oldActual is the offset when the gesture started. A
	 * move adds the finger delta to oldActual.
	 */
	private float actual;
	private float oldActual;

	public NoLimitScrollbarListener(Matrix scrollMatrix, float maxDelta, float minDelta, boolean vertical) {
		this.maxDelta = maxDelta;
		this.minDelta = minDelta;
		this.scrollMatrix = scrollMatrix;
		this.vertical = vertical;
		actual = 0;
	}

	/**
	 * @return the maximum value which the element can be scrolled.
	 */
	public float getMaxDelta() {
		return maxDelta;
	}

	/**
	 * @return the minimum value when the element can be scrolled.
	 */
	public float getMinDelta() {
		return minDelta;
	}

	/**
	 * Please only use this method, if you want to set a new scroll value.
	 * DON'T USE THE scrollMatrix.setTranslate method in this point, because
	 * then the scroll value from here and from the scroll matrix differ, which
	 * is obviously false.
	 * 
	 * @param dx Required value for the x-axis.
	 * @param dy Required value for the y-axis.
	 */
	public void setTranslate(float dx, float dy) {
		if (vertical) {
			// Stores the negated translation so that it matches the sign used in onTouch. Keeping
			// actual and the matrix in step is why this method must be used.
			actual = -dy;
		} else {
			actual = -dx;
		}
		oldActual = actual;
		scrollMatrix.setTranslate(dx, dy);
	}

	/**
	 * Scrolls to the maximum delta.
	 */
	public void scrollToMax() {
		if (vertical) {
			actual = maxDelta;
		} else {
			actual = maxDelta;
		}
		oldActual = actual;
		if (vertical) {
			scrollMatrix.setTranslate(0, -actual);
		} else {
			scrollMatrix.setTranslate(-actual, 0);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// For simple single finger touch click events, this switch picks up the
		// event and
		// routes it to the correct section of code.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Single finger touch only
			start.set(event.getX(), event.getY());
			oldActual = actual;
			down = true;
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			// User lifts finger, so reset the variables
			drag = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float newValue = 0;
			if (down) {
				if (vertical) {
					newValue = event.getY() - start.y;
				} else {
					newValue = event.getX() - start.x;
				}
				// Movement below TOUCH_SLOP along the scroll axis is not treated as a drag, so
				// taps pass through.
				if (Math.abs(newValue) >= AppleJuice.TOUCH_SLOP) {
					drag = true;
				}
			}

			if (drag) {
				// The user moved the finger over the bottom
				if (vertical) {
					newValue = event.getY() - start.y;
				} else {
					newValue = event.getX() - start.x;
				}
				float temp = oldActual + newValue;
				// A new offset is applied only if it lies between maxDelta and minDelta. Moves
				// past a bound are ignored and the last valid offset is kept.
				if (temp >= maxDelta && (temp <= minDelta)) {
					actual = temp;
					if (vertical) {
						scrollMatrix.setTranslate(0, -actual);
					} else {
						scrollMatrix.setTranslate(-actual, 0);
					}
					if (viewToRedraw != null) {
						// Redraws only happen when a view has been set.
						viewToRedraw.postInvalidate();
					}
				}
			}
			break;
		}

		// Indicate event was handled
		return drag;
	}

	/**
	 * @return if the user moves the element.
	 */
	public boolean isDrag() {
		return drag;
	}

	/**
	 * Return the top position of this element.
	 */
	public float getTopDY() {
		return maxDelta;
	}

	/**
	 * Set the new top position of the element.
	 */
	public void setTopDY(int topDY) {
		// Moves the maxDelta bound, so getMaxDelta and the range check in onTouch change as well.
		this.maxDelta = topDY;
	}

	/**
	 * @return the viewToRedraw
	 */
	public View getViewToRedraw() {
		return viewToRedraw;
	}

	/**
	 * @param viewToRedraw the viewToRedraw to set
	 */
	public void setViewToRedraw(View viewToRedraw) {
		this.viewToRedraw = viewToRedraw;
	}
}
