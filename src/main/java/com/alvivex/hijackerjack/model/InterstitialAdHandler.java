/*
 * Shows interstitial ads to users without the premium preference. The ad is loaded at construction
 * and again after every close, so showAd normally finds one ready; otherwise it waits for the
 * running load or starts one. The callback given to showAd is told when the ad closes or when
 * loading fails, and is cleared after a close.
 */
package com.alvivex.hijackerjack.model;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.alvivex.hijackerjack.util.HiJack;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.interfaces.FunctionCallback;
import net.welvaren.base.manager.ConnectionManager;

public class InterstitialAdHandler {
	private CustomView customView;
	private InterstitialAd interstitialAd;
	private FunctionCallback callback;
	/**
	 * Read once from preferences at construction; premium users never get an ad object.
	 */
	private boolean free = true;
	/**
	 * Set when showAd must wait; onAdLoaded then shows the ad as soon as it arrives.
	 */
	private boolean needShowAd = false;
	/**
	 * Guards against starting a second load while one is running.
	 */
	private boolean loadingInProgress = false;

	public InterstitialAdHandler(CustomView customView) {
		this.customView = customView;
		free = !HiJack.preferences.getBoolean("pref_premium", false);
		if(free) {
			interstitialAd = new InterstitialAd(customView.getContext());
			interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
			interstitialAd.setAdListener(new AdListener() {

					@Override
					public void onAdClosed() {
						// The next ad is loaded in advance as soon as one closes; the callback is told
						// once, so a failure of that load does not reach it.
						loadAd();
						FunctionCallback closedCallback = callback;
						callback = null;
						if(closedCallback != null) {
							closedCallback.handleCallback(0, "", null);
						}
					}

					@Override
					public void onAdFailedToLoad(int errorCode) {
						loadingInProgress = false;
						if(callback != null) {
							callback.handleCallback(-1, "Failed to load ad", null);
						}
					}

					@Override
					public void onAdLoaded() {
						loadingInProgress = false;
						if(needShowAd) {
							needShowAd = false;
							interstitialAd.show();
						}
					}
				});
			loadAd();
		}
	}
	
	public void showAd(FunctionCallback callback) {
		this.callback = callback;
		System.out.println("SHOW AD: "+interstitialAd);

		// Checked in order: a ready ad shows at once, a running load is awaited, otherwise a new
		// load starts if the device is online.
		if(interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else if(loadingInProgress) {
			needShowAd = true;
		} else {
			boolean isConnected = ConnectionManager.checkInternetConnection(customView.getContext());
			if(isConnected) {
				needShowAd = true;
				loadAd();
			} else {
				// Offline with nothing loaded, the caller is answered at once with code -2.
				callback.handleCallback(-2, "Cannot load video ad no internet connectionn!", null);
			}
		}
	}
	
	private void loadAd() {
		if(!loadingInProgress) {
			loadingInProgress = true;

			boolean isConnected = ConnectionManager.checkInternetConnection(customView.getContext());
			if(isConnected) {
				// Without an ad object the flag is reset so later calls can try again.
				if(free && interstitialAd != null) {
					interstitialAd.loadAd(new AdRequest.Builder().build());
				} else {
					loadingInProgress = false;
				}
			} else {
				System.out.println("No internet connection cannot load video ad!");
				loadingInProgress = false;
			}
		}
	}
}
