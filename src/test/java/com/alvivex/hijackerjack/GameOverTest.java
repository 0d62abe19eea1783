/*
 * Drives the first mission to its game-over menu and checks where each menu choice leads, tapping
 * it at fixed view pixels. Each test opens the full game through GameFlowTest.fullGame, plays on
 * without input until the game is over, then taps a choice. Energy, reward counts and the saved
 * checkpoint live in the GameManager and StatusManager singletons, so assertions read them there
 * after each tap. The @After method destroys every shown activity and clears premium ownership, so
 * each test starts as a free player.
 */
package com.alvivex.hijackerjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.alvivex.hijackerjack.activity.GameActivity;
import com.alvivex.hijackerjack.activity.MenuActivity;
import com.alvivex.hijackerjack.activity.PremiumActivity;
import com.alvivex.hijackerjack.model.GameManager;
import com.alvivex.hijackerjack.model.StatusManager;
import com.alvivex.hijackerjack.util.HiJack;
import com.alvivex.hijackerjack.util.PurchaseHandler;
import com.alvivex.hijackerjack.view.GameView;

import java.util.ArrayList;
import java.util.List;

import net.welvaren.base.purchase.IabHelper;
import net.welvaren.jack.model.GameStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The game-over menu, reached in the first mission by not striking back (game over at 5000 ms,
 * checkpoint at 3500 ms). Its choices are tapped where the screen shows them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameOverTest {
	/**
	 * Places are in view pixels on the Host.SCREEN screen, so they only hold while the menu draws
	 * its choices there.
	 */
	private static final int[] RESTART = { 300, 632 };
	private static final int[] LAST_CHECKPOINT = { 975, 632 };
	private static final int[] MAIN_MENU = { 233, 556 };
	private static final int[] UNLOCK = { 1068, 562 };

	/**
	 * Filled by GameFlowTest.fullGame with the screens it opens on the way into the game.
	 */
	private final List<Activity> screens = new ArrayList<>();

	@After
	public void leave() {
		Host.destroy(Host.SHOWN);
		// Without this reset, a test that sets premium would leave the next test running as a
		// premium player.
		IabHelper.setOwnedForTest(PurchaseHandler.SKU_PREMIUM, false);
	}

	@Test
	public void freePlayerWatchesAdForCheckpointThenUnlocks() {
		GameActivity activity = GameFlowTest.fullGame(screens);
		GameView view = Host.find(activity, GameView.class);
		playToGameOver(view);
		GameStatus checkpoint = StatusManager.getInstance().getCheckPointStatus();
		// The checkpoint at 3500 ms is passed before the game over at 5000 ms, so it is already
		// saved here.
		assertEquals(3500, checkpoint.startVideoMillis);
		assertEquals(0, GameManager.getInstance().getLoadLastCheckpointRewardNumber());

		// no reward left: the ad is shown, it adds two loads and one is spent at once
		tap(view, LAST_CHECKPOINT);
		assertEquals(1, GameManager.getInstance().getLoadLastCheckpointRewardNumber());
		assertResumedAtCheckpoint(view, checkpoint);

		playToGameOver(view);
		tap(view, UNLOCK);
		assertTrue(activity.isFinishing());
		assertEquals(PremiumActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void premiumPlayerLoadsCheckpointThenGoesToMenu() {
		// Set before the game is built, so GameManager reports premium from the start.
		IabHelper.setOwnedForTest(PurchaseHandler.SKU_PREMIUM, true);
		GameActivity activity = GameFlowTest.fullGame(screens);
		assertTrue(GameManager.getInstance().isPremium());
		GameView view = Host.find(activity, GameView.class);
		playToGameOver(view);
		GameStatus checkpoint = StatusManager.getInstance().getCheckPointStatus();

		tap(view, LAST_CHECKPOINT);
		assertEquals("no ad, no reward spent", 0, GameManager.getInstance().getLoadLastCheckpointRewardNumber());
		assertResumedAtCheckpoint(view, checkpoint);

		playToGameOver(view);
		tap(view, MAIN_MENU);
		assertTrue(activity.isFinishing());
		assertEquals(MenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void restartMission() {
		GameView view = Host.find(GameFlowTest.fullGame(screens), GameView.class);
		playToGameOver(view);
		tap(view, RESTART);
		assertTrue(view.game.isPlaying());
		// A restart plays from the video's beginning, so only a few frames may have passed.
		assertTrue(view.exoVideoPlayer.getCurrentPosition() < 300);
		// A restart refills energy to full, counts this one game over and removes the saved
		// checkpoint video.
		assertEquals(100, GameManager.getInstance().getEnergy());
		assertEquals(1, GameManager.getInstance().getGameOverCount());
		assertNull(HiJack.preferences.getString("pref_checkpoint_video_id", null));
	}

	/** Plays on without striking back; the tip's popup is closed with OK */
	private static void playToGameOver(GameView view) {
		// 180 steps of 50 ms give 9000 ms, which covers the game over at 5000 ms plus the time the
		// tip's popup holds the game.
		for (int i = 0; i < 180 && !view.game.isGameOver(); i++) {
			Host.run(50);
			if (view.isPopupVisible()) {
				// The popup's OK button sits at the middle, three quarters of the way down.
				Host.tap(view, view.getWidth() / 2, view.getHeight() * 3 / 4);
			}
		}
		assertTrue(view.game.isGameOver());
		assertFalse(view.game.isPlaying());
	}

	/** Resumed at the checkpoint's video position, with its status */
	private static void assertResumedAtCheckpoint(GameView view, GameStatus checkpoint) {
		assertTrue(view.game.isPlaying());
		long position = view.exoVideoPlayer.getCurrentPosition();
		// The 200 ms window allows for the frames that play after the seek before this check.
		assertTrue("at " + position, position >= 3500 && position < 3700);
		assertEquals(checkpoint.energy, GameManager.getInstance().getEnergy());
		// Energy below full shows that the checkpoint's own status was restored, not a fresh
		// start.
		assertTrue(checkpoint.energy < 100);
	}

	private static void tap(GameView view, int[] place) {
		Host.tap(view, place[0], place[1]);
	}
}
