package net.welvaren.base.listener;

import android.view.MotionEvent;
import android.view.View;

import net.welvaren.base.animation.Animation;
import net.welvaren.base.interfaces.FunctionCallback;
import net.welvaren.base.model.BaseGUIElement;
import net.welvaren.base.util.AppleJuice;
import net.welvaren.base.util.MathUtil;

/**
 * This listener can be added to a Base GUI Element, which must be also dragged
 * by the user.
 * 
 * 
 */
public class DragListener implements View.OnTouchListener {

	/**
	 * True if the user is currently dragging the element, false
	 * when not.
	 */
	private boolean drag = false;
	/**
	 * Indicates Whether the user is currently pressing the screen or not.
	 * Important for drag (as long as somebody hold the finger on the screen, a
	 * drag event can start)
	 */
	private boolean down = false;
	/** When true, the event handler handles drag events */
	private boolean needHandleDrag = true;
	
	/** Delta x and y press point-to-top-left-corner of the element (for dragging event) */
	private float deltaX, deltaY;	
	
	private BaseGUIElement element;
	
	private Animation animation;

	/**
	 * Called when a drag of the element ends.
	 */
	private FunctionCallback dragEndListener;
	/**
	 * Called when the element is pressed and no drag is running yet.
	 */
	private FunctionCallback dragStartListener;

	/**
	 * Called before every touch event is handled.
	 */
	private FunctionCallback checkBeforeDragListener;

	/**
	 * Creates an instance of this listener.
	 * 
	 * @param element which must be dragable.
	 */
	public DragListener(BaseGUIElement element) {
		this.element = element;
		// The animation is read once here. An animation that is set on the element later is not
		// paused during drags.
		animation = element.getAnimation();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Runs on every event, even when drag handling is turned off.
		if (checkBeforeDragListener != null) {
			checkBeforeDragListener.handleCallback(0, "", null);
		}
		if (this.needHandleDrag) {
			// Masking the action makes secondary-pointer events fall into the same cases as
			// single-pointer ones.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
				// The end callback fires only if a drag actually started, so a plain tap never
				// reports a drag end.
				if (drag) {
					if (dragEndListener != null) {
						dragEndListener.handleCallback(0, "", null);
					}
				}
				drag = false;
				down = false;
				if (animation != null) {
					// The animation is resumed on release after being paused on press.
					animation.setNeedAnimation(true);
				}
				break;
			case MotionEvent.ACTION_DOWN: 
				// Stores where the finger grabbed the element, so that during a move the element
				// keeps the same offset under the finger.
				deltaX = event.getX() - element.getActual().left;
				deltaY = event.getY() - element.getActual().top;
				if (animation != null) {
					animation.setNeedAnimation(false);
				}
				// The start callback fires on every press while no drag is running, before any
				// movement happens.
				if (drag == false) {
					if (dragStartListener != null) {
						dragStartListener.handleCallback(0, "", null);
					}
				}
				down = true;
				break;
			case MotionEvent.ACTION_MOVE:
				float diffX = event.getX() - deltaX - element.getActual().left;
				float diffY = event.getY() - deltaY - element.getActual().top;
				if (!drag) {
					// drag not started, but pressed
					if (down) {
						// The drag only begins once the finger has moved TOUCH_SLOP on either axis
						// while it is down.
						if (Math.abs(diffX) >= AppleJuice.TOUCH_SLOP || Math.abs(diffY) >= AppleJuice.TOUCH_SLOP) {
							drag = true;
						}
					}
				}

				if (drag) {
					// Moves the element so that the grab offset is kept, then asks for a redraw.
					MathUtil.SetXY(element, (int)(event.getX() - deltaX),
							(int)(event.getY() - deltaY));
					element.postInvalidate();
				}
				break;
			}
			// Returns true only while dragging, so taps still reach other handlers.
			return drag;
		}
		return false;
	}

	/**
	 * @return True if the base gui element is currently dragged.
	 */
	public boolean isDrag() {
		return drag;
	}

	/**
	 * @return can return the drag end event listener
	 */
	public FunctionCallback getDragEndListener() {
		return dragEndListener;
	}

	/**
	 * Set an dragEndListener, which is fired, when the drag event is finished
	 * 
	 * @param dragEndListener
	 */
	public void setDragEndListener(FunctionCallback dragEndListener) {
		this.dragEndListener = dragEndListener;
	}

	public FunctionCallback getDragStartListener() {
		return dragStartListener;
	}

	public void setDragStartListener(FunctionCallback dragStartListener) {
		this.dragStartListener = dragStartListener;
	}

	/**
	 * @return true if touch events are handled as drag events.
	 */
	public boolean isNeedHandleDrag() {
		return needHandleDrag;
	}

	/**
	 * @param needHandleDrag Standard: true; If true, touch events are handled
	 *            as drag events.
	 */
	public void setNeedHandleDrag(boolean needHandleDrag) {
		this.needHandleDrag = needHandleDrag;
	}

	public FunctionCallback getCheckBeforeDragListener() {
		return checkBeforeDragListener;
	}

	public void setCheckBeforeDragListener(FunctionCallback checkBeforeDragListener) {
		this.checkBeforeDragListener = checkBeforeDragListener;
	}
}
