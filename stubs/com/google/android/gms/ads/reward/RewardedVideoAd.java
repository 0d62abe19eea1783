/*
 * Stand-in for Google Mobile Ads' RewardedVideoAd: loads at once with no network (a test may make
 * the next load fail a moment later, with failNextLoadForTest); showing reports a video opened,
 * started, watched to its reward and closed. Listeners are called on the main looper.
 */
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public final class RewardedVideoAd {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private RewardedVideoAdListener listener;
	private boolean loaded;
	private static boolean failNextLoad;

	/** For tests only: the next load of any instance fails, as when no ad can be had. */
	public static void failNextLoadForTest() {
		failNextLoad = true;
	}

	public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
		this.listener = listener;
	}

	public void loadAd(String adUnitId, AdRequest adRequest) {
		final boolean fail = failNextLoad;
		failNextLoad = false;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (fail) {
					if (listener != null) {
						listener.onRewardedVideoAdFailedToLoad(3);
					}
					return;
				}
				loaded = true;
				if (listener != null) {
					listener.onRewardedVideoAdLoaded();
				}
			}
		}, fail ? 100 : 0);
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (loaded) {
			loaded = false;
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onRewardedVideoAdOpened();
						listener.onRewardedVideoStarted();
						listener.onRewarded(new RewardItem());
						listener.onRewardedVideoAdClosed();
					}
				}
			});
		}
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		listener = null;
		loaded = false;
	}
}
