/*
 * Loads and shows rewarded video ads for players without the premium preference, and reports
 * results through a FunctionCallback. showRewardedVideoAd shows an ad that is already loaded;
 * otherwise it sets needShowRewardedAd so that onRewardedVideoAdLoaded shows the ad once the
 * pending load finishes. The loadingInProgress flag keeps at most one load request outstanding.
 * The listener callbacks forward a reward for the stored choice to GameManager and report code 0
 * with the rewarded flag on close, code -1 on load failure and code -2 when there is no
 * connection. Close, failure and leaving the app each call loadRewardedVideoAd to preload the next
 * ad.
 */
package com.alvivex.hijackerjack.model;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.alvivex.hijackerjack.element.GameOverHUD;
import com.alvivex.hijackerjack.util.HiJack;

import net.welvaren.base.interfaces.FunctionCallback;
import net.welvaren.base.manager.ConnectionManager;

public class RewardedVideoAdHandler implements RewardedVideoAdListener {

    private RewardedVideoAd rewardedVideoAd;
    private Activity activity;
    private GameOverHUD.Choice choice;
    /**
     * Set when the user asked for an ad that was not loaded yet; cleared when the ad is shown on
     * load or when the load fails.
     */
    private boolean needShowRewardedAd = false;
    private boolean free = true;
    private FunctionCallback callback;

    /**
     * Whether the ad being shown granted its reward; reset at the start of each load.
     */
    private boolean rewarded = false;
    private boolean loadingInProgress = false;

    public RewardedVideoAdHandler(Activity activity, FunctionCallback callback) {
        this.activity = activity;
        this.callback = callback;

        // Read only once, so toggling premium later neither creates nor destroys the ad instance.
        free = !HiJack.preferences.getBoolean("pref_premium", false);

        if(free) {
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
            rewardedVideoAd.setRewardedVideoAdListener(this);

            loadRewardedVideoAd();
        }
    }


    public void showRewardedVideoAd(GameOverHUD.Choice choice) {
        this.choice = choice;

        if (rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
        } else {

            if(loadingInProgress) {
                needShowRewardedAd = true;
            } else {
                boolean isConnected = ConnectionManager.checkInternetConnection(activity);

                if(isConnected) {
                    needShowRewardedAd = true;
                    loadRewardedVideoAd();
                } else {
                    callback.handleCallback(-2, "Cannot load video ad no internet connectionn!", null);
                }
            }

        }
    }

    private void loadRewardedVideoAd() {

        if (!loadingInProgress) {
            loadingInProgress = true;

            boolean isConnected = ConnectionManager.checkInternetConnection(activity);

            if(isConnected) {
                // Because the reset happens here, onRewardedVideoAdClosed must hand rewarded to
                // the callback before it starts the next load.
                rewarded = false;

                if (free && rewardedVideoAd != null) {
                    rewardedVideoAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build());
                } else {
                    loadingInProgress = false;
                }
            } else {
                System.out.println("No internet connection cannot load video ad!");
                loadingInProgress = false;
            }
        }
    }


    @Override
    public void onRewarded(RewardItem reward) {
        System.out.println("REWARDED!");
        rewarded = true;
        GameManager.getInstance().handleVideoAdReward(choice);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoAdClosed() {
        callback.handleCallback(0, "", rewarded);

        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // The flags are cleared first, otherwise the retry below would be skipped, or its ad shown
        // to a user who was told that the load failed.
        loadingInProgress = false;
        needShowRewardedAd = false;

        loadRewardedVideoAd();

        if(choice != null) { // choice is set only once the user asked to watch a video
            callback.handleCallback(-1, "Cannot load video ad!", null);
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // Clearing the flag before showing lets a later close or failure start a fresh load.
        loadingInProgress = false;
        if(needShowRewardedAd) {
            needShowRewardedAd = false;
            rewardedVideoAd.show();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    public void dispose() {
        if(rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
        }
    }
}
