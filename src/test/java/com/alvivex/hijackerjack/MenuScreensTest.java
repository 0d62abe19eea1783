package com.alvivex.hijackerjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alvivex.hijackerjack.activity.CreditsActivity;
import com.alvivex.hijackerjack.activity.GameActivity;
import com.alvivex.hijackerjack.activity.MenuActivity;
import com.alvivex.hijackerjack.activity.MissionsActivity;
import com.alvivex.hijackerjack.activity.MoreActivity;
import com.alvivex.hijackerjack.activity.PremiumActivity;
import com.alvivex.hijackerjack.activity.ResultActivity;
import com.alvivex.hijackerjack.activity.SettingsActivity;
import com.alvivex.hijackerjack.model.AlternateEndingHandler;
import com.alvivex.hijackerjack.model.Ending;
import com.alvivex.hijackerjack.model.GameManager;
import com.alvivex.hijackerjack.view.ResultView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.welvaren.base.gui.view.CustomView;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The menu screens from the program's start (a later play: the intro skipped by a tap opens the
 * main menu), driven by taps where their items are drawn on the 1280x720 screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuScreensTest {

	// main menu items: item n is centred on the n-th eighth of the height
	private static final int NEW_GAME = 1, CONTINUE = 2, PREMIUM = 3, MISSIONS = 4, SETTINGS = 5, MORE = 6, QUIT = 7;

	/**
	 * Runs before each test. The results test plays to an ending, which would otherwise still
	 * count as reached in the missions list's Endings image.
	 */
	@Before
	public void resetEndings() {
		// the endings reached live in statics that outlast a test
		for (Ending ending : AlternateEndingHandler.endings) {
			ending.reached = false;
			ending.reachTime = 0;
		}
	}

	@After
	public void closeScreens() {
		// Every screen a test opened is closed after it, so none carries into the next test.
		Host.destroy(Host.SHOWN);
	}

	@Test
	public void mainMenuOpensEveryScreenAndAsksBeforeNewGameAndQuit() {
		// The save makes Continue open the results and makes New game ask first.
		saveProgress("hjj_downtown_o", 40, 2, 3);
		Activity menu = menu();

		Activity result = open(menu, CONTINUE);
		assertTrue(result instanceof ResultActivity);
		Host.tap(view(result), 178, 625); // MAIN MENU
		menu = Host.next(result);
		assertTrue(menu instanceof MenuActivity);

		Activity screen = open(menu, PREMIUM);
		assertTrue(screen instanceof PremiumActivity);
		screen = open(back(screen), MISSIONS);
		assertTrue(screen instanceof MissionsActivity);
		screen = open(back(screen), SETTINGS);
		assertTrue(screen instanceof SettingsActivity);
		screen = open(back(screen), MORE);
		assertTrue(screen instanceof MoreActivity);
		menu = back(screen);

		// a save exists: new game asks first; No keeps the save
		assertNull(open(menu, NEW_GAME));
		Host.tap(view(menu), 955, 521); // NO
		assertEquals("hjj_downtown_o", GameManager.getInstance().getLastSavedMissionId());
		// After No, the menu still asks on the next New game.
		assertNull(open(menu, NEW_GAME));
		Host.tap(view(menu), 324, 521); // YES
		Activity game = Host.next(menu);
		assertTrue(game instanceof GameActivity);
		// A new game starts at the first mission, Rooftop, with karma back at 0.
		assertEquals("hjj_rooftop_o", GameManager.getInstance().getGame().getCurrentVideo().id);
		assertEquals(0, GameManager.getInstance().getKarmaPoint());

		// back in the mission asks to quit it; Yes returns to the menu
		game.onBackPressed();
		// The quit dialogs put YES at 471,482, unlike the new-game dialog's 324,521.
		Host.tap(view(game), 471, 482); // YES
		menu = Host.next(game);
		assertTrue(menu instanceof MenuActivity);

		// quit asks first; Yes leaves for the home screen
		assertNull(open(menu, QUIT));
		Host.tap(view(menu), 471, 482); // YES
		// Leaving is seen only through the started intent, which has the home category, and
		// through the menu finishing.
		Intent home = shadowOf(menu).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertTrue(menu.isFinishing());
	}

	@Test
	public void missionsListLocksStartsAndShowsEndingsReached() {
		saveProgress("hjj_finale_o", 0, 0, 0);
		// an ending reached in an earlier play
		prefs().putString(AlternateEndingHandler.PREF, "rose_end,1,1000").commit();
		Activity missions = open(menu(), MISSIONS);
		CustomView view = view(missions);

		// the first mission, Rooftop, is locked for a free player: grey, and a tap starts nothing
		assertTrue(grey(Host.frame(view).getPixel(265, 250)));
		Host.tap(view, 265, 300);
		assertNull(Host.next(missions));

		// scrolled 2200 px: Finale at x 3..430, Interrogation, Endings at 835..1262
		drag(view, 1200, 300, 100);
		drag(view, 1200, 300, 100);
		Bitmap frame = Host.frame(view);
		assertFalse("Finale, the saved mission, is unlocked", grey(frame.getPixel(215, 250)));
		// the Endings image shows each ending reached in its quarter: Rose's is the last one
		assertEquals(Color.rgb(0xe0, 0x50, 0x90), frame.getPixel(1200, 250));
		assertTrue("Jasmine's ending, not reached, stays dark", grey(frame.getPixel(880, 250)));

		// x 215 is inside Finale's 3..430 after the scroll.
		Host.tap(view, 215, 300);
		assertTrue(Host.next(missions) instanceof GameActivity);
		assertEquals("hjj_finale_o", GameManager.getInstance().getGame().getCurrentVideo().id);
	}

	@Test
	public void resultsShowLastMissionContinueResumesEndScreenLeadsToCredits() {
		saveProgress("hjj_finale_o", 40, 2, 3);
		Activity result = open(menu(), CONTINUE);
		assertTrue(result instanceof ResultActivity);
		// the counters count up one step a frame, in MAX_ANIM_NUMBER (float) steps
		List<String> texts = null;
		// Each texts() call draws one frame. The 10 extra frames let every counter finish, and
		// texts keeps only the last frame's texts.
		for (int i = 0; i < ResultView.MAX_ANIM_NUMBER + 10; i++) {
			texts = texts(result);
		}
		// the mission's name, 2 of the game's 7 evidence points, 3 deaths
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Finale", "28%", "3")));
		// karma 40 moves the plus/minus split of the centre circle (x 540..740) from 50% to 70%
		int pixel = Host.frame(view(result)).getPixel(665, 504);
		assertTrue(Color.blue(pixel) > Color.red(pixel));

		// continue resumes the saved mission with its score
		Host.tap(view(result), 1110, 625); // CONTINUE
		Activity game = Host.next(result);
		assertTrue(game instanceof GameActivity);
		assertEquals("hjj_finale_o", GameManager.getInstance().getGame().getCurrentVideo().id);
		assertEquals(40, GameManager.getInstance().getKarmaPoint());

		// the choice "Go home to Jasmine" plays the last video to its end: the end screen
		Host.run(1400);
		Host.tap(view(game), 200, 520);
		Host.run(3500);
		Activity end = Host.next(game);
		assertTrue(end instanceof ResultActivity);
		assertTrue(texts(end).contains(AlternateEndingHandler.END_1.name));
		// the host pauses the screen it left, which pauses its ended video: no second end screen
		Host.pause(game);
		assertNull(Host.next(game));

		// its right button opens the credits, whose end returns to the menu
		Host.tap(view(end), 1110, 625);
		Activity credits = Host.next(end);
		assertTrue(credits instanceof CreditsActivity);
		Host.run(5500);
		assertTrue(Host.next(credits) instanceof MenuActivity);
		// nor a second menu when the credits screen is paused
		Host.pause(credits);
		assertNull(Host.next(credits));
	}

	@Test
	public void settingsStoreLanguageVolumesVibrationAndLockPremiumOnes() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		Activity settings = open(menu(), SETTINGS);
		CustomView view = view(settings);

		// language: the box opens the list, Portuguese is chosen
		Host.tap(view, 968, 165);
		Host.tap(view, 640, 235);
		assertEquals("pt", preferences.getString("pref_lang", null));

		// difficulty and hints are locked for a free player and lead to premium
		Host.tap(view, 968, 215);
		assertTrue(Host.next(settings) instanceof PremiumActivity);
		Host.tap(view, 834, 279); // hints ON
		assertTrue(Host.next(settings) instanceof PremiumActivity);
		assertFalse(preferences.contains("pref_difficulty"));
		assertFalse(preferences.getBoolean("pref_show_action_hints", false));

		// effects volume dragged to the left end, music to the right end; vibration off and on
		drag(view, 968, 333, 600);
		drag(view, 968, 386, 1250);
		// In each toggle row ON sits at x 834 and OFF at x 1103.
		Host.tap(view, 1103, 439); // vibration OFF
		assertEquals(0, preferences.getInt("pref_effect_level", -1));
		assertEquals(100, preferences.getInt("pref_music_level", -1));
		assertFalse(preferences.getBoolean("pref_vibration_on", true));
		Host.tap(view, 834, 439); // vibration ON again
		assertTrue(preferences.getBoolean("pref_vibration_on", false));

		// the language is used: the missions list names the missions in Portuguese
		Activity missions = open(back(settings), MISSIONS);
		// Telhado is the Portuguese name of Rooftop.
		assertTrue(texts(missions).contains("Telhado"));
	}

	@Test
	public void moreOpensCreditsAndMenu() {
		Activity more = open(menu(), MORE);
		Host.tap(view(more), 235, 360); // CREDITS
		assertTrue(Host.next(more) instanceof CreditsActivity);
		Host.tap(view(more), 215, 632); // MAIN MENU
		assertTrue(Host.next(more) instanceof MenuActivity);
	}

	/**
	 * Any brightness passes. Only a colour away from grey fails, so the shading of a locked tile
	 * doesn't matter.
	 */
	private static boolean grey(int pixel) {
		return Math.abs(Color.red(pixel) - Color.blue(pixel)) < 12 && Math.abs(Color.green(pixel) - Color.blue(pixel)) < 12;
	}

	/** Stores the progress of an earlier play: the last mission saved and its status */
	private static void saveProgress(String missionId, int karma, int evidence, int deaths) {
		// For example, saveProgress("hjj_finale_o", 40, 2, 3) stores the status
		// "hjj_finale_o,100,40,2,3,0".
		prefs().putString("pref_last_saved_mission_id", missionId)
				.putString("pref_all_status", missionId + ",100," + karma + "," + evidence + "," + deaths + ",0").commit();
	}

	private static SharedPreferences.Editor prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
	}

	/** From the program's start to the main menu: a later play, the intro skipped by a tap */
	private static Activity menu() {
		// Committed before the start, so the run takes the later-play path.
		prefs().putBoolean("pref_lang_selected", true).putBoolean("pref_first_play", false)
				.putBoolean("pref_intro_played", true).commit();
		// The first screen is the splash, and the one after it is the intro.
		Activity intro = Host.next(Host.start(true));
		assertTrue(intro instanceof GameActivity);
		// 640,360 is the centre of the 1280x720 screen.
		Host.tap(view(intro), 640, 360);
		Activity menu = Host.next(intro);
		assertTrue(menu instanceof MenuActivity);
		return menu;
	}

	/** Taps an item of the main menu; the screen it opens */
	private static Activity open(Activity menu, int item) {
		// An eighth of 720 is 90, so item n is centred at 90n. MISSIONS (4) is tapped at y 365.
		Host.tap(view(menu), 100, 90 * item + 5);
		return Host.next(menu);
	}

	/** Back on a screen that returns to the main menu; the new menu */
	private static Activity back(Activity screen) {
		screen.onBackPressed();
		Activity next = Host.next(screen);
		assertTrue(next instanceof MenuActivity);
		return next;
	}

	/** A finger's slow drag to the side on the view (a finger drifts a little up or down) */
	private static void drag(View view, float x0, float y, float x1) {
		// The touches follow a drawn frame, so they meet the items where that frame put them.
		Host.frame(view);
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
		// There are 20 moves 100 ms apart, with y going down 1 px each (up to y + 20). The up
		// comes 100 ms after the last move.
		for (int i = 1; i <= 20; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 20, y + i, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2100, MotionEvent.ACTION_UP, x1, y, 0));
		// Runs what the drag posted to the main looper before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts one frame of the screen draws */
	private static List<String> texts(Activity activity) {
		final List<String> texts = new ArrayList<>();
		View root = activity.getWindow().getDecorView();
		// Only these two overloads are recorded. Text drawn any other way won't appear in the
		// list.
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
				super.drawText(text, x, y, paint);
			}

			@Override
			public void drawTextOnPath(String text, Path path, float h, float v, Paint paint) {
				texts.add(text);
				super.drawTextOnPath(text, path, h, v, paint);
			}
		};
		root.draw(canvas);
		return texts;
	}

	private static CustomView view(Activity activity) {
		// The content's first child holds the screen's views. The first CustomView among them is
		// returned, or null if there is none.
		ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < frame.getChildCount(); i++) {
			if (frame.getChildAt(i) instanceof CustomView) {
				return (CustomView) frame.getChildAt(i);
			}
		}
		return null;
	}
}
