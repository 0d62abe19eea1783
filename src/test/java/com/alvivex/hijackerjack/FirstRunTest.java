/*
 * Runs the app under Robolectric from the splash screen through the first-run steps, moving
 * between screens with Host and closing those shown after each test. The first test answers the
 * permission request once with a refusal and once with a grant, then picks English and checks the
 * stored choice. The other two tests start with or without the expansion file and let the intro
 * play out to see which screen follows.
 */
package com.alvivex.hijackerjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;

import com.alvivex.hijackerjack.activity.DownloaderActivity;
import com.alvivex.hijackerjack.activity.GameActivity;
import com.alvivex.hijackerjack.activity.SplashActivity;
import com.alvivex.hijackerjack.util.HiJack;
import com.alvivex.hijackerjack.view.SplashView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The first run from the program's start: splash video, permissions, language choice, intro
 * mission, and where the intro's end leads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirstRunTest {

	@After
	public void closeScreens() {
		Host.destroy(Host.SHOWN);
	}

	@Test
	public void permissionsThenLanguageThenIntro() {
		Host.mountStorage();
		Activity splash = Host.show(SplashActivity.class, null);
		assertNull("asks only when the splash video ends", shadowOf(splash).getLastRequestedPermission());
		// Lets the splash video end; the permissions are requested only then.
		Host.run(4000);
		assertNotNull(shadowOf(splash).getLastRequestedPermission());

		// a refusal shows the dialog, whose OK asks again
		Host.answerPermissions(splash, false);
		SplashView view = findSplashView(splash);
		assertTrue(view.dialogHandler.isVisible());
		// Kept so the request made after tapping OK can be told apart by identity.
		Object refused = shadowOf(splash).getLastRequestedPermission();
		Host.tap(view, view.getWidth() / 2, view.getHeight() * 3 / 4);
		assertNotSame("OK asks again", refused, shadowOf(splash).getLastRequestedPermission());

		// granted: the language choice, English chosen, the intro mission opens
		Host.answerPermissions(splash, true);
		// Nothing opens yet: the language choice waits for a tap.
		assertNull(Host.next(splash));
		// Scaled from a height of 720, so the tap lands at y 167 on a 720-pixel-high view.
		Host.tap(view, view.getWidth() / 2, view.getHeight() * 167 / 720);
		SharedPreferences preferences = HiJack.preferences;
		assertTrue(preferences.getBoolean("pref_lang_selected", false));
		assertEquals("en", preferences.getString("pref_lang", null));
		Activity intro = Host.next(splash);
		assertTrue(intro instanceof GameActivity);
		assertTrue(HiJack.introGameInProgress);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void introEndOpensFullGameWithExpansionFile() {
		Activity intro = introMission(true);
		// Lets the intro run long enough to reach its end.
		Host.run(9000);
		assertFalse(HiJack.introGameInProgress);
		assertTrue(Host.next(intro) instanceof GameActivity);
	}

	@Test
	public void introEndOpensDownloaderWithoutExpansionFile() {
		Activity intro = introMission(false);
		Host.run(9000);
		assertTrue(Host.next(intro) instanceof DownloaderActivity);
	}

	private static Activity introMission(boolean withObb) {
		// Cleared before the start so the run does not begin with a preferences object left over
		// from an earlier test in this process.
		HiJack.preferences = null;
		android.preference.PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
				.edit().putBoolean("pref_lang_selected", true).commit();
		// The flag chooses whether the expansion file is present; the screen after the splash is
		// the intro.
		Activity intro = Host.next(Host.start(withObb));
		assertTrue(intro instanceof GameActivity);
		return intro;
	}

	private static SplashView findSplashView(Activity splash) {
		// The content view's first child is the frame whose children are searched; null is
		// returned when none is a SplashView.
		android.view.ViewGroup frame = (android.view.ViewGroup) ((android.view.ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < frame.getChildCount(); i++) {
			if (frame.getChildAt(i) instanceof SplashView) {
				return (SplashView) frame.getChildAt(i);
			}
		}
		return null;
	}
}
