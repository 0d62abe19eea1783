/*
 * Stand-in for Google Mobile Ads' MobileAds: no network, nothing to initialise.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds {
	private MobileAds() {
	}

	public static void initialize(Context context) {
	}

	/**
	 * Each call gives a new instance, unlike Google Mobile Ads' singleton.
	 */
	public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
		return new RewardedVideoAd();
	}
}
