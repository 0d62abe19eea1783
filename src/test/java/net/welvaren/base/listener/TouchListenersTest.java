package net.welvaren.base.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.model.DirectDrawElement;
import net.welvaren.base.util.AppleJuice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The drag and scroll listeners, fed a finger's events.
 */
@RunWith(RobolectricTestRunner.class)
public class TouchListenersTest {

	/**
	 * Down time and event time are both now, so each event stands alone, with no gesture history
	 * behind it.
	 */
	private static MotionEvent event(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, x, y, 0);
	}

	@Test
	public void dragStartsOnceTheFingerMovesPastTheSlopInAnyDirection() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The slop is read only after AppleJuice.init has been given the activity.
		AppleJuice.init(activity);
		CustomView view = new CustomView(activity);
		float slop = AppleJuice.TOUCH_SLOP;

		// a small move on an element away from the origin is still a tap
		DirectDrawElement far = new DirectDrawElement(view);
		far.setActual(new RectF(200, 200, 300, 300));
		DragListener farDrag = new DragListener(far);
		farDrag.onTouch(view, event(MotionEvent.ACTION_DOWN, 210, 210));
		// From the down point this is 1 px on each axis. The test expects that to stay under the
		// slop, however far the element is from the origin.
		farDrag.onTouch(view, event(MotionEvent.ACTION_MOVE, 211, 211));
		assertFalse(farDrag.isDrag());

		// a move to the left past the slop drags an element at the origin
		DirectDrawElement near = new DirectDrawElement(view);
		near.setActual(new RectF(0, 0, 100, 100));
		DragListener nearDrag = new DragListener(near);
		nearDrag.onTouch(view, event(MotionEvent.ACTION_DOWN, 50, 50));
		// A move of twice the slop with a negative dx, so the check has to use the size of the
		// move, not its sign.
		nearDrag.onTouch(view, event(MotionEvent.ACTION_MOVE, 50 - 2 * slop, 50));
		assertTrue(nearDrag.isDrag());
		view.destroy();
	}

	@Test
	public void verticalScrollMovesOnlyItsAxisAndDragsBackFromMax() {
		Matrix matrix = new Matrix();
		float[] values = new float[9];
		// The scroll is vertical, so only the y translation is expected to move.
		NoLimitScrollbarListener scroll = new NoLimitScrollbarListener(matrix, -900, 0, true);

		// sideways drift while scrolling up by 100
		scroll.onTouch(null, event(MotionEvent.ACTION_DOWN, 100, 500));
		scroll.onTouch(null, event(MotionEvent.ACTION_MOVE, 130, 400));
		matrix.getValues(values);
		// The 30 px sideways drift is dropped.
		assertEquals(0, values[Matrix.MTRANS_X], 0.01f);
		assertEquals(100, values[Matrix.MTRANS_Y], 0.01f);
		scroll.onTouch(null, event(MotionEvent.ACTION_UP, 130, 400));

		// at the end, a drag down by 50 scrolls back by 50
		scroll.scrollToMax();
		scroll.onTouch(null, event(MotionEvent.ACTION_DOWN, 100, 500));
		scroll.onTouch(null, event(MotionEvent.ACTION_MOVE, 100, 550));
		matrix.getValues(values);
		// That is 900 less the 50: moving the finger down lowers the translation, the opposite of
		// the upward scroll above.
		assertEquals(850, values[Matrix.MTRANS_Y], 0.01f);
	}
}
