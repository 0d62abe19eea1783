package com.alvivex.hijackerjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alvivex.hijackerjack.activity.GameActivity;
import com.alvivex.hijackerjack.activity.MenuActivity;
import com.alvivex.hijackerjack.model.GameManager;
import com.alvivex.hijackerjack.model.HiJackMessage;
import com.alvivex.hijackerjack.model.StatusManager;
import com.alvivex.hijackerjack.util.HiJack;
import com.alvivex.hijackerjack.view.GameView;
import com.alvivex.hijackerjack.view.MenuView;
import com.alvivex.hijackerjack.view.ResultView;

import java.util.ArrayList;
import java.util.List;

import net.welvaren.base.util.AndroidUtil;
import net.welvaren.jack.model.GameStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Playing a mission from the program's start: the script's timed elements at their moments,
 * evidence and checkpoints (and continuing from one), phone messages, pause and back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameFlowTest {
	/**
	 * Every activity the test opens, so they can be destroyed selectively.
	 */
	private final List<Activity> screens = new ArrayList<>();

	@After
	public void leave() {
		Host.destroy(Host.SHOWN);
	}

	@Test
	public void subtitlesTitlesHintsAndMusicAtTheirMoments() {
		GameView view = Host.find(fullGame(screens), GameView.class);
		// 200 ms reaches the first subtitle and the mission's music.
		Host.run(200);
		Host.frame(view);
		assertTrue(view.subtitleBox.isNeedDraw());
		assertEquals("Jack: They found me.", view.subtitleBox.getText());
		assertEquals("hjj_rooftop_o_music.ogg", view.exoAudioPlayer.currentMusicFileName);
		assertTrue(view.exoAudioPlayer.exoPlayer.getPlayWhenReady());
		assertFalse(view.missionTitle.isDisplayed());
		// The title appears between 200 and 400 ms.
		Host.run(200);
		assertTrue(view.missionTitle.isDisplayed());
		assertEquals("Rooftop", view.missionTitle.titleString);

		// the popup tip at 600 ms pauses the game until OK
		Host.run(400);
		assertTrue(view.isPopupVisible());
		assertTrue(view.game.isPaused());
		long pausedAt = view.exoVideoPlayer.getCurrentPosition();
		Host.run(300);
		// The position stays frozen while the popup pauses the game.
		assertEquals(pausedAt, view.exoVideoPlayer.getCurrentPosition());
		Host.tap(view, view.getWidth() / 2, view.getHeight() * 3 / 4);
		assertTrue(view.game.isPlaying());
		assertFalse(view.isPopupVisible());

		// the hint "Dodge left!" at (240, 480) in script pixels from 1200 ms: only the screen shows it
		int hintX = 240 * 2 / 3 - 2;
		int hintY = 480 * 2 / 3 - 2;
		assertNotEquals(HiJack.HIJACK_ORANGE_2, Host.frame(view).getPixel(hintX, hintY));
		// The paused time did not advance the video: paused at 600 ms, this runs 800 ms more, to
		// about 1400 ms.
		Host.run(1200 - pausedAt + 200);
		assertEquals(HiJack.HIJACK_ORANGE_2, Host.frame(view).getPixel(hintX, hintY));

		// the music changes at 2350 ms
		Host.run(1300);
		assertTrue(view.exoVideoPlayer.getCurrentPosition() > 2350);
		assertEquals("music_tension.ogg", view.exoAudioPlayer.currentMusicFileName);
	}

	@Test
	public void phoneMessageReplyLeadsOn() {
		GameView view = mission("hjj_villa_o");
		Host.run(1300);
		// helping the woman (button at 240,680 640x220 in script pixels) gains karma
		Host.tap(view, (240 + 320) * 2 / 3, (680 + 110) * 2 / 3);
		// Integer division: 100 / 6 is 16, so the karma is 32.
		assertEquals(100 / 6 * 2, GameManager.getInstance().getKarmaPoint());
		HiJackMessage message = null;
		// Polls at most 60 times 50 ms, 3 seconds in all.
		for (int i = 0; i < 60 && message == null; i++) {
			Host.run(50);
			message = view.messageDrawer.currentMessage;
		}
		assertNotNull("Rose's message comes after helping", message);
		assertEquals("rose_pool", message.message.id);
		assertEquals(HiJackMessage.MessageState.ICON, message.state);

		// the phone icon bottom right opens it and pauses the game; the left reply answers
		Host.tap(view, view.getWidth() - 40, view.getHeight() - 20);
		assertEquals(HiJackMessage.MessageState.TEXT, message.state);
		assertTrue(view.game.isPaused());
		Host.tap(view, view.getWidth() / 4, view.getHeight() - 20);
		assertEquals(HiJackMessage.MessageState.RESPONSE, message.state);
		assertEquals("hjj_pool_o", message.videoId);

		// closing (top right) goes where the reply leads: the pool video
		Host.tap(view, view.getWidth() - 20, 20);
		Host.run(200);
		assertNull(view.messageDrawer.currentMessage);
		assertEquals("hjj_pool_o", view.game.getCurrentVideo().id);
		assertEquals("hjj_pool_o.mp4", view.exoVideoPlayer.videoFileName);
		assertTrue(view.game.isPlaying());
	}

	@Test
	public void backgroundKeepsOneTickTimerAndLeavingStopsTheGamesTimers() {
		GameView view = mission("hjj_villa_o");
		GameActivity game = (GameActivity) view.getContext();
		Host.run(1300);
		Host.tap(view, (240 + 320) * 2 / 3, (680 + 110) * 2 / 3);
		for (int i = 0; i < 60 && view.messageDrawer.currentMessage == null; i++) {
			Host.run(50);
		}
		assertNotNull("an unopened message waits to close itself", view.messageDrawer.currentMessage);

		// the app goes to the background and comes back: still one timer feeds the game its ticks
		int ticks = threads("actionTimer");
		Host.background(game);
		Host.run(100);
		assertEquals(ticks, threads("actionTimer"));

		// leaving the game stops the joystick's timer and the message's
		int joystick = threads("JoyMove timer");
		int message = threads("Message timer");
		// Destroys only the last screen opened, the game.
		Host.destroy(screens.subList(screens.size() - 1, screens.size()));
		Host.run(100);
		// Each timer thread must have ended: one fewer than before.
		assertEquals(joystick - 1, threads("JoyMove timer"));
		assertEquals(message - 1, threads("Message timer"));
	}

	@Test
	public void evidenceAndCheckpointRecordedOnce() {
		GameView view = mission("hjj_telescope_o");
		SharedPreferences preferences = HiJack.preferences;
		Host.run(700);
		assertTrue(view.checkPointHUD.isDisplayed());
		assertEquals("hjj_telescope_o", preferences.getString("pref_checkpoint_video_id", null));
		// The checkpoint is stored at 300 ms into the video.
		assertEquals(300, preferences.getInt("pref_checkpoint_ms", -1));
		assertEquals("hjj_telescope_o_music.ogg", preferences.getString("pref_checkpoint_music_id", null));
		assertEquals(300, StatusManager.getInstance().getCheckPointStatus().startVideoMillis);

		// the evidence (3800-4300 ms) counts once though it is active over many ticks
		for (int i = 0; i < 160 && view.exoVideoPlayer.getCurrentPosition() < 4400; i++) {
			Host.run(50);
		}
		assertTrue(view.evidencePointHUD.isDisplayed());
		assertEquals(1, GameManager.getInstance().getEvidencePoint());
		// Still one stored entry, however many ticks the evidence was active.
		assertEquals(1, preferences.getStringSet("pref_evidence_points", null).size());
	}

	@Test
	public void continueResumesAtTheCheckpointReached() {
		GameActivity game = fullGame(screens);
		// One reward to continue from the last checkpoint; continuing spends it, leaving 0.
		HiJack.preferences.edit().putInt("pref_load_checkpoint_number", 1).commit();
		GameView view = Host.find(game, GameView.class);
		// At most 6 seconds. Tips are dismissed as they appear, since a popup pauses the game and
		// the checkpoint would never come.
		for (int i = 0; i < 120 && !view.checkPointHUD.isDisplayed(); i++) {
			Host.run(50);
			if (view.isPopupVisible()) {
				Host.tap(view, view.getWidth() / 2, view.getHeight() * 3 / 4);
			}
		}
		GameStatus checkpoint = StatusManager.getInstance().getCheckPointStatus();
		assertEquals(3500, checkpoint.startVideoMillis);

		// left for the menu, then continue (menu, then the results screen's CONTINUE)
		game.onBackPressed();
		// YES is at the left quarter, three quarters down.
		Host.tap(view, view.getWidth() / 4, view.getHeight() * 3 / 4);
		Activity menu = next(screens, game);
		// All but the menu are destroyed, as leaving the game would close them.
		Host.destroy(screens.subList(0, screens.size() - 1));
		// Menu entry at x 100, y 90 * 2 + 5 = 185.
		Host.tap(Host.find(menu, MenuView.class), 100, 90 * 2 + 5);
		Activity result = next(screens, menu);
		// The results screen's CONTINUE.
		Host.tap(Host.find(result, ResultView.class), 1110, 625);
		GameView resumed = Host.find(next(screens, result), GameView.class);

		// the reward left is spent; the checkpoint's position, status, music and choices so far
		assertEquals(0, GameManager.getInstance().getLoadLastCheckpointRewardNumber());
		assertEquals("music_tension.ogg", resumed.exoAudioPlayer.currentMusicFileName);
		assertTrue(resumed.exoVideoPlayer.getCurrentPosition() >= 3500);
		assertEquals(checkpoint.energy, GameManager.getInstance().getEnergy());
		assertTrue(checkpoint.energy < 100);
		// The choice made before the checkpoint is restored with it.
		assertTrue(resumed.actionPreProcessor.selectionHandler.selectedTimestamps.contains(resumed.game.getCurrentVideo().getTimestamp("dodged")));
	}

	@Test
	public void pauseAndBackAskBeforeLeaving() {
		GameActivity activity = fullGame(screens);
		GameView view = Host.find(activity, GameView.class);
		Host.run(200);

		// the pause button top left: the game waits until OK
		Host.tap(view, 20, 20);
		assertTrue(view.isPopupVisible());
		assertTrue(view.game.isPaused());
		Host.tap(view, view.getWidth() / 2, view.getHeight() * 3 / 4);
		assertTrue(view.game.isPlaying());

		// back asks; NO plays on
		activity.onBackPressed();
		assertTrue(view.isPopupVisible());
		assertTrue(view.game.isPaused());
		// NO is at the right quarter, YES at the left.
		Host.tap(view, view.getWidth() * 3 / 4, view.getHeight() * 3 / 4);
		assertTrue(view.game.isPlaying());
		assertFalse(activity.isFinishing());

		// back again; YES leaves for the menu
		activity.onBackPressed();
		Host.tap(view, view.getWidth() / 4, view.getHeight() * 3 / 4);
		assertTrue(activity.isFinishing());
		// The next activity started is the menu.
		assertEquals(MenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * From the program's start to the full game's first mission (first play), the intro skipped
	 * by a tap; the screens opened are added to the list
	 */
	static GameActivity fullGame(List<Activity> screens) {
		// With firstPlay true, the intro's end opens the game, not the menu.
		Activity game = next(screens, skipIntro(screens, true));
		assertTrue(game instanceof GameActivity);
		return (GameActivity) game;
	}

	/**
	 * From the program's start (a later play) to the menu, then the given video started with the
	 * calls MissionsView makes when a mission is tapped (the same calls serve a video that is no
	 * list entry).
	 */
	private GameView mission(String videoId) {
		Activity menu = next(screens, skipIntro(screens, false));
		assertTrue(menu instanceof MenuActivity);
		// The mission is loaded before the activity opens, so the game plays this video.
		GameManager.getInstance().loadMission(videoId);
		AndroidUtil.openActivity(menu, GameActivity.class);
		return Host.find(next(screens, menu), GameView.class);
	}

	private static Activity skipIntro(List<Activity> screens, boolean firstPlay) {
		// The static field is cleared so no preferences object from an earlier test stays in it.
		HiJack.preferences = null;
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("pref_lang_selected", true)
				.putBoolean("pref_intro_played", true).putBoolean("pref_first_play", firstPlay).commit();
		// With the expansion file, so the intro's end leads on and not to the downloader.
		Activity splash = Host.start(true);
		screens.add(splash);
		Activity intro = next(screens, splash);
		GameView introView = Host.find(intro, GameView.class);
		Host.tap(introView, introView.getWidth() / 2, introView.getHeight() / 2);
		return intro;
	}

	/** The threads of the given name that still run */
	private static int threads(String name) {
		int count = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Counts only live threads whose name matches exactly.
			if (thread.isAlive() && name.equals(thread.getName())) {
				count++;
			}
		}
		return count;
	}

	private static Activity next(List<Activity> screens, Activity from) {
		Activity next = Host.next(from);
		screens.add(next);
		return next;
	}
}
