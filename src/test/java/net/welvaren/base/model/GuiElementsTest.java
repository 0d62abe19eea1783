/*
 * Checks, on a real CustomView with Robolectric's native graphics, how the UI elements clip, lay
 * out text, end animation chains and answer taps. Each test gets a fresh view and one anonymous
 * element whose drawFunc records the canvas clip, so a test can see the drawing area the element
 * was given. Buttons are added to the view and touched through the view's dispatchTouchEvent, as
 * the system would deliver them. The view is destroyed after every test.
 */
package net.welvaren.base.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.welvaren.base.animation.Animation;
import net.welvaren.base.gui.view.CustomView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Elements of the UI library on a view: clipping, text layout, animation chains and buttons.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuiElementsTest {

	/**
	 * Fresh for each test from setUp, and destroyed in tearDown.
	 */
	private CustomView view;

	/** Where the element's drawFunc saw the canvas clip */
	private final Rect clip = new Rect();

	/**
	 * Minimal element with no drawing of its own; its drawFunc only copies the clip bounds into
	 * clip, and its resetMatrix does nothing.
	 */
	private BaseGUIElement element;

	@Before
	public void setUp() {
		// The application context is enough here, since no test in this class needs an Activity.
		view = new CustomView(RuntimeEnvironment.getApplication());
		element = new BaseGUIElement(view) {
			@Override
			public void drawFunc(Canvas canvas) {
				canvas.getClipBounds(clip);
			}

			@Override
			public void resetMatrix() {
			}
		};
	}

	/**
	 * Each test builds its own view, so each view must be destroyed before the next one is made.
	 */
	@After
	public void tearDown() {
		view.destroy();
	}

	@Test
	public void clippedElementStaysInsideItsContainersClip() {
		// With clipping on, the element's own rectangle should be intersected with whatever clip
		// the canvas already has.
		element.setActual(new RectF(10, 10, 100, 100));
		element.setNeedClipping(true);
		Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
		// The container clip (0,0,50,50) meets the element's (10,10,100,100), and the expected
		// result is their overlap (10,10,50,50).
		canvas.clipRect(0, 0, 50, 50);
		element.draw(canvas);
		assertEquals(new Rect(10, 10, 50, 50), clip);
	}

	@Test
	public void textKeepsBlankLinesAndALeftMarginOnASingleLine() {
		Paint paint = new Paint();
		paint.setTextSize(20);
		RectF area = new RectF(0, 0, 1000, 500);
		// a blank line between two lines: each row is the text size 20 plus the row distance 10
		List<PointF> at = draw(new LineTextConfig("a" + BaseGUIElement.NEW_LINE + BaseGUIElement.NEW_LINE + "b", area, paint, 5, 10, false, false));
		assertEquals(2 * 30, at.get(1).y - at.get(0).y, 0.01);
		// The 5 passed to LineTextConfig is the left margin: the first line starts 5 px from the
		// area's left edge.
		assertEquals(5, at.get(0).x, 0.01);
		// a single line starts at the left margin too
		at = draw(new LineTextConfig("a", area, paint, 5, 10, false, false));
		assertEquals(5, at.get(0).x, 0.01);
	}

	@Test
	public void wrappingFollowsTheTextSize() {
		Paint paint = new Paint();
		paint.setTextSize(10);
		String text = "one two three four five six";
		// The same words must fit on one line of width 400 at text size 10, and need more than one
		// line at size 40.
		assertEquals(1, BaseGUIElement.getLineNumber(text, paint, 400, false).lineNumber);
		paint.setTextSize(40);
		assertTrue(BaseGUIElement.getLineNumber(text, paint, 400, false).lineNumber > 1);
	}

	@Test
	public void chainOfOneAnimationReportsItsEnd() {
		// A one-slot array, so the lambda can change the flag even though the local is final.
		final boolean[] ended = { false };
		Animation animation = new Animation(element, Animation.TYPE_OPTIONAL, 0);
		element.setAnimationChain(Collections.singletonList(animation), () -> ended[0] = true);
		// Ending the chain's only animation should run the chain's callback straight away.
		animation.setNeedAnimation(false);
		assertTrue(ended[0]);
	}

	@Test
	public void toggleButtonTurnsOnOnlyWhenTapped() {
		Paint paint = new Paint();
		ToggleTextButton button = new ToggleTextButton(view, "on", paint, paint, paint, paint, paint, false);
		button.setActual(new RectF(0, 0, 100, 50));
		view.addObjectToDraw(button);
		// pressed, then released outside: no tap
		touch(MotionEvent.ACTION_DOWN, 50, 25);
		// The finger lifts at x 300, beyond the button's right edge at 100, so the press must not
		// count as a tap.
		touch(MotionEvent.ACTION_UP, 300, 25);
		assertFalse(button.isToggled());
		touch(MotionEvent.ACTION_DOWN, 50, 25);
		touch(MotionEvent.ACTION_UP, 50, 25);
		assertTrue(button.isToggled());
	}

	@Test
	public void pressedButtonDimsItsNewPaint() {
		Paint white = new Paint();
		white.setColor(Color.WHITE);
		Paint orange = new Paint();
		orange.setColor(Color.rgb(255, 128, 0));
		TextButton button = new TextButton(view, "premium", white);
		button.setActual(new RectF(0, 0, 100, 50));
		view.addObjectToDraw(button);
		button.resetTextPaints(orange);
		touch(MotionEvent.ACTION_DOWN, 50, 25);
		// The mask compares only the RGB part, because pressing is expected to change the alpha
		// alone.
		assertEquals(orange.getColor() & 0xffffff, button.getTextPaint().getColor() & 0xffffff);
		// 255 / 3 is integer division, so the pressed paint is expected to carry alpha 85.
		assertEquals(255 / 3, button.getTextPaint().getAlpha());
	}

	/** Draws the text with the element; where each text was drawn */
	private List<PointF> draw(LineTextConfig config) {
		final List<PointF> at = new ArrayList<>();
		// A Canvas subclass whose drawText records the position instead of painting, so the test
		// sees exactly where each piece of text would land.
		element.drawText(new Canvas(Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				at.add(new PointF(x, y));
			}
		}, config);
		return at;
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down and up share one timestamp, because only the action and the position matter to
		// these tests.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}
}
