package com.alvivex.hijackerjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.alvivex.hijackerjack.activity.GameActivity;
import com.alvivex.hijackerjack.element.ActionButton;
import com.alvivex.hijackerjack.model.GameManager;
import com.alvivex.hijackerjack.util.HiJack;
import com.alvivex.hijackerjack.view.GameView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.welvaren.base.util.AppleJuice;
import net.welvaren.base.util.ImageUtil;
import net.welvaren.jack.model.Action.ControlAction;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Playing a mission as a player does: buttons with karma, joystick and action buttons, combos,
 * shooting with the crosshair, and energy running out. Targets are checked by the video position
 * after the jump (the timestamp plus the processor's 200 ms threshold).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameplayTest {
	/**
	 * Filled by play() in order: the splash, the intro and the game activity.
	 */
	private final List<Activity> activities = new ArrayList<>();

	@After
	public void leave() {
		Host.destroy(Host.SHOWN);
	}

	@Test
	public void buttonJumpsToItsTargetAndChangesKarmaOnce() {
		GameView view = play("hjj_villa_o");
		runUntil(() -> position(view) >= 1100, 3000);
		assertEquals(0, GameManager.getInstance().getKarmaPoint());

		// "Leave her" (karma -2, goto ignored@3000), tapped twice within one frame
		Rect leave = area(1040, 680, 640, 220);
		// A frame is drawn first so the buttons have their places on screen when the finger comes.
		Host.frame(view);
		touch(view, MotionEvent.ACTION_DOWN, leave.centerX(), leave.centerY());
		touch(view, MotionEvent.ACTION_UP, leave.centerX(), leave.centerY());
		touch(view, MotionEvent.ACTION_DOWN, leave.centerX(), leave.centerY());
		touch(view, MotionEvent.ACTION_UP, leave.centerX(), leave.centerY());
		// Runs the work the touches posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
		awaitJump(view, 3200);
		// (100 - 0) / 6 * -2, counted for the first press only
		assertEquals(-32, GameManager.getInstance().getKarmaPoint());
		Host.run(300);
		// Still -32 after 300 ms more: the second press is not counted late either.
		assertEquals(-32, GameManager.getInstance().getKarmaPoint());
	}

	@Test
	public void joystickAndActionButtonJumpToTheirTargets() {
		// first play: the intro's end opens the full game on the rooftop
		GameView view = play(null);
		assertEquals("hjj_rooftop_o", view.game.getCurrentVideo().id);
		// the tip pops up at 600 ms and pauses the game until OK
		runUntil(view::isPopupVisible, 2000);
		Host.tap(view, view.getWidth() / 2, view.getHeight() * 3 / 4);
		assertFalse(view.isPopupVisible());
		runUntil(() -> position(view) >= 1300, 2000);
		// A margin past the start of the joystick's window at 1200 ms.
		Host.run(100);

		// joystick left (1200-2200, goto dodged@3400)
		float[] pad = joyPad(view);
		Host.frame(view);
		touch(view, MotionEvent.ACTION_DOWN, pad[0], pad[1]);
		// Pushes the knob left by 40% of the pad's width.
		touch(view, MotionEvent.ACTION_MOVE, pad[0] - pad[2] * 0.4f, pad[1]);
		awaitJump(view, 3600);
		// The finger stays down until the jump, so the push is held the whole time.
		touch(view, MotionEvent.ACTION_UP, pad[0] - pad[2] * 0.4f, pad[1]);

		// punch, the third action button of fight_terrace (3600-4600, goto win@5800)
		Host.run(100);
		Host.frame(view);
		float[] punch = actionButton(view, ControlAction.PUNCH, 3);
		Host.tap(view, punch[0], punch[1]);
		awaitJump(view, 6000);
	}

	@Test
	public void comboJumpsToItsTarget() {
		GameView view = play("hjj_downtown_o");
		runUntil(() -> position(view) >= 1250, 3000);
		Host.run(100);
		Host.frame(view);

		// kick (first button), then punch (third): goto guard@3500
		float[] kick = actionButton(view, ControlAction.KICK, 1);
		float[] punch = actionButton(view, ControlAction.PUNCH, 3);
		Host.tap(view, kick[0], kick[1]);
		// Long enough for a lone kick to act; still under 2000 ms shows it did not jump.
		Host.run(400);
		assertTrue("a kick alone is no combo", position(view) < 2000);
		Host.tap(view, punch[0], punch[1]);
		awaitJump(view, 3700);
	}

	@Test
	public void shotInsideTargetHitsAndNearMissTakesTheOtherWay() {
		GameView view = play("hjj_shootout_o");
		runUntil(() -> position(view) >= 1250, 3000);
		Host.run(100);
		Host.frame(view);

		// the crosshair rests at the centre, on the first target (960,540 r200): hit1@3400
		float[] shoot = actionButton(view, ControlAction.SHOOT, 2);
		Host.tap(view, shoot[0], shoot[1]);
		awaitJump(view, 3600);

		// second target (1500,300 r200, 1000x200 on screen): aim 90 px left of it with the
		// joystick held, shoot with a second finger: a near miss goes to missed2@4900
		Host.run(100);
		float[] pad = joyPad(view);
		// The pad's centre stands for the screen's centre and its edges for the screen's edges: on
		// a 1280 px wide screen 910 px is 910 / 1280 - 0.5 = 0.21 of the pad's width right of its
		// centre.
		float x = pad[0] + pad[2] * (910f / view.getWidth() - 0.5f);
		float y = pad[1] + pad[3] * (200f / view.getHeight() - 0.5f);
		Host.frame(view);
		touch(view, MotionEvent.ACTION_DOWN, pad[0], pad[1]);
		touch(view, MotionEvent.ACTION_MOVE, x, y);
		Host.frame(view);
		assertEquals(910, view.crosshairHUD.getCenterX(), 3);
		assertEquals(200, view.crosshairHUD.getCenterY(), 3);
		// Pointer index 1, the second finger, is shifted into the action's bits.
		touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, shoot[0], shoot[1]);
		touch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, shoot[0], shoot[1]);
		awaitJump(view, 5100);
		// The joystick finger is lifted only after the jump.
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	@Test
	public void parachuteIconAndJoystickFollowOnlyTheFingerThatTookThem() {
		GameView view = play("hjj_skydive_o");
		runUntil(() -> position(view) >= 1100, 3000);
		Host.run(100);
		Host.frame(view);
		float[] pad = joyPad(view);
		// A copy, so the icon's starting place stays fixed while the rect itself moves.
		RectF start = new RectF(view.meteorActionButton.fistRect.getOrigi());
		float[] icon = { start.centerX(), start.centerY() };
		RectF path = view.meteorActionButton.pathRect;
		// The top end of the arc, just inside the right edge of its path.
		float[] top = { path.right - 1, path.bottom - path.width() + start.width() / 2 };
		// A place away from both the icon and the joystick.
		float[] rest = { view.getWidth() / 2, view.getHeight() - 20 };
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

		// the icon held, the joystick taken by a second finger and pushed left: the knob follows
		touch(view, MotionEvent.ACTION_DOWN, icon[0], icon[1]);
		touch(view, MotionEvent.ACTION_POINTER_DOWN | second, icon[0], icon[1], pad[0], pad[1]);
		touch(view, MotionEvent.ACTION_MOVE, icon[0], icon[1], pad[0] - pad[2] * 0.4f, pad[1]);
		// The knob went left, so the second finger drives the joystick while the first holds the
		// icon.
		assertTrue(view.joyControl.xg < -0.2f);

		// both held until the controls hide (2600) and lifted while hidden: after the game over's
		// restart they show again let go, and a finger away from them moves neither
		runUntil(() -> position(view) >= 2700, 3000);
		Host.frame(view);
		assertFalse(view.meteorActionButton.fistRect.isNeedDraw());
		touch(view, MotionEvent.ACTION_POINTER_UP | second, icon[0], icon[1], pad[0], pad[1]);
		touch(view, MotionEvent.ACTION_UP, icon[0], icon[1]);
		runUntil(() -> view.game.isGameOver(), 2000);
		// The game-over menu's RESTART.
		Host.tap(view, 300, 632); // RESTART
		runUntil(() -> position(view) >= 1100, 3000);
		Host.frame(view);
		assertFalse(view.joyControl.joyIsDown);
		touch(view, MotionEvent.ACTION_DOWN, rest[0], rest[1]);
		touch(view, MotionEvent.ACTION_MOVE, top[0], top[1]);
		// The icon did not move: a finger that did not take it cannot drag it.
		assertEquals(start, view.meteorActionButton.fistRect.getActual());
		touch(view, MotionEvent.ACTION_UP, top[0], top[1]);

		// the icon taken by a second finger: the first finger lifts before it, and it is let go
		touch(view, MotionEvent.ACTION_DOWN, rest[0], rest[1]);
		touch(view, MotionEvent.ACTION_POINTER_DOWN | second, rest[0], rest[1], icon[0], icon[1]);
		// Pointer index 0: the first finger lifts and the icon's finger, id 1, stays down.
		touch(view, MotionEvent.ACTION_POINTER_UP, rest[0], rest[1], icon[0], icon[1]);
		// The only finger left keeps id 1, so ids are counted from 1.
		fingers(view, MotionEvent.ACTION_UP, 1, icon[0], icon[1]);
		touch(view, MotionEvent.ACTION_DOWN, rest[0], rest[1]);
		touch(view, MotionEvent.ACTION_MOVE, top[0], top[1]);
		assertEquals(start, view.meteorActionButton.fistRect.getActual());
		touch(view, MotionEvent.ACTION_UP, top[0], top[1]);

		// taken again by a second finger, it follows that finger up the arc: the parachute opens
		// (win@3700)
		touch(view, MotionEvent.ACTION_DOWN, rest[0], rest[1]);
		touch(view, MotionEvent.ACTION_POINTER_DOWN | second, rest[0], rest[1], icon[0], icon[1]);
		touch(view, MotionEvent.ACTION_MOVE, rest[0], rest[1], top[0], top[1]);
		awaitJump(view, 3900);
	}

	@Test
	public void energyLostToZeroEndsInGameOver() throws Exception {
		GameView view = play("hjj_car_o");
		// no jump pressed: the crash costs 200 energy, goto dead@5300, game over at 5700
		runUntil(() -> view.game.isGameOver(), 7000);
		// The crash's 200 energy takes it to zero or below.
		assertTrue(GameManager.getInstance().getEnergy() <= 0);
		assertTrue(position(view) >= 5500);
		assertEquals(1, GameManager.getInstance().getGameOverCount());
		Host.screenshot((Activity) view.getContext(), "gameplay_game_over");
	}

	/**
	 * From the program's start with the expansion file: the intro (skipped by a tap, as a player
	 * who saw it once may) and the first play's full game. A mission other than the first is
	 * loaded with the call MissionsView makes when the mission is tapped.
	 */
	private GameView play(String missionId) {
		HiJack.preferences = null;
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("pref_lang_selected", true).putBoolean("pref_intro_played", true).commit();
		activities.add(Host.start(true));
		activities.add(Host.next(activities.get(0)));
		// A tap at the screen's centre skips the intro.
		Host.tap(Host.find(activities.get(1), GameView.class), 640, 360);
		if (missionId != null) {
			// as MissionsView.startMission does
			GameManager.getInstance().loadMission(missionId);
		}
		activities.add(Host.next(activities.get(1)));
		assertTrue(activities.get(2) instanceof GameActivity);
		return Host.find(activities.get(2), GameView.class);
	}

	private static long position(GameView view) {
		return view.exoVideoPlayer.getCurrentPosition();
	}

	/**
	 * Waits in real time, the clock standing, for the input's worker thread or combo timer to
	 * seek the video to the jump target.
	 */
	private static void awaitJump(GameView view, long ms) {
		// Up to 1000 ms in 10 ms steps of real time; the looper and the clock are not run
		// meanwhile.
		for (int t = 0; t < 1000 && position(view) < ms; t += 10) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		long position = position(view);
		// The jump lands at the target and at most 100 ms past it.
		assertTrue("at " + position + ", expected " + ms, position >= ms && position < ms + 100);
	}

	private static void runUntil(BooleanSupplier condition, long maxMs) {
		for (long t = 0; !condition.getAsBoolean(); t += 50) {
			// Checked before each step, so it fails once maxMs has passed without the condition.
			assertTrue("timed out", t < maxMs);
			Host.run(50);
		}
	}

	/** A script area (1920x1080) on the screen */
	private static Rect area(int x, int y, int w, int h) {
		// Scales script coordinates to the display: on 1280x720, area(1040, 680, 640, 220) gives
		// Rect(693, 453, 1119, 599), width and height truncated apart from the corner.
		float dw = AppleJuice.DISPLAY_SIZE.x / 1920f;
		float dh = AppleJuice.DISPLAY_SIZE.y / 1080f;
		return new Rect((int) (x * dw), (int) (y * dh), (int) (x * dw) + (int) (w * dw), (int) (y * dh) + (int) (h * dh));
	}

	/** Centre x, y, width and height of the joystick pad at the lower left */
	private static float[] joyPad(GameView view) {
		Bitmap pad = ImageUtil.loadBitmapFromIdAndScale(view.getContext(), R.drawable.joy_directions, HiJack.XD);
		float w = pad.getWidth();
		float h = pad.getHeight();
		// The pad stands 10 px in from the left and bottom edges.
		return new float[] { 10 + w / 2, AppleJuice.DISPLAY_SIZE.y - 10 - h / 2, w, h };
	}

	/** Centre of an action button: slots 1-3 stand at the lower right as ActionControl lays them */
	static float[] actionButton(GameView view, ControlAction action, int slot) {
		float s = ActionButton.imageMap.get(action).get(0).getWidth();
		Rect r = view.getCanvasRect();
		// Per slot, the centre's distance from the canvas's lower right corner, in button widths.
		float[][] offsets = { { 2.5f, 0.5f }, { 1.3f, 0.8f }, { 0.5f, 1.7f } };
		return new float[] { r.right - offsets[slot - 1][0] * s, r.bottom - offsets[slot - 1][1] * s };
	}

	/** One touch event with one finger per x, y pair */
	private static void touch(View view, int action, float... xy) {
		fingers(view, action, 0, xy);
	}

	/** One touch event with one finger per x, y pair, their ids counted from the given one */
	private static void fingers(View view, int action, int firstId, float... xy) {
		// One finger per x, y pair; an odd last value is left out.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = firstId + i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same; meta state, buttons, device, edges, source and
		// flags are 0, and the precisions 1.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}
}
