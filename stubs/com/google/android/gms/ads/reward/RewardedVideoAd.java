/*
 * Stand-in for Google Mobile Ads' RewardedVideoAd: loads at once with no network; showing reports
 * a video opened, started, watched to its reward and closed. Listeners are called on the main
 * looper.
 */
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public final class RewardedVideoAd {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private RewardedVideoAdListener listener;
	private boolean loaded;

	public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
		this.listener = listener;
	}

	public void loadAd(String adUnitId, AdRequest adRequest) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				loaded = true;
				if (listener != null) {
					listener.onRewardedVideoAdLoaded();
				}
			}
		});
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
