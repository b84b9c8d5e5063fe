/*
 * Bridges the IronSource SDK into the mediation base class for either interstitial or rewarded
 * video, chosen by "isRewarded" in providerData. init creates a main-thread Handler, starts
 * IronSource with the app key, and registers this instance once per process as the interstitial or
 * the rewarded listener, tracked by static flags. loadAd requests an interstitial, or for rewarded
 * video relies on the availability callback and a cached flag. displayAd shows by placement name
 * and sets isShowing, which makes loadAd do nothing until a close or show-failure callback clears
 * it. Almost every SDK callback re-posts its notification through the handler, so init must run
 * before callbacks arrive.
 */
package com.peltabex.mediation.ads.adapters;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.ironsource.mediationsdk.utils.IronSourceUtils;
import com.peltabex.mediation.ads.model.AdapterLoadError;

import java.util.HashMap;
import java.util.Locale;

public class IronSourceAdAdapter extends NetworkWrapper implements RewardedVideoListener, InterstitialListener {

    private static final String TAG = IronSourceAdAdapter.class.getSimpleName();

    public static final String name = "IronSource";

    /**
     * Set by the static block, which probes for the IronSource class.
     */
    public static boolean pluginAvailable = false;
    /**
     * These static flags mean only the first instance to init for each ad kind registers itself as
     * the SDK listener; later instances do not.
     */
    private static boolean initialized = false;
    private static boolean rewardedInitialized = false;
    private boolean isRewarded;
    private String placementName;
    /**
     * Remembered so that onResume is forwarded only when the activity changes, and again after an
     * ad is displayed.
     */
    private Activity lastActivity;
    /**
     * Created in init; the callbacks post through it, so they depend on init having run first.
     */
    private Handler handler;
    private boolean isShowing;
    /**
     * Set by onRewardedVideoAvailabilityChanged or by a query in isAdAvailable, and cleared when a
     * rewarded video closes.
     */
    private boolean cachedIsRewardedVideoAvailable;

    static {
        try {
            Class.forName("com.ironsource.mediationsdk.IronSource");
            pluginAvailable = true;
        } catch (ClassNotFoundException e) {
            pluginAvailable = false;
        }
    }

    @Override
    public String getName() { return name; }

    @Override
    public String getSdkVersion() { return pluginAvailable ? IronSourceUtils.getSDKVersion() : null; }

    @Override
    public void init(@NonNull Activity activity, @NonNull HashMap<String, String> providerData) {
        if (!pluginAvailable) { return; }

        // Binding to the main looper makes every posted notification run on the UI thread,
        // whatever thread the SDK calls back on.
        handler = new Handler(Looper.getMainLooper());

        lastActivity = activity;
        isRewarded = Boolean.parseBoolean(providerData.get("isRewarded"));
        String appKey = providerData.get("supersonic_app_key");
        // When the key is missing, the failure data carries the key name mapped to null.
        if (appKey == null) {
            HashMap<String, String> data = new HashMap<>();
            data.put("supersonic_app_key", appKey);
            onAdInitFailed(data, null);
        } else {

            // The user ID is set to the advertiser ID before the SDK is started.
            IronSource.setUserId(IronSource.getAdvertiserId(activity));

            IronSource.init(activity, appKey);
            // The class lock keeps the check and set of each static flag together; because of the
            // else-if, an already-registered kind does nothing.
            synchronized (getClass()) {
                if (isRewarded && !rewardedInitialized) {
                    rewardedInitialized = true;
                    IronSource.setRewardedVideoListener(this);
                } else if (!isRewarded && !initialized) {
                    initialized = true;
                    IronSource.setInterstitialListener(this);
                }
            }
        }
    }

    @Override
    public void loadAd(@NonNull Activity activity, @NonNull HashMap<String, String> providerData) {
        // Re-read on every load, so a load can request a different kind than init registered.
        isRewarded = Boolean.parseBoolean(providerData.get("isRewarded"));
        placementName = providerData.get("supersonic_placement_name");
        // While an ad is showing, a load request is ignored and nothing is reported.
        if (!isShowing) {
            // Fails unless the requested kind was registered through init.
            if ((!isRewarded && !initialized) || (isRewarded && !rewardedInitialized)) {
                onAdFailedToLoad(new AdapterLoadError(AdapterLoadError.Type.PROVIDER_ADAPTER_ERROR, "IronSource not initialized"));
            } else if (placementName == null) {
                onAdFailedToLoad(new AdapterLoadError(AdapterLoadError.Type.PROVIDER_ADAPTER_ERROR, "supersonic_placement_name not found"));
            } else {
                // Compares references, so onResume is forwarded only when a different Activity
                // object is passed.
                if (!(lastActivity == activity)) {
                    lastActivity = activity;
                    IronSource.onResume(activity);
                }
                if (isRewarded) {
                    // Rewarded video has no explicit load call: a cached true reports loaded at
                    // once, otherwise loading is reported later by the availability callback.
                    if (cachedIsRewardedVideoAvailable) {
                        onAdLoaded();
                    }
                } else {
                    IronSource.loadInterstitial();
                }
            }
        }
    }

    @Override
    public void resumedAfterAdDisplay() {
        IronSource.onResume(lastActivity);
    }

    @Override
    public boolean isAdAvailable() {
        // Rewarded: a cached true returns without asking the SDK; a cached false queries the SDK
        // and stores the answer. For example, with the cache false and the SDK reporting true, the
        // cache becomes true and later calls skip the query. Interstitial: the SDK is asked every
        // time.
        return isRewarded ? (rewardedInitialized && (cachedIsRewardedVideoAvailable || (cachedIsRewardedVideoAvailable = IronSource.isRewardedVideoAvailable()))) : (initialized && IronSource.isInterstitialReady());
    }

    @Override
    public void displayAd() {
        if (!isAdAvailable()) {
            onAdFailedToDisplay();
        } else {
            // Set before the show call, so a loadAd that arrives during the show is ignored.
            isShowing = true;
            if (isRewarded) {
                IronSource.showRewardedVideo(placementName);
            } else {
                IronSource.showInterstitial(placementName);
            }
        }
    }

    @Override
    public void onInterstitialAdReady() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onAdLoaded();
            }
        });
    }

    @Override
    public void onInterstitialAdLoadFailed(final IronSourceError ironSourceError) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The listed error codes get their own failure type; any other code is undefined.
                switch (ironSourceError.getErrorCode()) {
                    case 509:
                    case 524:
                    case 526:
                        onAdFailedToLoad(new AdapterLoadError(AdapterLoadError.Type.PROVIDER_NO_FILL,
                                String.format(Locale.US, "onInterstitialAdLoadFailed. IronSourceError (%d) %s", ironSourceError.getErrorCode(), ironSourceError.getErrorMessage())));
                        break;
                    case 508:
                    case 510:
                    case 520:
                        onAdFailedToLoad(new AdapterLoadError(AdapterLoadError.Type.PROVIDER_ADAPTER_ERROR,
                                String.format(Locale.US, "onInterstitialAdLoadFailed. IronSourceError (%d) %s", ironSourceError.getErrorCode(), ironSourceError.getErrorMessage())));
                        break;
                    case 501:
                    case 505:
                    case 506:
                        onAdFailedToLoad(new AdapterLoadError(AdapterLoadError.Type.PROVIDER_INVALID_PARAMETERS,
                                String.format(Locale.US, "onInterstitialAdLoadFailed. IronSourceError (%d) %s", ironSourceError.getErrorCode(), ironSourceError.getErrorMessage())));
                        break;
                    default:
                        onAdFailedToLoad(new AdapterLoadError(AdapterLoadError.Type.PROVIDER_UNDEFINED,
                                String.format(Locale.US, "onInterstitialAdLoadFailed. IronSourceError (%d) %s", ironSourceError.getErrorCode(), ironSourceError.getErrorMessage())));
                        break;
                }
            }
        });
    }

    @Override
    public void onInterstitialAdOpened() {}

    @Override
    public void onInterstitialAdClosed() {
        // Cleared right away on the callback thread, before the posted notifications run.
        isShowing = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Completed is reported before closed.
                onAdCompleted();
                onAdClosed();
            }
        });
    }

    @Override
    public void onInterstitialAdShowSucceeded() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onAdDisplayed();
            }
        });
    }

    @Override
    public void onInterstitialAdShowFailed(final IronSourceError ironSourceError) {
        // Clearing isShowing on a show failure lets loadAd work again.
        isShowing = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                onAdFailedToDisplay();
            }
        });
    }

    @Override
    public void onInterstitialAdClicked() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onAdClicked();
            }
        });
    }

    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
        isShowing = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                onAdFailedToDisplay();
            }
        });
    }

    @Override
    public void onRewardedVideoAdOpened() {}

    @Override
    public void onRewardedVideoAdClosed() {
        // Clearing the cache makes the next isAdAvailable ask the SDK again; completion is
        // reported separately by onRewardedVideoAdEnded.
        isShowing = false; cachedIsRewardedVideoAvailable = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                onAdClosed();
            }
        });
    }

    @Override
    public void onRewardedVideoAdStarted() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onAdDisplayed();
            }
        });
    }

    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The placement argument is not used; every reward is forwarded as a completed
                // rewarded video.
                onRewardedVideoCompleted();
            }
        });
    }

    @Override
    public void onRewardedVideoAdEnded() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onAdCompleted();
            }
        });

    }

    @Override
    public void onRewardedVideoAvailabilityChanged(boolean available) {
        // The cache follows every change, but only a change to true reports a load; a change to
        // false is silent.
        cachedIsRewardedVideoAvailable = available;
        if (available) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onAdLoaded();
                }
            });
        }
    }

    @Override
    public void onRewardedVideoAdClicked(Placement placement) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onAdClicked();
            }
        });
    }
}
