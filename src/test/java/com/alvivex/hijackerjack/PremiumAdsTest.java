package com.alvivex.hijackerjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.alvivex.hijackerjack.activity.GameActivity;
import com.alvivex.hijackerjack.activity.MenuActivity;
import com.alvivex.hijackerjack.activity.MissionsActivity;
import com.alvivex.hijackerjack.activity.PremiumActivity;
import com.alvivex.hijackerjack.model.GameManager;
import com.alvivex.hijackerjack.util.HiJack;
import com.alvivex.hijackerjack.util.PurchaseHandler;
import com.alvivex.hijackerjack.util.TR;
import com.alvivex.hijackerjack.view.GameView;
import com.alvivex.hijackerjack.view.MenuView;
import com.alvivex.hijackerjack.view.PremiumView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.welvaren.base.purchase.IabHelper;
import net.welvaren.base.util.AndroidUtil;
import net.welvaren.jack.model.Action.ControlAction;
import net.welvaren.jack.model.Game;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Premium through the billing stand-in, and the ads a free player sees and a premium player
 * doesn't.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PremiumAdsTest {

	/** The screens of the app's current run */
	private final List<Activity> screens = new ArrayList<>();

	@After
	public void notOwned() {
		// Set back after every test, since tests here set the premium purchase to owned.
		IabHelper.setOwnedForTest(PurchaseHandler.SKU_PREMIUM, false);
		Host.destroy(Host.SHOWN);
	}

	@Test
	public void premiumShowsPricesStaysLockedUnpaidAndUnlocksWhenOwned() throws Exception {
		Activity menu = menu();
		// 720 / 8 * 3 is 270, the centre of the PREMIUM item.
		Host.tap(Host.find(menu, MenuView.class), 100, 720 / 8 * 3);
		Activity premium = shown(Host.next(menu));
		assertTrue(premium instanceof PremiumActivity);
		Host.run(200);
		PremiumView view = Host.find(premium, PremiumView.class);
		List<String> texts = Host.texts(view);
		assertTrue(texts.toString(), texts.contains("- " + TR.PREMIUM_NO_ADS.getText()));
		// Matched with the surrounding spaces as drawn.
		assertTrue("the store's price", texts.contains(" 1.99 \u20ac"));
		Host.screenshot(premium, "premium");

		// a tap on the offer starts the purchase; the store answers unpaid
		Host.tap(view, 200, 100);
		Host.run(200);
		assertTrue(Host.texts(view).contains("ERROR"));
		assertFalse(GameManager.getInstance().isPremium());
		// Both the in-memory state and the stored preference stay unset.
		assertFalse(HiJack.preferences.getBoolean(GameManager.PREF_PREMIUM, false));

		// the store holds the purchase: the next start unlocks premium, and the menu's item no
		// longer leads to the offer
		IabHelper.setOwnedForTest(PurchaseHandler.SKU_PREMIUM, true);
		// Closing every screen and starting again lets the start read the owned purchase.
		Host.destroy(Host.SHOWN);
		menu = menu();
		assertTrue(GameManager.getInstance().isPremium());
		Host.tap(Host.find(menu, MenuView.class), 100, 720 / 8 * 3);
		// For a premium player the item opens nothing.
		assertNull(Host.next(menu));
	}

	@Test
	public void freePlayerSeesBannerAndInterstitialPremiumPlayerNone() {
		ads(true);
		IabHelper.setOwnedForTest(PurchaseHandler.SKU_PREMIUM, true);
		Host.destroy(Host.SHOWN);
		ads(false);
	}

	private void ads(boolean free) {
		Activity menu = menu();
		assertEquals(free, GameManager.getInstance().isFree());
		// 720 / 8 * 4 is 360, the centre of the MISSIONS item.
		Host.tap(Host.find(menu, MenuView.class), 100, 720 / 8 * 4);
		Activity missions = shown(Host.next(menu));
		assertTrue(missions instanceof MissionsActivity);
		AdView banner = Host.find(missions, AdView.class);
		assertEquals(free, banner != null && banner.isShown());

		// what MissionsView does when a mission is tapped, here for the cut scene before the
		// Downtown mission, whose video the script marks for an ad after it
		GameManager.getInstance().loadMission("hjj_cut_downtown_o");
		AndroidUtil.openActivity(missions, GameActivity.class);
		Activity game = shown(Host.next(missions));
		GameView view = Host.find(game, GameView.class);
		banner = Host.find(game, AdView.class);
		// Only a free player's game screen has a banner view at all.
		assertEquals(free, banner != null);
		Host.run(500);

		// the pause popup shows the banner; its OK hides it again
		Host.tap(view, 20, 20);
		assertTrue(view.isPopupVisible());
		assertEquals(free, banner != null && banner.isShown());
		Host.tap(view, 640, 540);
		assertFalse(view.isPopupVisible());
		assertFalse(banner != null && banner.isShown());

		// Skip (premium only), then the script's jump into Downtown
		Host.tap(view, 1147, 67);
		Game played = GameManager.getInstance().getGame();
		// Bounded at 5000 ms, so a stall fails at the assert below instead of looping.
		for (int t = 0; t < 5000 && !"hjj_downtown_o".equals(played.getCurrentVideo().id); t += 50) {
			Host.run(50);
		}
		assertEquals("hjj_downtown_o", played.getCurrentVideo().id);

		// the fight won with the combo (kick, then punch), then the script's jump out of Downtown:
		// a free player's game waits paused on Downtown for the interstitial to close, then goes
		// on; the next ad, loaded after the close, fails and asks nothing of the player
		while (view.exoVideoPlayer.getCurrentPosition() < 1250) {
			Host.run(50);
		}
		Host.run(100);
		Host.frame(view);
		float[] kick = GameplayTest.actionButton(view, ControlAction.KICK, 1);
		float[] punch = GameplayTest.actionButton(view, ControlAction.PUNCH, 3);
		Host.tap(view, kick[0], kick[1]);
		Host.run(400);
		Host.tap(view, punch[0], punch[1]);
		if (free) {
			// Armed only when free, since a premium player loads no interstitial.
			InterstitialAd.failNextLoadForTest();
		}
		boolean adShown = false;
		for (int t = 0; t < 8000 && !"hjj_downtown_finish_o".equals(played.getCurrentVideo().id); t += 50) {
			// step() is used rather than Host.run, because one run could pass from paused to going
			// on and miss the pause.
			adShown |= step(() -> "hjj_downtown_o".equals(played.getCurrentVideo().id) && played.isPaused());
		}
		assertEquals("hjj_downtown_finish_o", played.getCurrentVideo().id);
		// A premium player's game never waits paused on Downtown.
		assertEquals(free, adShown);
		Host.run(200);
		assertFalse(view.isPopupVisible());
		assertTrue(played.isPlaying());

		if (free) {
			// what GameView does for the game over's premium choice: the offer, with a checkpoint
			// for watching a rewarded video, which then continues the game. Asked for while the
			// first video fails to load, none plays, not even once the next one has loaded
			HiJack.premiumFromMenu = false;
			RewardedVideoAd.failNextLoadForTest();
			AndroidUtil.openActivity(game, PremiumActivity.class);
			Activity premium = shown(Host.next(game));
			Host.tap(Host.find(premium, PremiumView.class), 1100, 450);
			Host.run(200);
			// The failed load opens no next screen and grants no checkpoint reward.
			assertNull(Host.next(premium));
			assertFalse(GameManager.getInstance().hasAvailableLoadCheckpointReward());
			Host.tap(Host.find(premium, PremiumView.class), 1100, 450);
			Host.run(200);
			assertTrue(GameManager.getInstance().hasAvailableLoadCheckpointReward());
			assertTrue(Host.next(premium) instanceof GameActivity);
		}
	}

	/**
	 * Like Host.run(50), but runs the main looper's tasks one at a time and tells whether the
	 * given state was seen between two of them.
	 */
	private static boolean step(java.util.function.BooleanSupplier state) {
		try {
			// Both the real clock and the looper's clock move by 50 ms.
			Thread.sleep(50);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		ShadowSystemClock.advanceBy(Duration.ofMillis(50));
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		boolean seen = false;
		// Tasks posted while running are run too. The state is checked after each one.
		while (!looper.isIdle()) {
			looper.runOneTask();
			seen |= state.getAsBoolean();
		}
		return seen;
	}

	/** From the program's start to the menu, the intro skipped by a tap */
	private Activity menu() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("pref_lang_selected", true).putBoolean("pref_intro_played", true)
				.putBoolean("pref_first_play", false).commit();
		Activity splash = shown(Host.start(true));
		Activity intro = shown(Host.next(splash));
		// The tap at the screen's centre skips the intro.
		Host.tap(Host.find(intro, GameView.class), 640, 360);
		Activity menu = shown(Host.next(intro));
		assertTrue(menu instanceof MenuActivity);
		return menu;
	}

	private Activity shown(Activity activity) {
		screens.add(activity);
		return activity;
	}
}
