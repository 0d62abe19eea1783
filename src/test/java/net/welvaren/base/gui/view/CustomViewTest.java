/*
 * Checks CustomView and the views and layout handlers built on it: touch routing to child
 * elements, the animation timer thread surviving a removal in mid-walk, bottom-view close
 * listeners, background scaling and where text and buttons are placed. Before each test a plain
 * activity is built, AppleJuice is initialised with it, and a fresh CustomView becomes its
 * content. Touches are MotionEvents dispatched straight to a view. The main looper is idled by
 * hand so posted work runs before assertions. Views a test builds for itself are destroyed by that
 * test; the shared view is destroyed after every test.
 */
package net.welvaren.base.gui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import net.welvaren.base.animation.Animation;
import net.welvaren.base.animation.DoAnimation;
import net.welvaren.base.interfaces.BottomViewCloseListener;
import net.welvaren.base.listener.CustomTouchListener;
import net.welvaren.base.model.BaseGUIElement;
import net.welvaren.base.model.BitmapRect;
import net.welvaren.base.model.DirectDrawElement;
import net.welvaren.base.model.TextBox;
import net.welvaren.base.model.TextButton;
import net.welvaren.base.util.AppleJuice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * CustomView and the views and layout handlers built on it, shown in an activity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomViewTest {

	/**
	 * Both fields are replaced for every test by show, so no state carries over between tests.
	 */
	private Activity activity;
	private CustomView view;

	@Before
	public void show() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		AppleJuice.init(activity);
		view = new CustomView(activity);
		activity.setContentView(view);
		// Runs the tasks queued on the main looper, so the view is laid out and sized before a
		// test draws or touches it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void destroy() {
		// Only the shared view is destroyed here; the other views built in tests call destroy
		// themselves.
		view.destroy();
	}

	/**
	 * The element is tied to the view and given its bounds, but is not yet in the draw list; the
	 * caller adds it.
	 */
	private DirectDrawElement element(float left, float top, float right, float bottom) {
		DirectDrawElement element = new DirectDrawElement(view);
		element.setActual(new RectF(left, top, right, bottom));
		return element;
	}

	/**
	 * A down and an up at the same point, 50 ms apart and sharing one down time, form a single
	 * tap.
	 */
	private void tap(CustomView on, float x, float y) {
		long now = SystemClock.uptimeMillis();
		on.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		on.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void tapOnChildReachesChildAndListWithNullIsAdded() {
		// The child's rect (x 200..300) lies wholly outside its parent's (x 0..100).
		DirectDrawElement parent = element(0, 0, 100, 100);
		DirectDrawElement child = element(200, 0, 300, 100);
		parent.addChild(child);
		final AtomicInteger parentUps = new AtomicInteger(), childUps = new AtomicInteger();
		parent.addTouchUpListener(new CustomTouchListener() {
			@Override
			public void handleOnTouch(CustomView v, MotionEvent event) {
				parentUps.incrementAndGet();
			}
		});
		child.addTouchUpListener(new CustomTouchListener() {
			@Override
			public void handleOnTouch(CustomView v, MotionEvent event) {
				childUps.incrementAndGet();
			}
		});
		// a null entry is skipped
		view.addObjectToDraw(Arrays.asList(parent, null));
		// The parent is found in the draw list even though the list also held a null.
		assertTrue(view.containObject(parent));

		// The point 250,50 is inside the child alone, so only the child's up listener may count
		// it.
		tap(view, 250, 50);
		assertEquals(1, childUps.get());
		assertEquals(0, parentUps.get());
	}

	@Test
	public void removingAllWhileTheTimerAnimatesKeepsTheTimerAlive() throws Exception {
		// entered tells the test that the timer thread is inside doAnimation; laterTicks waits for
		// three passes of the second animation.
		final CountDownLatch entered = new CountDownLatch(1);
		final CountDownLatch laterTicks = new CountDownLatch(3);
		DirectDrawElement slow = element(0, 0, 10, 10);
		Animation slowAnimation = new Animation(slow, Animation.TYPE_CONTINOUS, 0);
		slowAnimation.setSpeed(1);
		slowAnimation.setAnimation(new DoAnimation() {
			@Override
			public void doAnimation(CustomView customView, BaseGUIElement element, Animation animation) {
				entered.countDown();
				try {
					// Sleeping 300 ms keeps the timer thread in this callback long enough for
					// removeAllObjectToDraw to run during its walk.
					Thread.sleep(300);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				// Stops the slow animation after this one pass, so it does not block the timer
				// again.
				animation.setNeedAnimation(false);
			}
		});
		view.addObjectToDraw(slow);
		slow.setAnimation(slowAnimation);
		assertTrue(entered.await(5, TimeUnit.SECONDS));
		// the timer thread is inside its walk of the animated elements
		view.removeAllObjectToDraw(false);

		// A new element added after the removal shows whether the timer thread still runs.
		DirectDrawElement later = element(0, 0, 10, 10);
		Animation laterAnimation = new Animation(later, Animation.TYPE_CONTINOUS, 0);
		laterAnimation.setSpeed(1);
		laterAnimation.setAnimation(new DoAnimation() {
			@Override
			public void doAnimation(CustomView customView, BaseGUIElement element, Animation animation) {
				laterTicks.countDown();
			}
		});
		view.addObjectToDraw(later);
		later.setAnimation(laterAnimation);
		// Three calls within 2 s mean the timer thread outlived the removal made during its walk.
		assertTrue("the timer still animates", laterTicks.await(2, TimeUnit.SECONDS));
	}

	@Test
	public void closeListenersFireOnceAfterClose() throws Exception {
		final AtomicInteger closed = new AtomicInteger();
		view.addBottomViewCloseListener(new BottomViewCloseListener() {
			@Override
			public void viewClosed() {
				closed.incrementAndGet();
			}
		});
		view.closeBottomView();
		// the slide timer queues several steps before the main looper runs them
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one call, although the slide queued several steps.
		assertEquals(1, closed.get());
	}

	@Test
	public void backgroundImageFillsTheViewScaled() {
		// A 100x50 image, red on its left half and, after the next lines, blue on x 50..100.
		Bitmap image = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
		new Canvas(image).drawColor(Color.RED);
		Paint blue = new Paint();
		blue.setColor(Color.BLUE);
		new Canvas(image).drawRect(50, 0, 100, 50, blue);
		CustomView background = new CustomView(activity);
		background.setBackgroundImage(image);
		activity.setContentView(background);
		shadowOf(Looper.getMainLooper()).idle();

		// The frame has the view's laid-out size, so a pixel at three quarters of its width lies
		// in the scaled right half.
		Bitmap frame = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
		background.draw(new Canvas(frame));
		// the image's right half covers the view's right half
		assertEquals(Color.BLUE, frame.getPixel(background.getWidth() * 3 / 4, background.getHeight() / 2));
		background.destroy();
	}

	/** The first element of the view of the given type */
	private static <T> T first(CustomView in, Class<T> type) {
		// Walks the draw list in order and returns the first match, or null when no element has
		// the type.
		for (BaseGUIElement element : in.getObjectToDraw()) {
			if (type.isInstance(element)) {
				return type.cast(element);
			}
		}
		return null;
	}

	private static Paint paint(float size) {
		Paint paint = new Paint();
		paint.setTextSize(size);
		return paint;
	}

	@Test
	public void bottomViewButtonsSitBelowTextDrawnLargerThanThem() {
		// a text paint of 40 and a button paint of 20: the buttons go below the text's first line
		BottomInfoView info = new BottomInfoView(activity, "Saved", paint(40), paint(20), paint(20));
		// Content is created before layout, so layout has elements to place.
		info.createContent();
		info.layout(0, 300, 800, 600);
		TextBox infoBox = first(info, TextBox.class);
		// The element after the text box starts at least one text size (40) below the box's top,
		// not one button size (20).
		assertTrue(info.getObjectToDraw().get(1).getTop() >= infoBox.getTop() + 40);
		info.destroy();

		BottomYesNoView yesNo = new BottomYesNoView(activity, null, null, "Quit?", "Yes", "No", paint(40), paint(20));
		yesNo.createContent();
		yesNo.layout(0, 300, 800, 600);
		infoBox = first(yesNo, TextBox.class);
		TextButton yes = first(yesNo, TextButton.class);
		// The Yes button, too, starts at least 40 below the text box's top.
		assertTrue(yes.getTop() >= infoBox.getTop() + 40);
		yesNo.destroy();
	}

	@Test
	public void staticInfoTextKeepsItsInsetWhenDrawn() {
		StaticInfoView info = new StaticInfoView(activity, "Title", "Some info", paint(40), paint(20), Color.WHITE);
		activity.setContentView(info);
		shadowOf(Looper.getMainLooper()).idle();
		info.draw(new Canvas(Bitmap.createBitmap(info.getWidth(), info.getHeight(), Bitmap.Config.ARGB_8888)));
		// The third drawn element keeps a left edge 10 px inside the canvas rect after drawing,
		// within half a pixel.
		assertEquals(info.getCanvasRect().left + 10, info.getObjectToDraw().get(2).getLeft(), 0.5f);
		info.destroy();
	}

	@Test
	public void sideMenuIconsStaySquareInAnIndentedRow() {
		// A row 290 wide and 48 high; the 38x38 icons are smaller than its height.
		RectF row = new RectF(10, 100, 300, 148);
		BitmapRect icon = new BitmapRect(view, Bitmap.createBitmap(38, 38, Bitmap.Config.ARGB_8888));
		// The handler reads no value from the Rect it gets; the icon lands at x 30 and keeps its
		// 38 px width, so it stays square.
		new IconLayoutHandler(30, row, 38, icon).handleOnLayout(new Rect());
		assertEquals(30, icon.getLeft(), 0.01f);
		assertEquals(38, icon.getActual().width(), 0.01f);

		BitmapRect titleIcon = new BitmapRect(view, Bitmap.createBitmap(38, 38, Bitmap.Config.ARGB_8888));
		new TitleIconLayoutHandler(row, 38, titleIcon).handleOnLayout(new Rect());
		// The title icon's left edge lands at x 15 and its width stays 38.
		assertEquals(15, titleIcon.getLeft(), 0.01f);
		assertEquals(38, titleIcon.getActual().width(), 0.01f);
	}
}
