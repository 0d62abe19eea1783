/*
 * Turns touch drags and flings into vertical and horizontal scroll offsets. The offsets are read
 * back from two matrices that are handed to NoLimitScrollbarListener objects when those are built.
 * dispatchTouchEvent picks one axis per gesture from the first move, then forwards events to the
 * matching listener and to a gesture detector for flings. A fling or a tab snap sets a target, and
 * a timer thread steps the chosen axis toward it every 50 ms, posting redraws and firing the
 * start, in-progress and end listeners. Elements registered as scrollable shift their original
 * position by the current offset before each draw.
 */
package net.welvaren.base.gui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.welvaren.base.interfaces.BeforeDrawFunction;
import net.welvaren.base.interfaces.FunctionCallback;
import net.welvaren.base.listener.GeneralListener;
import net.welvaren.base.listener.NoLimitScrollbarListener;
import net.welvaren.base.model.BaseGUIElement;
import net.welvaren.base.util.AppleJuice;
import net.welvaren.base.util.JuiceLogger;
import net.welvaren.base.util.MathUtil;

/**
 * Basis ScrollView.
 * By default the only THE_LAST bottom Element will make the ScrollView scrollable.
 * 
 */
public class ScrollView extends CustomView {
	// //////////////////////////////////////////////////////
	// Protected Variables
	// //////////////////////////////////////////////////////
	/** An(other) flag to enable/disable the scroll. */
	protected boolean needScroll = true;

	/* THE SCROLL VARIABLES */

	/** the vertical scroll. */
	protected NoLimitScrollbarListener verticalScroll;

	/** The horizontal scroll. */
	protected NoLimitScrollbarListener horizontalScroll;

	/**
	 * Matrix handed to verticalScroll; its Y translation is what getScrollValueY returns. Each
	 * vertical reset replaces it with a new identity matrix, so the offset starts from zero again
	 * unless it is restored.
	 */
	private Matrix verticalMatrix;

	private Matrix horizontalMatrix;

	/**
	 * When set, the animation timer invalidates this view instead of the ScrollView itself;
	 * setViewToRedraw also passes it on to both scroll listeners.
	 */
	private CustomView viewToRedraw;

	/**
	 * This value increased if more element need to scroll available.
	 */
	private int scrollDelta = 0;
	
	/**
	 * Last element count given to resetScroll or resetScrollAndRestoreValues; resetScroll(float)
	 * leaves it unchanged.
	 */
	protected int elementNumber = 0;

	/** A flag to enable Kinetic scroll. (<- fling gesture) */
	protected boolean needKineticScroll = true;

	/**
	 * True while the timer animates toward targetScroll. scrollToTarget sets it; it is cleared
	 * when the chosen axis is within 1 px of its target, or when an ACTION_DOWN interrupts the
	 * animation.
	 */
	private boolean needScrollAnim = false;

	/**
	 * Held by the timer thread while it reads targetScroll and computes a step.
	 */
	private Object targetScrollLock = new Object();
	
	/**
	 * Destination offsets in scroll-value units; only the axis picked by scrollToVertical is
	 * animated toward its coordinate.
	 */
	private PointF targetScroll = new PointF();

	/**
	 * Position of the last accepted ACTION_DOWN. It is used for the slop test on ACTION_UP, for
	 * the axis choice on the first ACTION_MOVE and for the swipe direction when snapping to tabs.
	 */
	protected PointF touchDownPos = new PointF();

	/**
	 * Set once per gesture, on the first move where both X and Y have changed; reset to 0 on each
	 * accepted ACTION_DOWN.
	 */
	private int moveDirection = 0; // 1 = Vertical, -1 Horizontal, 0 nothing
	
	/**
	 * Direction that was current before the latest ACTION_DOWN reset it; on ACTION_UP, a negative
	 * value here or in moveDirection sends the gesture to tab snapping.
	 */
	private int lastDownMoveDirection = 0;

	/**
	 * True when the latest ACTION_DOWN interrupted a running animation; it keeps isScrolling true
	 * until ACTION_UP.
	 */
	private boolean lastDownScrolling = false;

	/**
	 * Axis the timer animates: true moves verticalScroll toward targetScroll.y, false moves
	 * horizontalScroll toward targetScroll.x.
	 */
	protected boolean scrollToVertical;

	/**
	 * Runs the animation task scheduled in the constructor; destroy cancels it and sets it to
	 * null.
	 */
	private Timer scrollAnimator = new Timer();

	/**
	 * True between an accepted ACTION_DOWN and ACTION_UP; the start and in-progress listeners fire
	 * on moves only while it is set.
	 */
	private boolean touchDown = false;

	/**
	 * Horizontal scroll values that act as snap points; any entry makes isTabFolder true.
	 * handleHorizontalScrollEndPoints reads them in ascending order: with [0, 400, 800] and X at
	 * 400, a left swipe targets 800 and a right swipe targets 0.
	 */
	public List<Integer> horizontalScrollEndPoints = new ArrayList<Integer>();

	/**
	 * Gets touch events only while needKineticScroll is set, and reports flings to
	 * simpleOnGestureListener.
	 */
	private GestureDetectorCompat gestureDetector;

	GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true from onDown lets GestureDetector keep tracking the gesture, so
			// onFling can fire later.
			return true;
		}

		@Override
		public boolean onFling(MotionEvent event1, MotionEvent event2,
				float velocityX, float velocityY) {
			boolean result = false;
			try {
				float diffY = event2.getY() - event1.getY();
				float diffX = event2.getX() - event1.getX();
				float absDiffX = Math.abs(diffX);
				float absDiffY = Math.abs(diffY);
				float absVX = Math.abs(velocityX);
				float absVY = Math.abs(velocityY);
				// Because && binds tighter than ||, each distance is paired with its own velocity:
				// one axis must travel more than 50 px at more than 1000 px/s.
				if (absDiffX > 50 && absVX > 1000 || absDiffY > 50
						&& absVY > 1000) {
					float tempx;
					if (velocityX < 0) {
						// The offset moves by velocity/600 times the travel. For velocityX -1200
						// and diffX -100 that is (-2) * (-100) = +200, so a left swipe raises the
						// scroll value; the mirrored right swipe lowers it by 200.
						tempx = getScrollValueX() + velocityX / 600 * diffX;
					} else {
						tempx = getScrollValueX() - velocityX / 600 * diffX;
					}
					float tempy;
					if (velocityY < 0) {
						tempy = getScrollValueY() + velocityY / 600 * diffY;
					} else {
						tempy = getScrollValueY() - velocityY / 600 * diffY;
					}

					// Scroll values are zero or positive, because getMaxDelta() is a non-positive
					// limit. The clamp keeps the target between 0 and -getMaxDelta().
					if (tempx < 0) {
						tempx = 0;
					} else if (tempx > -horizontalScroll.getMaxDelta()) {
						tempx = -horizontalScroll.getMaxDelta();
					}

					if (tempy < 0) {
						tempy = 0;
					} else if (tempy > -verticalScroll.getMaxDelta()) {
						tempy = -verticalScroll.getMaxDelta();
					}

					// On a TabFolder a horizontal fling snaps to the next end
					// point instead of scrolling freely
					if (horizontalScrollEndPoints.size() > 0
							&& absDiffX > absDiffY) {
						// Swiping left (diffX < 0) snaps forward to the next larger end point.
						handleHorizontalScrollEndPoints(diffX < 0);
					} else {
						// Only the dominant axis is animated; when the X and Y travel are equal,
						// the horizontal axis is used.
						scrollToTarget(tempx, tempy, absDiffY > absDiffX);
					}

					result = true;
				}
			} catch (Exception e) {
				// Any exception is logged, and the fling is reported as not handled.
				JuiceLogger.getInstance().exception(e);
			}
			return result;
		}
	};

	// Listeners
	private List<GeneralListener> scrollEndListeners = new ArrayList<GeneralListener>();

	private List<GeneralListener> scrollStartListeners = new ArrayList<GeneralListener>();
	
	private List<GeneralListener> scrollInProgressListeners = new ArrayList<GeneralListener>();

	private List<FunctionCallback> horizontalEndPointListeners = new ArrayList<FunctionCallback>();

	// //////////////////////////////////////////////////////
	// Constructor Variables
	// //////////////////////////////////////////////////////
	/**
	 * Constructor.
	 * 
	 * @param context
	 */
	public ScrollView(Context context, float elementSize, int elementNumber,
			Object... data) {
		super(context, elementSize, elementNumber, data);
		// Creates both listeners; it has to come before the calls below, which use them.
		resetScroll(elementNumber, elementSize);
		verticalScroll.setViewToRedraw(this);
		horizontalScroll.setViewToRedraw(this);
		// Init simple gesture
		gestureDetector = new GestureDetectorCompat(getContext(),
				simpleOnGestureListener);

		scrollAnimator = new Timer();
		// Timer thread, first run after 10 ms and then every 50 ms. Each tick either ends the
		// animation or advances it by one step.
		scrollAnimator.scheduleAtFixedRate(new TimerTask() {
			float hx, vx;
			int oldHx, oldVx;
			
			@Override
			public void run() {
				oldHx = getScrollValueX();
				oldVx = getScrollValueY();
				
				// Only the animated axis is checked for arrival; a distance of 1 px or less counts
				// as reached.
				if (needScrollAnim
						&& ((!scrollToVertical && Math.abs(oldHx
								- targetScroll.x) <= 1f) || (scrollToVertical && Math
								.abs(oldVx - targetScroll.y) <= 1f))) {
					needScrollAnim = false;
					// postInvalidate is used because this runs on the timer thread; the end
					// listeners below also run on that thread.
					if(viewToRedraw != null){
						viewToRedraw.postInvalidate();
					} else {
						postInvalidate();
					}
					callScrollEnd();
				} else if (needScrollAnim) {
					
					synchronized (targetScrollLock) {
						hx = targetScroll.x - oldHx;
						vx = targetScroll.y - oldVx;
	
						// Each tick covers one eighth of the remaining distance, and at least 1
						// px. From 0 toward 400 the offsets go 50, 93 (350/8 = 43.75, truncated by
						// the int cast), 131 and so on; the last few pixels crawl in 1 px steps.
						if (Math.abs(hx) < 8) {
							hx = hx > 0 ? 1 : -1;
						} else {
							hx = hx / 8;
						}
	
						if (Math.abs(vx) < 8) {
							vx = vx > 0 ? 1 : -1;
						} else {
							vx = vx / 8;
						}
	
						// Only the axis chosen by scrollToVertical is moved.
						if (scrollToVertical) {
							verticalScroll.setTranslate(0, (int)(oldVx + vx));
						} else {
							horizontalScroll.setTranslate((int)(oldHx + hx), 0);
						}
						
						callScrollInProgress();
						
						if(viewToRedraw != null){
							viewToRedraw.postInvalidate();
						} else {
							postInvalidate();
						}
					}
				}
			}
		}, 10, 50);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param context
	 */
	public ScrollView(Context context) {
		// Defaults to 10 elements of size 100, which gives an initial limit of -(9 * 100) = -900
		// on both axes; true is passed on as data.
		this(context, 100.0f, 10, true);
	}
	
	/**
	 * Your Scroll View should overwrite this, because some Elements could
	 * change the size of the ScrollView!<br>
	 * By default the bottom Element will make the View scrollable.
	 * @param rect 
	 */
	@Override
	protected void handleOnLayout(Rect rect) {
		// Takes the bottom of the last bottom element as the content height. Scrolling is enabled
		// only above (DISPLAY_SIZE.y / 5) * 4, and the overflow becomes the limit of both axes:
		// with a display height of 1000 the threshold is 800, and a bottom of 1100 gives a limit
		// of 300.
		float tempDelta = 0f;
		// Check Scrollable
		try {
			BaseGUIElement bottomElement = getLastBottomElement();

			if (bottomElement != null) {
				tempDelta = bottomElement.getBottom();
			}

			// If a gui element is too big and us more then 4/5 of the screen
			// height, we should scroll!
			if (tempDelta > (AppleJuice.DISPLAY_SIZE.y / 5)*4) {
				// If it is true, we need to scroll and calculate how much
				setNeedScroll(true);
				tempDelta = tempDelta
						- ((AppleJuice.DISPLAY_SIZE.y / 5)*4);
				// Replaces both listeners with fresh matrices, so both offsets go back to zero on
				// every layout that needs scrolling.
				resetScroll(tempDelta);
			} else {
				setNeedScroll(false);
			}
		} catch (Exception e) {
			// Exceptions are printed, not thrown.
			e.printStackTrace();
		}
	}

	/**
	 * Registers each element in the list so that it follows the vertical offset.
	 */
	protected void setScrollableVertical(List<BaseGUIElement> elements) {
		for (BaseGUIElement element : elements) {
			setScrollableVertical(element);
		}
	}

	protected void setScrollableVertical(BaseGUIElement... elements) {
		for (BaseGUIElement element : elements) {
			setScrollableVertical(element);
		}
	}

	/**
	 * Before each draw the element moves to its original top minus the vertical offset: with an
	 * offset of 200, an element whose original top is 500 is drawn at 300. Its left edge stays at
	 * the original.
	 */
	protected void setScrollableVertical(final BaseGUIElement element) {
		element.setBeforeDrawFunction(new BeforeDrawFunction() {
			@Override
			public void beforeDraw(Canvas canvas) {
				element.setXY(element.getOrigi().left, element.getOrigi().top
						- getScrollValueY());
			}
		});
	}

	protected void setScrollableHorizontal(BaseGUIElement... elements) {
		for (BaseGUIElement element : elements) {
			setScrollableHorizontal(element);
		}
	}

	/**
	 * Horizontal counterpart: the left edge is shifted by the horizontal offset and the top stays
	 * at the original.
	 */
	protected void setScrollableHorizontal(final BaseGUIElement element) {
		element.setBeforeDrawFunction(new BeforeDrawFunction() {
			@Override
			public void beforeDraw(Canvas canvas) {
				element.setXY(element.getOrigi().left - getScrollValueX(),
						element.getOrigi().top);
			}
		});
	}

	@Override
	public void destroy() {
		super.destroy();
		// Remove Listeners
		if (scrollEndListeners != null) {
			scrollEndListeners.clear();
		}
		if (scrollStartListeners != null) {
			scrollStartListeners.clear();
		}
		if(scrollInProgressListeners != null){
			scrollInProgressListeners.clear();
		}
		if (gestureDetector != null) {
			gestureDetector = null;
		}
		// Stops the animation tick. The listener lists stay, emptied, for a tick still running.
		if(scrollAnimator != null){
			scrollAnimator.purge();
			scrollAnimator.cancel();
			scrollAnimator = null;
		}
	}

	// //////////////////////////////////////////////////////
	// Public Methods
	// //////////////////////////////////////////////////////

	private void callScrollInProgress(){
		// Called from the timer on each animation step, and from dispatchTouchEvent on each move
		// while a finger is down.
		synchronized (scrollInProgressListeners) {
			for(GeneralListener listener : scrollInProgressListeners){
				listener.handleEvent();
			}
		}
	}
	
	/**
	 * Like the other add methods, this ignores a listener that is already registered, so each
	 * listener fires once per event.
	 */
	public void addScrollInProgressListener(GeneralListener listener){
		synchronized (scrollInProgressListeners) {
			if(!scrollInProgressListeners.contains(listener)){
				scrollInProgressListeners.add(listener);
			}
		}
	}
	
	public void removeScrollInProgressListener(GeneralListener listener){
		synchronized (scrollInProgressListeners) {
			if(scrollInProgressListeners.contains(listener)){
				scrollInProgressListeners.remove(listener);
			}
		}
	}
	
	public void addHorizontalEndPointListener(FunctionCallback callback) {
		synchronized (horizontalEndPointListeners) {
			if (!horizontalEndPointListeners.contains(callback)) {
				horizontalEndPointListeners.add(callback);
			}
		}
	}

	public void removeHorizontalEndPointListener(FunctionCallback callback) {
		synchronized (horizontalEndPointListeners) {
			if (horizontalEndPointListeners.contains(callback)) {
				horizontalEndPointListeners.remove(callback);
			}
		}
	}

	private void callHorizontalEndPointListeners(int horizontalEndPoint) {
		synchronized (horizontalEndPointListeners) {
			for (FunctionCallback callback : horizontalEndPointListeners) {
				// Each callback receives 0, an empty string and the end point that was reached.
				callback.handleCallback(0, "", horizontalEndPoint);
			}
		}
	}

	private void callScrollEnd() {
		// Holds the end-listener lock while callHorizontalEndPointListeners takes the end-point
		// lock; other code that takes both locks has to keep this order.
		synchronized (scrollEndListeners) {
			for (GeneralListener listener : scrollEndListeners) {
				listener.handleEvent();
			}

			if (horizontalScrollEndPoints != null
					&& horizontalScrollEndPoints.size() > 0) {
				float scx = getScrollValueX();
				for (int horizontalEndPoint : horizontalScrollEndPoints) {
					// Only the first end point equal to the current X, as judged by
					// MathUtil.floatEquals, is reported.
					if (MathUtil.floatEquals(scx, horizontalEndPoint)) {
						callHorizontalEndPointListeners(horizontalEndPoint);
						break;
					}
				}
			}
		}
	}
	
	public void addScrollEndListener(GeneralListener listener) {
		synchronized (scrollEndListeners) {
			if (!scrollEndListeners.contains(listener)) {
				scrollEndListeners.add(listener);
			}
		}
	}

	public void removeScrollEndListener(GeneralListener listener) {
		synchronized (scrollEndListeners) {
			if (scrollEndListeners.contains(listener)) {
				scrollEndListeners.remove(listener);
			}
		}
	}

	private void callScrollStart() {
		synchronized (scrollStartListeners) {
			for (GeneralListener listener : scrollStartListeners) {
				listener.handleEvent();
			}
		}
	}

	public void addScrollStartListener(GeneralListener listener) {
		synchronized (scrollStartListeners) {
			if (!scrollStartListeners.contains(listener)) {
				scrollStartListeners.add(listener);
			}
		}
	}

	public void removeScrollStartListener(GeneralListener listener) {
		synchronized (scrollStartListeners) {
			if (scrollStartListeners.contains(listener)) {
				scrollStartListeners.remove(listener);
			}
		}
	}

	public boolean scrollAnimIsInProgress() {
		// Read from the UI thread while the timer thread writes it.
		return needScrollAnim;
	}

	/**
	 * Recreates the vertical and horizontal scroll for the given number of
	 * elements of the given size.
	 * 
	 * @param elementNumber
	 * @param elementSize
	 */
	public void resetScroll(int elementNumber, float elementSize) {
		// Reset Scroll
		this.elementNumber = elementNumber;
		// Both axes get the limit -((elementNumber - 1) * elementSize), so 10 elements of size 100
		// give -900.
		resetVerticalScroll(elementNumber, elementSize);
		resetHorizontalScroll(elementNumber, elementSize);

	}

	public void resetScroll(float limit) {
		// Both axes get the limit -limit; elementNumber is left unchanged.
		resetVerticalScroll(limit);
		resetHorizontalScroll(limit);

	}

	public void setScrollValueY(float verticalScrollY) {
		// Moves the listener directly, with no animation and without calling this view's scroll
		// listeners.
		verticalScroll.setTranslate(0, verticalScrollY);
	}

	public void setScrollValueX(float horizontalScrollX) {
		horizontalScroll.setTranslate(horizontalScrollX, 0);
	}

	public void resetScrollAndRestoreValues(int elementNumber, float elementSize) {
		this.elementNumber = elementNumber;
		// The offsets are saved as ints before the fresh matrices reset them, so any fractional
		// part is lost when they are restored.
		int sx = getScrollValueX();
		int sy = getScrollValueY();

		resetVerticalScroll(elementNumber, elementSize);
		resetHorizontalScroll(elementNumber, elementSize);

		horizontalScroll.setTranslate(sx, 0);
		verticalScroll.setTranslate(0, sy);
	}

	public void resetVerticalScroll(int elementNumber, float elementSize) {
		// Builds a new listener on a new matrix and carries over the old listener's redraw view,
		// or this view when there is no old listener yet. scrollDelta is read now, so a later
		// setScrollDelta only takes effect at the next reset.
		verticalMatrix = new Matrix();

		View view = null;
		if (verticalScroll != null) {
			view = verticalScroll.getViewToRedraw();
		}

		// true marks the vertical listener; the horizontal resets pass false.
		verticalScroll = new NoLimitScrollbarListener(verticalMatrix,
				-((elementNumber - 1) * elementSize), scrollDelta, true);

		if (view == null) {
			verticalScroll.setViewToRedraw(this);
		} else {
			verticalScroll.setViewToRedraw(view);
		}
	}

	public void resetVerticalScroll(float limit) {
		verticalMatrix = new Matrix();

		View view = null;
		if (verticalScroll != null) {
			view = verticalScroll.getViewToRedraw();
		}

		verticalScroll = new NoLimitScrollbarListener(verticalMatrix, -limit,
				scrollDelta, true);

		if (view == null) {
			verticalScroll.setViewToRedraw(this);
		} else {
			verticalScroll.setViewToRedraw(view);
		}

	}

	public void resetHorizontalScroll(int elementNumber, float elementSize) {
		horizontalMatrix = new Matrix();

		View view = null;
		if (horizontalScroll != null) {
			view = horizontalScroll.getViewToRedraw();
		}

		horizontalScroll = new NoLimitScrollbarListener(horizontalMatrix,
				-((elementNumber - 1) * elementSize), scrollDelta, false);

		if (view == null) {
			horizontalScroll.setViewToRedraw(this);
		} else {
			horizontalScroll.setViewToRedraw(view);
		}

	}

	public void resetHorizontalScroll(float limit) {
		horizontalMatrix = new Matrix();

		View view = null;
		if (horizontalScroll != null) {
			view = horizontalScroll.getViewToRedraw();
		}

		horizontalScroll = new NoLimitScrollbarListener(horizontalMatrix,
				-limit, scrollDelta, false);

		if (view == null) {
			horizontalScroll.setViewToRedraw(this);
		} else {
			horizontalScroll.setViewToRedraw(view);
		}
	}

	public boolean isScrolling() {
		// Also true after a touch stopped an animation, until the finger lifts.
		return verticalScroll.isDrag() || horizontalScroll.isDrag()
				|| lastDownScrolling;
	}

	public boolean isVerticalScrolling() {
		return verticalScroll.isDrag();
	}

	public boolean isHorizontalScrolling() {
		return horizontalScroll.isDrag();
	}

	/**
	 * Set the <code>CustomView</code> to redraw.
	 * 
	 * @param customView
	 *            the customView
	 */
	public void setViewToRedraw(CustomView customView) {
		this.viewToRedraw = customView;
		// Both current listeners get the view too; later resets carry it over to the new
		// listeners.
		verticalScroll.setViewToRedraw(customView);
		horizontalScroll.setViewToRedraw(customView);

	}

	/**
	 * Each call reads into its own buffer, since this runs from both the UI and the timer thread.
	 */
	public int getScrollValueX() {
		float[] values = new float[9];
		horizontalMatrix.getValues(values);
		return (int)values[Matrix.MTRANS_X];
	}

	/**
	 * Same as getScrollValueX: the int cast truncates the translation toward zero.
	 */
	public int getScrollValueY() {
		float[] values = new float[9];
		verticalMatrix.getValues(values);
		return (int)values[Matrix.MTRANS_Y];
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = false;
		// super always runs first so that children see the event; its result is returned only when
		// this view does not handle scrolling.
		boolean superResult = super.dispatchTouchEvent(ev);
		// While needScroll is false or bottomView is set, scroll handling is skipped entirely.
		if (needScroll && bottomView == null) {
			result = true;
			// ACTION_MASK strips the pointer index bits, so multi-pointer actions still compare
			// correctly.
			int action = ev.getAction() & MotionEvent.ACTION_MASK;

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// The down is skipped entirely: touchDown and touchDownPos keep their old values,
				// and the tab snap animation keeps running.
				if (moveDirection < 0 && needScrollAnim && isTabFolder()) {
					// Ignore TOUCH if it could make a HORIZONTAL SCROLL on a
					// TABBED FOLDER
					break;
				}
				touchDown = true;
				lastDownMoveDirection = moveDirection;
				moveDirection = 0;
				touchDownPos.x = ev.getX();
				touchDownPos.y = ev.getY();
				// If we get touch and a scroll is in progress this is the stop
				// Event!
				if (needScrollAnim) {
					lastDownScrolling = true;
					needScrollAnim = false;
					callScrollEnd();
				} else {
					lastDownScrolling = false;
				}
				break;
			case MotionEvent.ACTION_UP:
				touchDown = false;
				lastDownScrolling = false;
				// An up counts as a swipe only if no animation is running and the finger moved
				// past TOUCH_SLOP on either axis. A horizontal gesture tries a tab snap; if there
				// are no end points, the end listeners fire directly.
				if (!needScrollAnim
						&& (Math.abs(touchDownPos.x - ev.getX()) > AppleJuice.TOUCH_SLOP || Math
								.abs(touchDownPos.y - ev.getY()) > AppleJuice.TOUCH_SLOP)) {
					if (lastDownMoveDirection >= 0 && moveDirection >= 0) {
						callScrollEnd();
					} else {
						boolean scrolled = handleHorizontalScrollEndPoints(touchDownPos.x > ev
								.getX());
						if (!scrolled) {
							callScrollEnd();
						}
					}

				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (moveDirection == 0) {
					float diffx = Math.abs(touchDownPos.x - ev.getX());
					float diffy = Math.abs(touchDownPos.y - ev.getY());
					// The direction stays 0 until both axes have moved; a tie counts as
					// horizontal.
					if (diffx != 0 && diffy != 0) {
						if (diffy > diffx) {
							moveDirection = 1;
						} else {
							moveDirection = -1;
						}
					}
				}

				if (touchDown) {
					// Start listeners fire on every move while touched, not just on the first one.
					callScrollStart();
					callScrollInProgress();
				}
				break;
			}

			// If we are in a TabFolder and we scroll horizontal
			// ignore interaction with VerticalScroll
			if (moveDirection < 0 && needScrollAnim && isTabFolder()) {
			} else {

				// During a move only the chosen axis gets the event; downs, ups and other actions
				// go to both listeners, so both see the gesture begin and end.
				if (action == MotionEvent.ACTION_MOVE) {
					// So the source Action change anti flicker
					if (moveDirection > 0) {
						verticalScroll.onTouch(this, ev);
					} else if (moveDirection < 0) {
						horizontalScroll.onTouch(this, ev);
					}
				} else {
					verticalScroll.onTouch(this, ev);
					horizontalScroll.onTouch(this, ev);
				}

				if (needKineticScroll) {
					gestureDetector.onTouchEvent(ev);
				}
			}

		} else {
			result = superResult;
		}
		return result;
	}

	// //////////////////////////////////////////////////////
	// Getter & Setter
	// //////////////////////////////////////////////////////
	public NoLimitScrollbarListener getVerticalScroll() {
		return verticalScroll;
	}

	public NoLimitScrollbarListener getHorizontalScroll() {
		return horizontalScroll;
	}

	public int getScrollDelta() {
		return scrollDelta;
	}

	public void setScrollDelta(int scrollDelta) {
		this.scrollDelta = scrollDelta;
	}

	private boolean isTabFolder() {
		return horizontalScrollEndPoints != null
				&& horizontalScrollEndPoints.size() > 0;
	}

	private boolean handleHorizontalScrollEndPoints(boolean left) {
		boolean result = false;
		// Returns false without scrolling when there are no end points. Otherwise it always
		// animates, and stays at the current X if no end point lies in the swipe direction.
		if (isTabFolder()) {
			int currentX = getScrollValueX();
			float targetX = currentX;
			if (left) {
				for (int horizontalEndPoint : horizontalScrollEndPoints) {
					if (horizontalEndPoint > currentX) {
						targetX = horizontalEndPoint;
						break;
					}
				}
			} else {
				int horizontalEndPoint;
				for (int i = horizontalScrollEndPoints.size() - 1; i >= 0; i--) {
					horizontalEndPoint = horizontalScrollEndPoints.get(i);
					if (horizontalEndPoint < currentX) {
						targetX = horizontalEndPoint;
						break;
					}
				}
			}
			// Horizontal only: the timer moves just X, so the 0 for y is never used.
			scrollToTarget(targetX, 0, false);
			result = true;
		}

		return result;
	}

	public void scrollToTarget(float x, float y, boolean scrollToVertical) {
		// The target is not clamped here; onFling clamps before calling. A call during an
		// animation just retargets it, the next timer tick picks it up, and the start listeners
		// fire right away.
		this.targetScroll.x = x;
		this.targetScroll.y = y;
		this.needScrollAnim = true;
		this.scrollToVertical = scrollToVertical;
		callScrollStart();
	}

	public boolean isNeedScroll() {
		return needScroll;
	}

	public void setNeedScroll(boolean needScroll) {
		// handleOnLayout overwrites this on each layout.
		this.needScroll = needScroll;
	}
}
