package com.alvivex.hijackerjack.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alvivex.hijackerjack.element.DialogHandler;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.interfaces.FunctionCallback;

/**
 * Asks the player to rate the app once every LAUNCH_COUNT_MAX handled launches, until the player
 * goes to rate it. Rating opens the app's page in the store.
 */
public class AppRateHandler {

	private static final String PREF_LAUNCH_COUNT = "pref_rate_launch_count";
	private static final String PREF_RATED = "pref_rate_done";
	private static final int LAUNCH_COUNT_MAX = 5;

	public DialogHandler dialogHandler;
	private Context context;

	public AppRateHandler(CustomView customView) {
		this.context = customView.getContext();
		this.dialogHandler = new DialogHandler(customView);
		// Only the first callback is set. It records the rating, so handle() stops asking, and
		// then opens the store.
		dialogHandler.setCallbacks(new FunctionCallback() {
			@Override
			public void handleCallback(int errorCode, String errorMessage, Object result) {
				HiJack.preferences.edit().putBoolean(PREF_RATED, true).commit();
				openStore();
			}
		}, null, null);
	}

	/**
	 * Counts a launch and shows the dialog when the count reaches the maximum, starting the count
	 * again.
	 */
	public void handle() {
		if (HiJack.preferences.getBoolean(PREF_RATED, false)) {
			return;
		}
		// With a maximum of 5, counts 1 to 4 are stored and the fifth call shows the dialog and
		// stores 0.
		int launchCount = HiJack.preferences.getInt(PREF_LAUNCH_COUNT, 0) + 1;
		// Uses >= so a count set to the maximum by setLaunchCountToMax still triggers: 5 + 1 = 6.
		if (launchCount >= LAUNCH_COUNT_MAX) {
			launchCount = 0;
			dialogHandler.show("RATE THE GAME", "Do you enjoy the game?\nPlease rate it in the store!", DialogHandler.DialogType.YESNO);
		}
		HiJack.preferences.edit().putInt(PREF_LAUNCH_COUNT, launchCount).commit();
	}

	/**
	 * The next handle() asks for a rating.
	 */
	public static void setLaunchCountToMax() {
		HiJack.preferences.edit().putInt(PREF_LAUNCH_COUNT, LAUNCH_COUNT_MAX).commit();
	}

	private void openStore() {
		try {
			// Opens the store app. Without one, the attempt is only logged.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
		} catch (ActivityNotFoundException e) {
			System.out.println("No store to rate the app in");
		}
	}
}
