/*
 * Draws an on-screen joystick in the lower-left corner and turns drags of its knob into direction
 * events. The constructor builds three elements that setVisible adds to or removes from the
 * GameView together: a hint layer that highlights wedges for active Action jumps, the direction
 * pad, and the draggable knob. A touch-down on the knob captures a pointer. Move events on the
 * GameView then clamp the knob to the pad's circle, update xg and yg, and map the knob center onto
 * four overlapping hit bands. A matching touch-up resets the knob and reports RELEASE, and
 * direction changes reach the callback through a worker executor.
 */
package com.alvivex.hijackerjack.element;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;

import com.alvivex.hijackerjack.R;
import com.alvivex.hijackerjack.util.HiJack;
import com.alvivex.hijackerjack.view.GameView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.interfaces.BaseLayoutHandler;
import net.welvaren.base.interfaces.Drawable;
import net.welvaren.base.interfaces.FunctionCallback;
import net.welvaren.base.listener.CustomTouchListener;
import net.welvaren.base.model.BaseGUIElement;
import net.welvaren.base.model.BitmapRect;
import net.welvaren.base.model.DirectDrawElementWithoutTouch;
import net.welvaren.base.model.PaintFactory;
import net.welvaren.base.util.AppleJuice;
import net.welvaren.base.util.ImageUtil;
import net.welvaren.jack.model.Action;
import net.welvaren.jack.model.Jump;

public class JoyControl {

	private GameView gameView;

	private List<BaseGUIElement> elements = new ArrayList<BaseGUIElement>();

	/**
	 * Knob offset from the pad center as a fraction of the pad's width and height, written on each
	 * tracked move; the knob center is kept within half the width of the pad center, so each value
	 * lies roughly in -0.5 to 0.5.
	 */
	public float xg = 0, yg = 0;
	/**
	 * True from a knob touch-down until the capturing pointer lifts; move handling only runs while
	 * it is set.
	 */
	public boolean joyIsDown = false;
	private int pointerId;

	/**
	 * Hit bands for the four directions, replaced in the constructor; a knob center inside two
	 * overlapping bands yields a diagonal.
	 */
	private RectF upRect = new RectF(), downRect = new RectF(), rightRect = new RectF(), leftRect = new RectF();

	private boolean visible = false;

	private FunctionCallback actionCallback;

	/**
	 * Last direction passed on by notifyAction, used to drop repeats; it is reset to null when the
	 * knob leaves all bands, so re-entering the same band reports again.
	 */
	private Action.JoyAction lastNotifiedAction;

	private BitmapRect joyControl;

	private Timer moveTimer;

	/**
	 * Side the MOVE hint shows; flipped by moveTimer on its own thread and read while drawing.
	 */
	private boolean moveLeft = true;

	public JoyControl(final GameView gameView, FunctionCallback actionCallback) {
		this.gameView = gameView;
		this.actionCallback = actionCallback;

		Bitmap joyDirBitmap = ImageUtil.loadBitmapFromIdAndScale(gameView.getContext(), R.drawable.joy_directions, HiJack.XD);

		final RectF dirActual = new RectF();
		final int w = joyDirBitmap.getWidth();
		final int h = joyDirBitmap.getHeight();
		// Pins the pad 10 px from the left and bottom edges of the display.
		dirActual.left = 10;
		dirActual.top = AppleJuice.DISPLAY_SIZE.y - 10 - h;
		dirActual.right = dirActual.left + w;
		dirActual.bottom = dirActual.top + h;

		// Each band reaches one and a half sixths into the pad and half a sixth past its edge;
		// with h = 120, dh is 20 and upRect spans top - 10 to top + 30. h / 6 is integer division,
		// so the sixth is rounded down before it becomes a float.
		float dh = h / 6;
		float dw = w / 6;
		upRect = new RectF(dirActual.left, dirActual.top - dh / 2, dirActual.right, dirActual.top + dh + dh / 2);
		downRect = new RectF(dirActual.left, dirActual.bottom - dh - dh / 2, dirActual.right, dirActual.bottom + dh / 2);
		leftRect = new RectF(dirActual.left - dw / 2, dirActual.top, dirActual.left + dw + dw / 2, dirActual.bottom);
		rightRect = new RectF(dirActual.right - dw - dw / 2, dirActual.top, dirActual.right + dw / 2, dirActual.bottom);

		final Path path = new Path();
		// Inverting the fill makes the clip keep everything outside a circle of a quarter of the
		// pad width, so hint wedges show as a ring and the center stays clear.
		path.addCircle(dirActual.centerX(), dirActual.centerY(), dirActual.width() / 4, Path.Direction.CCW);
		path.toggleInverseFillType();

		final Paint hintPaint = PaintFactory.getFillPaint(HiJack.HIJACK_GREEN_2, 100);
		DirectDrawElementWithoutTouch hint = new DirectDrawElementWithoutTouch(gameView);
		hint.setDrawable(new Drawable() {
			@Override
			public void draw(Canvas canvas, BaseGUIElement element) {
				// Only Action entries with a joyAction draw, each as one 45-degree wedge.
				Set<Jump> actions = gameView.actionPreProcessor.getActiveElements(Action.class);
				if (actions == null || actions.isEmpty()) {
					return;
				}
				for (Jump jump : actions) {
					if (!(jump instanceof Action)) {
						continue;
					}
					Action action = (Action) jump;
					if (action.joyAction == null) {
						continue;
					}
					canvas.save();
					canvas.clipPath(path);
					// drawArc measures degrees clockwise from the positive x axis, so each wedge
					// spans its direction's angle plus or minus 22.5: RIGHT covers -22.5 to 22.5,
					// DOWN is centered on 90 and UP on 270.
					if (Action.JoyAction.RIGHT.equals(action.joyAction)) {
						canvas.drawArc(dirActual, -22.5f, 45, true, hintPaint);
					} else if (Action.JoyAction.DOWN_RIGHT.equals(action.joyAction)) {
						canvas.drawArc(dirActual, 22.5f, 45, true, hintPaint);
					} else if (Action.JoyAction.DOWN.equals(action.joyAction)) {
						canvas.drawArc(dirActual, 67.5f, 45, true, hintPaint);
					} else if (Action.JoyAction.DOWN_LEFT.equals(action.joyAction)) {
						canvas.drawArc(dirActual, 112.5f, 45, true, hintPaint);
					} else if (Action.JoyAction.LEFT.equals(action.joyAction)) {
						canvas.drawArc(dirActual, 157.5f, 45, true, hintPaint);
					} else if (Action.JoyAction.UP_LEFT.equals(action.joyAction)) {
						canvas.drawArc(dirActual, 202.5f, 45, true, hintPaint);
					} else if (Action.JoyAction.UP.equals(action.joyAction)) {
						canvas.drawArc(dirActual, 247.5f, 45, true, hintPaint);
					} else if (Action.JoyAction.UP_RIGHT.equals(action.joyAction)) {
						canvas.drawArc(dirActual, 292.5f, 45, true, hintPaint);
					} else if (Action.JoyAction.MOVE.equals(action.joyAction)) {
						// MOVE alternates between the LEFT and RIGHT wedges as moveTimer flips
						// moveLeft.
						if (moveLeft) {
							canvas.drawArc(dirActual, 157.5f, 45, true, hintPaint);
						} else {
							canvas.drawArc(dirActual, -22.5f, 45, true, hintPaint);
						}
					}
					canvas.restore();
				}
			}
		});
		elements.add(hint);

		moveTimer = new Timer("JoyMove timer");
		// Flips moveLeft every 500 ms after a first delay of 500 ms, but only while visible; the
		// thread runs until dispose cancels the timer.
		moveTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				if (visible) {
					moveLeft = !moveLeft;
				}
			}
		}, 500L, 500L);

		final BitmapRect joyDirections = new BitmapRect(gameView, joyDirBitmap);
		// The pad ignores touches, so only the knob can start a drag.
		joyDirections.setCheckTouch(false);
		joyDirections.setLayoutHandler(new BaseLayoutHandler() {
			@Override
			public void handleOnLayout(Rect canvasRect) {
				joyDirections.setActual(dirActual);
			}
		});

		Bitmap joyControlBitmap = ImageUtil.loadBitmapFromIdAndScale(gameView.getContext(), R.drawable.joy_center, HiJack.XD);
		joyControl = new BitmapRect(gameView, joyControlBitmap);
		final int controlW = joyControlBitmap.getWidth();
		final int controlH = joyControlBitmap.getHeight();
		joyControl.setLayoutHandler(new BaseLayoutHandler() {
			@Override
			public void handleOnLayout(Rect canvasRect) {
				RectF actual = new RectF();
				// Centers the knob on the pad and also stores that rectangle as the origin a
				// release returns to.
				actual.left = joyDirections.getCenterX() - controlW / 2;
				actual.top = joyDirections.getCenterY() - controlH / 2;
				actual.right = actual.left + controlW;
				actual.bottom = actual.top + controlH;
				joyControl.setActual(actual);
				joyControl.setOrigi(actual);
			}
		});
		joyControl.addTouchDownListener(new CustomTouchListener() {
			@Override
			public void handleOnTouch(CustomView customView, MotionEvent event) {
				if (gameView.isPlaying() && visible) {
					// Keeps the id of the pointer that grabbed the knob. Move events follow that
					// pointer, and only its up releases the knob.
					pointerId = event.getPointerId(MotionEventCompat.getActionIndex(event));
					joyIsDown = true;
				}
			}
		});
		gameView.addTouchUpListener(new CustomTouchListener() {
			@Override
			public void handleOnTouch(CustomView customView, MotionEvent event) {
				// A lift counts while the control is hidden too, so the knob is not left held.
				if (gameView.isPlaying() && joyIsDown) {
					if (pointerId == event.getPointerId(MotionEventCompat.getActionIndex(event))) {
						notifyAction(Action.JoyAction.RELEASE);
						joyIsDown = false;
						// Returns the knob to the pad center saved by the layout handler.
						joyControl.setActual(joyControl.getOrigi());
						joyControl.invalidate();
					}
				}
			}
		});

		elements.add(joyDirections);
		elements.add(joyControl);
		gameView.addTouchMoveListener(new CustomTouchListener() {
			@Override
			public void handleOnTouch(CustomView customView, MotionEvent event) {
				if (gameView.isPlaying() && visible && joyIsDown) {
					// The pointer is looked up by id because its index can change as other fingers
					// go down or up; a missing id gives a negative index and the event is skipped.
					int tempPointerIndex = event.findPointerIndex(pointerId);
					if (tempPointerIndex >= 0) {
						float x = event.getX(tempPointerIndex);
						float y = event.getY(tempPointerIndex);
						RectF actual = joyDirections.getActual();
						// The pad is treated as a circle of half its width around its center.
						float radius = (actual.right - actual.left) / 2;
						if (isInside(actual.centerX(), actual.centerY(), radius, x, y)) {
							joyControl.setXY(x - controlW / 2, y - controlH / 2);
							joyControl.invalidate();
						} else {
							PointF center = new PointF(actual.centerX(), actual.centerY());
							// Outside the circle, the knob is clamped to the circle edge on the
							// ray toward the finger. With the center as both line start and circle
							// center, the call returns two points whenever the radius is positive,
							// and index 1 lies on the finger's side: center (100,100), radius 50
							// and finger (200,100) give (50,100) and then (150,100).
							List<PointF> intersections = getCircleLineIntersectionPoint(center, new PointF(x, y), center, radius);
							PointF p1 = intersections.get(1);
							joyControl.setXY(p1.x - controlW / 2, p1.y - controlH / 2);
							joyControl.invalidate();
						}
						// With the knob centered on the right edge of the circle, xg is radius /
						// width = 0.5.
						xg = (joyControl.getCenterX() - actual.centerX()) / (actual.width());
						yg = (joyControl.getCenterY() - actual.centerY()) / (actual.height());
						handleActionNotify();
					}
				}
			}
		});
	}

	public void setVisible(boolean visible) {
		// Adds or removes all three elements only when visibility changes, so repeated calls don't
		// register them twice.
		if (this.visible != visible) {
			this.visible = visible;
			if (visible) {
				gameView.addObjectToDraw(elements, true);
			} else {
				gameView.removeObjectToDraw(elements, true);
			}
		}
	}

	/**
	 * Only BitmapRect elements own bitmaps.
	 */
	public void dispose() {
		// Stops the MOVE hint timer thread before the bitmaps are released.
		moveTimer.cancel();
		for (BaseGUIElement element : elements) {
			if (element instanceof BitmapRect) {
				((BitmapRect) element).recycle();
			}
		}
	}

	/**
	 * Compares squared distances to avoid a square root; a point exactly on the circle counts as
	 * inside.
	 */
	private boolean isInside(float cx, float cy, float radius, float x, float y) {
		double dx = cx - x;
		double dy = cy - y;
		dx *= dx;
		dy *= dy;
		double distanceSquared = dx + dy;
		double radiusSquared = radius * radius;
		return distanceSquared <= radiusSquared;
	}

	/**
	 * Calculates the points of intersection (if any) between the line defined by pointA-pointB and the given circle.
	 * <p/>
	 *
	 * @param pointA
	 *            First line point
	 * @param pointB
	 *            Second line point
	 * @param center
	 *            Center of circle
	 * @param radius
	 *            Radius of circle
	 * @return collection of intersection points (if any)
	 */
	public static List<PointF> getCircleLineIntersectionPoint(PointF pointA, PointF pointB, PointF center, double radius) {
		// Use quadratic equation for solving this
		double baX = pointB.x - pointA.x;
		double baY = pointB.y - pointA.y;
		double caX = center.x - pointA.x;
		double caY = center.y - pointA.y;

		// Each point is A - s(B - A), with s solving a s² + 2 bBy2 s + c = 0; dividing by a gives
		// s² + 2 pBy2 s + q = 0, so s = -pBy2 ± sqrt(pBy2² - q).
		double a = baX * baX + baY * baY;
		double bBy2 = baX * caX + baY * caY;
		double c = caX * caX + caY * caY - radius * radius;

		double pBy2 = bBy2 / a;
		double q = c / a;

		double disc = pBy2 * pBy2 - q;

		// No real solutions, no intersections
		if (disc < 0.0) {
			return Collections.emptyList();
		}

		// Calculate the length values along the vector to the points of intersection
		double tmpSqrt = Math.sqrt(disc);
		double abScalingFactor1 = -pBy2 + tmpSqrt;
		double abScalingFactor2 = -pBy2 - tmpSqrt;

		// p1 comes from the + root, which is why the tangent case returns it alone; p2 comes from
		// the - root.
		PointF p1 = new PointF((float) (pointA.x - baX * abScalingFactor1), (float) (pointA.y - baY * abScalingFactor1));

		// Only one solution
		if (disc == 0.0) {
			return Collections.singletonList(p1);
		}
		// Two solutions
		PointF p2 = new PointF((float) (pointA.x - baX * abScalingFactor2), (float) (pointA.y - baY * abScalingFactor2));
		return Arrays.asList(p1, p2);
	}

	private void handleActionNotify() {
		if (actionCallback == null) {
			return;
		}
		RectF controlPosition = joyControl.getActual();
		float cx = controlPosition.centerX();
		float cy = controlPosition.centerY();
		// The bands overlap at the corners, so diagonal pairs are tested before single bands.
		boolean up = upRect.contains(cx, cy);
		boolean down = downRect.contains(cx, cy);
		boolean left = leftRect.contains(cx, cy);
		boolean right = rightRect.contains(cx, cy);

		if (up && left) {
			notifyAction(Action.JoyAction.UP_LEFT);
		} else if (up && right) {
			notifyAction(Action.JoyAction.UP_RIGHT);
		} else if (down && left) {
			notifyAction(Action.JoyAction.DOWN_LEFT);
		} else if (down && right) {
			notifyAction(Action.JoyAction.DOWN_RIGHT);
		} else if (up) {
			notifyAction(Action.JoyAction.UP);
		} else if (down) {
			notifyAction(Action.JoyAction.DOWN);
		} else if (left) {
			notifyAction(Action.JoyAction.LEFT);
		} else if (right) {
			notifyAction(Action.JoyAction.RIGHT);
		} else {
			// Neutral zone: clearing the last action lets the next band entry report even if it
			// repeats the previous direction.
			lastNotifiedAction = null;
		}
	}

	private void notifyAction(final Action.JoyAction joyAction) {
		// Consecutive duplicates are dropped; a new action runs the callback through
		// AppleJuice.WORKER, with code 0 and an empty string beside the action.
		if (lastNotifiedAction == null || !lastNotifiedAction.equals(joyAction)) {
			lastNotifiedAction = joyAction;
			AppleJuice.WORKER.execute(new Runnable() {
				@Override
				public void run() {
					actionCallback.handleCallback(0, "", joyAction);
				}
			});
		}
	}
}
