/* Stand-in for the IronSource ad service SDK (see README): no ads are fetched or shown. */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/**
 * One SDK per app: answers on the main looper, fetches a rewarded video on its own after init.
 */
public class IronSource {
    // Set only by a test: the next interstitial load fails with this error code.
    public static Integer nextLoadErrorCode;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;
    private static boolean interstitialReady;
    private static boolean rewardedVideoAvailable;

    public static String getAdvertiserId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * This stub drops the id, unlike IronSource, which keeps it as the user id for the session.
     */
    public static void setUserId(String id) {
    }

    /**
     * The app key is ignored here and a rewarded video is always marked available once the post
     * runs, whereas IronSource initializes against the given key.
     */
    public static void init(Activity activity, String appKey) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                rewardedVideoAvailable = true;
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
                }
            }
        });
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    /**
     * The body is empty in this stub, unlike IronSource, which uses this lifecycle call to track
     * the current activity.
     */
    public static void onResume(Activity activity) {
    }

    public static void loadInterstitial() {
        final Integer errorCode = nextLoadErrorCode;
        nextLoadErrorCode = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (errorCode != null) {
                    interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(errorCode, "Load failed"));
                } else {
                    interstitialReady = true;
                    interstitialListener.onInterstitialAdReady();
                }
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static void showInterstitial(String placementName) {
        interstitialReady = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                interstitialListener.onInterstitialAdOpened();
                interstitialListener.onInterstitialAdShowSucceeded();
                interstitialListener.onInterstitialAdClicked();
                interstitialListener.onInterstitialAdClosed();
            }
        });
    }

    public static void showRewardedVideo(String placementName) {
        rewardedVideoAvailable = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                rewardedVideoListener.onRewardedVideoAdOpened();
                rewardedVideoListener.onRewardedVideoAdStarted();
                rewardedVideoListener.onRewardedVideoAdClicked(new Placement());
                rewardedVideoListener.onRewardedVideoAdEnded();
                rewardedVideoListener.onRewardedVideoAdRewarded(new Placement());
                rewardedVideoListener.onRewardedVideoAdClosed();
            }
        });
    }
}
