/*
 * Stand-in for Google Mobile Ads' InterstitialAd: loads at once with no network (a test may make
 * the next load fail a moment later, with failNextLoadForTest); showing reports an opened and
 * then a closed ad. Listeners are called on the main looper.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener adListener = new AdListener() {
	};
	private boolean loaded;
	private static boolean failNextLoad;

	/** For tests only: the next load of any instance fails, as when no ad can be had. */
	public static void failNextLoadForTest() {
		failNextLoad = true;
	}

	public InterstitialAd(Context context) {
	}

	/**
	 * Ignored; loadAd never requires it, unlike Google Mobile Ads.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		final boolean fail = failNextLoad;
		failNextLoad = false;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (fail) {
					adListener.onAdFailedToLoad(3);
					return;
				}
				loaded = true;
				adListener.onAdLoaded();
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
					adListener.onAdOpened();
					adListener.onAdClosed();
				}
			});
		}
	}
}
