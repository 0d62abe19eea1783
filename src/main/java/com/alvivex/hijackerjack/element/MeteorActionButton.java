/*
 * Shows a draggable action icon in the bottom-right corner of the game view, which the player
 * swipes along a quarter-circle track to trigger an action. The constructor loads the bitmaps and
 * registers two hidden drawn elements, the track and the icon. It hooks touch down on the icon,
 * and touch up and move on the whole view. Each track draw recomputes pathRect and the target
 * square at the track's upper end. Move events project the finger onto the arc, clamp it to the
 * ends and fire the callback once each time the icon's centre enters the target.
 */
package com.alvivex.hijackerjack.element;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;

import com.alvivex.hijackerjack.R;
import com.alvivex.hijackerjack.model.HiJackExoAudioPlayer;
import com.alvivex.hijackerjack.util.HiJack;
import com.alvivex.hijackerjack.view.GameView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.interfaces.BaseLayoutHandler;
import net.welvaren.base.interfaces.Drawable;
import net.welvaren.base.interfaces.FunctionCallback;
import net.welvaren.base.listener.CustomTouchListener;
import net.welvaren.base.model.BaseGUIElement;
import net.welvaren.base.model.BitmapRect;
import net.welvaren.base.model.DirectDrawElementWithoutTouch;
import net.welvaren.base.util.ImageUtil;
import net.welvaren.jack.model.Action;

public class MeteorActionButton {

	/**
	 * Public so other code can hold it; show() takes it while swapping the icon bitmap.
	 */
	public Object bitmapLock = new Object();

	/**
	 * The track bitmap sets the arc size; inactive only supplies the first icon and its size.
	 */
	public Bitmap inactive, active, path, pressed;
	public BitmapRect fistRect;
	public DirectDrawElementWithoutTouch meteorPath;

	public GameView gameView;
	/**
	 * Track bounds, refreshed on every track draw and all zero until the first draw; move handling
	 * reads them.
	 */
	public RectF pathRect = new RectF();
	private boolean isDown = false;
	private boolean visible = false;
	/**
	 * Icon-sized square in the track's top-right corner; the action fires when the icon centre
	 * enters it.
	 */
	private RectF targetRect = new RectF();
	/**
	 * Edge flag so the callback fires once per entry, not on every move inside the target.
	 */
	private boolean insideTarget = false;
	/**
	 * Pointer that grabbed the icon; only its lift and its moves are followed, so other fingers
	 * don't move the icon.
	 */
	private int pointerId;
	private FunctionCallback actionCallback;
	/**
	 * Size of the current icon, replaced in show(); it drives the layout, the arc radius and the
	 * target square.
	 */
	private int iconWidth, iconHeight;
	private Action.ControlAction currentAction;
	private HiJackExoAudioPlayer effectsPlayer;

	public MeteorActionButton(final GameView gameView, FunctionCallback actionCallback) {
		this.gameView = gameView;
		this.actionCallback = actionCallback;
		inactive = ImageUtil.loadBitmapFromIdAndScale(gameView.getContext(), R.drawable.meteorfist_inactive, HiJack.XD);
		iconWidth = inactive.getWidth();
		iconHeight = inactive.getHeight();
		effectsPlayer = new HiJackExoAudioPlayer(gameView.getContext(), "pref_effect_level");

		active = ImageUtil.loadBitmapFromIdAndScale(gameView.getContext(), R.drawable.meteorfist_active, HiJack.XD);
		pressed = ImageUtil.loadBitmapFromIdAndScale(gameView.getContext(), R.drawable.meteorfist_pressed, HiJack.XD);
		path = ImageUtil.loadBitmapFromIdAndScale(gameView.getContext(), R.drawable.quarter_circle_path, HiJack.XD);

		meteorPath = new DirectDrawElementWithoutTouch(gameView);

		meteorPath.setDrawable(new Drawable() {
			@Override
			public void draw(Canvas canvas, BaseGUIElement base) {
				Rect canvasRect = MeteorActionButton.this.gameView.getCanvasRect();
				// Track sits 10 px in from the right and bottom canvas edges.
				MeteorActionButton.this.pathRect.left = canvasRect.right - MeteorActionButton.this.path.getWidth() - 10 ;
				MeteorActionButton.this.pathRect.top = canvasRect.bottom - MeteorActionButton.this.path.getHeight() - 10;
				MeteorActionButton.this.pathRect.right = MeteorActionButton.this.pathRect.left + MeteorActionButton.this.path.getWidth();
				MeteorActionButton.this.pathRect.bottom = MeteorActionButton.this.pathRect.top + MeteorActionButton.this.path.getHeight();
				canvas.drawBitmap(MeteorActionButton.this.path, canvasRect.right - MeteorActionButton.this.path.getWidth() - 10, canvasRect.bottom - MeteorActionButton.this.path.getHeight() - 10, null);
				// Target is the icon-sized square flush with the track's top-right corner, where
				// the icon lands when snapped to the arc's upper end.
				MeteorActionButton.this.targetRect.left = MeteorActionButton.this.pathRect.right - MeteorActionButton.this.iconWidth;
				MeteorActionButton.this.targetRect.top = MeteorActionButton.this.pathRect.top;
				MeteorActionButton.this.targetRect.right = MeteorActionButton.this.pathRect.right;
				MeteorActionButton.this.targetRect.bottom = MeteorActionButton.this.targetRect.top + MeteorActionButton.this.iconHeight;

			}
		});
		fistRect = new BitmapRect(gameView, inactive);

		fistRect.setLayoutHandler(new BaseLayoutHandler() {
			@Override
			public void handleOnLayout(Rect canvasRect) {
				// Rest position: left edge aligned with the track and bottom 10 px above the
				// canvas bottom, so the icon starts at the arc's lower-left end.
				RectF actual = new RectF();
				actual.left = canvasRect.right - MeteorActionButton.this.path.getWidth() - 10;
				actual.top = canvasRect.bottom - MeteorActionButton.this.iconHeight - 10;
				actual.right = actual.left + MeteorActionButton.this.iconWidth;
				actual.bottom = actual.top + MeteorActionButton.this.iconHeight;
				MeteorActionButton.this.fistRect.setActual(actual);
				// The rest rectangle set here is what resetPosition() restores.
				MeteorActionButton.this.fistRect.setOrigi(actual);
			}
		});
		fistRect.addTouchDownListener(new CustomTouchListener() {
			@Override
			public void handleOnTouch(CustomView parent, MotionEvent event) {
				if (MeteorActionButton.this.visible) {
					// Grabs only while shown; the action index picks the pointer that just went
					// down, which matters with several fingers on screen.
					MeteorActionButton.this.pointerId = event.getPointerId(MotionEventCompat.getActionIndex(event));
					MeteorActionButton.this.isDown = true;
				}
			}
		});
		gameView.addTouchUpListener(new CustomTouchListener() {
			@Override
			public void handleOnTouch(CustomView parent, MotionEvent event) {
				// A lift counts while the icon is hidden too, so it is not left grabbed.
				if (MeteorActionButton.this.isDown) {
					// Only the grabbing pointer's lift releases the icon and snaps it back to
					// rest.
					if (MeteorActionButton.this.pointerId == event.getPointerId(MotionEventCompat.getActionIndex(event))) {
						MeteorActionButton.this.isDown = false;
						resetPosition();
						MeteorActionButton.this.fistRect.invalidate();
					}
				}

			}
		});
		gameView.addTouchMoveListener(new CustomTouchListener() {
			@Override
			public void handleOnTouch(CustomView parent, MotionEvent event) {
				// findPointerIndex gives -1 when the grabbing pointer is not in this event, and
				// the check below then ignores the move.
				int tempPointerIndex = event.findPointerIndex(MeteorActionButton.this.pointerId);
				if (MeteorActionButton.this.visible && MeteorActionButton.this.isDown && tempPointerIndex >= 0) {
					float x = event.getX(tempPointerIndex);
					float y = event.getY(tempPointerIndex);

					// The arc is centred on the track's bottom-right corner.
					PointF center = new PointF(MeteorActionButton.this.pathRect.right, MeteorActionButton.this.pathRect.bottom);

					// Radius reaches the icon's centre line: the track width minus half the icon
					// width, using integer division on the icon width.
					float radius = MeteorActionButton.this.pathRect.width() - MeteorActionButton.this.iconWidth / 2;

					// Intersecting the line from the finger to the centre with the circle gives,
					// as the first result, the arc point nearest the finger.
					List<PointF> points = getCircleLineIntersectionPoint(
							new PointF(x, y),
							center,
							center,
							radius
					);
					PointF p = points.get(0);

					// A point below the icon's rest top snaps to the lower end; a point right of
					// the target's left edge snaps to the upper end, centred in the target.
					if (p.y >= MeteorActionButton.this.fistRect.getOrigi().top) {
						p.y = MeteorActionButton.this.fistRect.getOrigi().top + MeteorActionButton.this.iconWidth / 2;
						p.x = MeteorActionButton.this.fistRect.getOrigi().left + MeteorActionButton.this.iconHeight / 2;
					} else if (p.x >= MeteorActionButton.this.pathRect.right - MeteorActionButton.this.iconWidth) {
						p.x = MeteorActionButton.this.pathRect.right - MeteorActionButton.this.iconWidth / 2;
						p.y = MeteorActionButton.this.pathRect.top + MeteorActionButton.this.iconHeight / 2;
					}
					// The point is the icon centre, so shift by half the icon size to get its
					// top-left.
					MeteorActionButton.this.fistRect.setXY(p.x - MeteorActionButton.this.iconWidth / 2, p.y - MeteorActionButton.this.iconHeight / 2);

					// Example: dragging up past the target's left edge snaps the centre into the
					// target, sets insideTarget and fires notifyAction once; sliding back out
					// clears it, so a later entry fires again.
					boolean tempInside = MeteorActionButton.this.targetRect.contains(MeteorActionButton.this.fistRect.getCenterX(), MeteorActionButton.this.fistRect.getCenterY());
					if (!MeteorActionButton.this.insideTarget && tempInside) {
						MeteorActionButton.this.insideTarget = true;
						notifyAction();
					} else if (MeteorActionButton.this.insideTarget && !tempInside) {
						MeteorActionButton.this.insideTarget = false;
					}
				}
			}
		});

		// Both elements stay hidden until show() is called.
		meteorPath.setNeedDraw(false);
		fistRect.setNeedDraw(false);
		gameView.addObjectToDraw(meteorPath, fistRect);

	}

	/**
	 * Frees the effects player used for the parachute sound.
	 */
	public void dispose() {
		if (effectsPlayer != null) {
			effectsPlayer.release();
		}
	}

	/**
	 * Does nothing while already shown, so the action and icon only change after hide(). It resets
	 * the icon to rest first, so it never starts where the last drag left it.
	 */
	public void show(Action.ControlAction action) {
		if (!this.visible) {
			this.visible = true;
			resetPosition();
			this.currentAction = action;
			synchronized (bitmapLock) {
				Bitmap newBitmap = null;
				// An action not listed here keeps the previous icon and size.
				if (Action.ControlAction.METEORFIST.equals(action)) {
					newBitmap = ImageUtil.loadBitmapFromIdAndScale(gameView.getContext(), R.drawable.meteorfist_inactive, HiJack.XD);
				} else if (Action.ControlAction.OPEN_PARACHUTE.equals(action)) {
					// The parachute sound is loaded here and played from notifyAction when the
					// target is reached.
					effectsPlayer.pause();
					effectsPlayer.tryToSetMusicSource("parachute_stucked.ogg", false);
					newBitmap = ImageUtil.loadBitmapFromIdAndScale(gameView.getContext(), R.drawable.open_parachute_active, HiJack.XD);
				} else if (Action.ControlAction.METEOR_BULLET.equals(action)) {
					newBitmap = ImageUtil.loadBitmapFromIdAndScale(gameView.getContext(), R.drawable.meteor_bullet, HiJack.XD);
				}
				if (newBitmap != null) {
					// The new size feeds the arc radius, the clamp and the target on the next draw
					// and move.
					iconWidth = newBitmap.getWidth();
					iconHeight = newBitmap.getHeight();
					fistRect.changeBitmap(newBitmap);
				}
			}
			meteorPath.setNeedDraw(this.visible);
			fistRect.setNeedDraw(this.visible);
		}
	}

	/**
	 * Only hides the elements; a grab in progress is released by the view's touch-up listener.
	 */
	public void hide() {
		if (this.visible) {
			this.visible = false;
			meteorPath.setNeedDraw(this.visible);
			fistRect.setNeedDraw(this.visible);
		}
	}

	private void resetPosition() {
		fistRect.setActual(fistRect.getOrigi());
	}

	private void notifyAction() {
		if (Action.ControlAction.OPEN_PARACHUTE.equals(currentAction)) {
			effectsPlayer.replayForce();
		}
		// The callback gets code 0, an empty message and the action as its result.
		actionCallback.handleCallback(0, "", currentAction);
	}

	/**
	 * Solves |A + t(B - A) - C|^2 = r^2 for t, writing each point as A - (B - A)s with s = -t. It
	 * returns zero, one or two points, with the smaller-t root first.
	 */
	private List<PointF> getCircleLineIntersectionPoint(PointF pointA, PointF pointB, PointF center, double radius) {
		double baX = pointB.x - pointA.x;
		double baY = pointB.y - pointA.y;
		double caX = center.x - pointA.x;
		double caY = center.y - pointA.y;

		double a = baX * baX + baY * baY;
		double bBy2 = baX * caX + baY * caY;
		double c = caX * caX + caY * caY - radius * radius;

		double pBy2 = bBy2 / a;
		double q = c / a;

		// Example with B = C, as called here, giving pBy2 = 1 and disc = r²/|AB|². For finger
		// (100,0), centre (100,100) and r 50: |AB| is 100 and the root is 0.5, so p1 = (100,50),
		// the arc point towards the finger, and p2 = (100,150).
		double disc = pBy2 * pBy2 - q;
		// A negative discriminant means the line misses the circle.
		if (disc < 0) {
			return Collections.emptyList();
		}
		// if disc == 0 ... dealt with later
		double tmpSqrt = Math.sqrt(disc);
		double abScalingFactor1 = -pBy2 + tmpSqrt;
		double abScalingFactor2 = -pBy2 - tmpSqrt;

		PointF p1 = new PointF((float) (pointA.x - baX * abScalingFactor1), (float) (pointA.y
				- baY * abScalingFactor1));
		if (disc == 0) { // abScalingFactor1 == abScalingFactor2
			return Collections.singletonList(p1);
		}
		PointF p2 = new PointF((float) (pointA.x - baX * abScalingFactor2), (float) (pointA.y
				- baY * abScalingFactor2));
		return Arrays.asList(p1, p2);
	}

}
