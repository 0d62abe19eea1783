/*
 * Static helpers for bounded random numbers, tolerant comparison of doubles, hit-testing touch
 * points against rectangles and GUI elements, and placing or centering element rectangles and
 * bitmaps. The MotionEvent overloads of containPos pass the event's x and y on to the float-based
 * overloads. The only shared state is one Random used by both random methods.
 */
package net.welvaren.base.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.Random;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.model.BaseGUIElement;
import net.welvaren.base.model.BitmapRect;

public class MathUtil {

	private static Random random = new Random();

	/**
	 * Inclusive
	 *
	 * @param min
	 * @param max
	 * @return
	 */
	public static int nextInt(int min, int max) {
		// nextInt(max - min + 1) yields 0..max-min, so adding min gives min..max inclusive, e.g.
		// min 3, max 5 gives nextInt(3) in 0..2 and a result in 3..5; if max is less than min the
		// bound is not positive and Random.nextInt throws IllegalArgumentException.
		return random.nextInt(max - min + 1) + min;
	}

	public static float nextFloat() {
		return random.nextFloat();
	}

	public static boolean floatEquals(double d1, double d2) {
		// With the default epsilon of 1, values up to one unit apart count as equal, e.g. 2.0 and
		// 2.9 are equal while 2.0 and 3.1 are not.
		return floatEquals(d1, d2, 1f);
	}

	/**
	 * Epsilon is the largest difference still treated as equal
	 *
	 * @param d1
	 * @param d2
	 * @param epsilon
	 * @return
	 */
	public static boolean floatEquals(double d1, double d2, double epsilon) {
		double delta = Math.abs(d1 - d2);
		return delta <= epsilon;
	}

	/**
	 * This method is important, because that time when we draw on a Canvas,
	 * the origin point will be 0,0
	 *
	 * @param bitmap
	 * @return
	 */
	public static RectF calculateRect(Bitmap bitmap) {
		if (bitmap != null) {
			return new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		}
		else {
			// A null bitmap yields a 1x1 rect at the origin instead of null.
			return new RectF(0, 0, 1, 1);
		}
	}

	public static boolean containPos(MotionEvent motionEvent, BaseGUIElement baseGUIElement) {
		return containPos(motionEvent.getX(), motionEvent.getY(), baseGUIElement);
	}

	public static boolean containPos(MotionEvent motionEvent, RectF rect) {
		// The comparisons are strict, so a point exactly on an edge counts as outside.
		return motionEvent.getX() > rect.left && motionEvent.getX() < rect.right && motionEvent.getY() > rect.top && motionEvent.getY() < rect.bottom;
	}

	public static boolean containPos(float x, float y, RectF rect) {
		return x > rect.left && x < rect.right && y > rect.top && y < rect.bottom;
	}

	public static boolean containPos(float x, float y, BaseGUIElement baseGUIElement) {
		// fix the status bar height if necessary
		CustomView customView = baseGUIElement.getCustomView();
		// The status bar height is subtracted from y before any branch runs, so all three tests
		// below use the adjusted coordinate.
		if (customView.isNeedHandleStatusBarHeight()) {
			y -= customView.STATUSBAR_HEIGHT;
		}

		boolean result;

		// The always-contain flag wins first, then the actual-rect test, and only otherwise the
		// matrix-based bounds.
		if (baseGUIElement.isAlwaysContainTouch()) {
			result = true;
		}
		else if (baseGUIElement.isCheckActualRectContainPos()) {
			// x and y are truncated to int, and getCheckTouchActual is tested only when getActual
			// is not null.
			result = baseGUIElement != null && baseGUIElement.getActual() != null && baseGUIElement.getCheckTouchActual().contains((int) x, (int) y);
		}
		else {
			float[] values = new float[9];
			baseGUIElement.getMatrix().getValues(values);

			// Only translation and scale are read from the matrix, so any rotation or skew it
			// holds does not affect the hit area.
			float left = values[Matrix.MTRANS_X];
			float top = values[Matrix.MTRANS_Y];
			float scaleX = values[Matrix.MSCALE_X];
			float scaleY = values[Matrix.MSCALE_Y];

			float width = baseGUIElement.getWidth();
			float height = baseGUIElement.getHeight();
			if (baseGUIElement.isBiggerTouchArea()) {
				PointF biggerMulti = baseGUIElement.getBiggerMultiplier();

				width *= biggerMulti.x;
				height *= biggerMulti.y;

				// The enlarged area stays centered on the original one, e.g. width 100 with
				// multiplier 1.5 becomes 150 and left moves 25 to the left; this shift uses
				// unscaled sizes, while the span below is multiplied by scale.
				left -= (width - baseGUIElement.getWidth()) / 2;
				top -= (height - baseGUIElement.getHeight()) / 2;
			}

			boolean containWidth = x > left && x < (left + width * (scaleX));
			boolean containHeight = y > top && y < (top + height * (scaleY));
			result = containWidth && containHeight;
		}

		return result;
	}

	public static void moveRect(BaseGUIElement baseGUIElement, float byX, float byY) {
		// The rect is copied, offset and then passed to setActual, so the old rect object is not
		// changed in place.
		RectF rect = new RectF(baseGUIElement.getActual());
		rect.left += byX;
		rect.top += byY;
		rect.right += byX;
		rect.bottom += byY;
		baseGUIElement.setActual(rect);
	}

	public static void SetXY(BaseGUIElement what, float setX, float setY) {
		RectF rect = new RectF(what.getActual());
		rect.left = setX;
		// The size comes from getOrigi, not from the current actual rect, so setting a position
		// also restores the original size.
		rect.right = what.getOrigi().width() + rect.left;
		rect.top = setY;
		rect.bottom = what.getOrigi().height() + rect.top;
		what.setActual(rect);
	}

	public static void SetXY(BaseGUIElement what, Point point) {
		SetXY(what, point.x, point.y);
	}

	public static Rect getRectDelta(int left, int top, BitmapRect bitmapRect) {
		return new Rect(left, top, left + bitmapRect.getBitmap().getWidth(), top + bitmapRect.getBitmap().getHeight());
	}

	public static RectF getRectDelta(BitmapRect from, BitmapRect what, int dx, int dy) {
		// Placed at from's top-left corner plus the offset, with the width and height of what's
		// actual rect.
		return new RectF(from.getActual().left + dx, from.getActual().top + dy, from.getActual().left + dx + what.getActual().width(),
				from.getActual().top + dy + what.getActual().height());
	}

	/**
	 * Get center position of rect
	 *
	 * @param rect
	 * @param bitmapRect
	 * @return
	 */
	public static Rect getCenterRect(Rect rect, BitmapRect bitmapRect) {
		int left = rect.left + getCenterX(rect, bitmapRect);
		int top = rect.top + getCenterY(rect, bitmapRect);
		Rect centerRect = new Rect(left, top, left + bitmapRect.getBitmap().getWidth(), top + bitmapRect.getBitmap().getHeight());
		return centerRect;
	}

	public static int getCenterX(Rect rect, BitmapRect bitmapRect) {
		// Integer division truncates, e.g. a rect 101 wide and a bitmap 20 wide give 50 - 10 = 40.
		return ((rect.right - rect.left) / 2) - bitmapRect.getBitmap().getWidth() / 2;
	}

	public static int getCenterY(Rect rect, BitmapRect bitmapRect) {
		return ((rect.bottom - rect.top) / 2) - bitmapRect.getBitmap().getHeight() / 2;
	}
}
