/*
 * Wraps the AppLovin SDK as a mediation adapter. init gets an SDK instance from the
 * "applovin_sdk_key" parameter. loadAd then either preloads an incentivized interstitial or asks
 * the ad service for an interstitial, and the class itself receives the SDK's load, playback,
 * display, click and reward callbacks, turning them into NetworkWrapper report calls. displayAd
 * starts ALActivity with an Intent carrying this adapter's ID and placement id. Each adapter is
 * registered in a static map during init so getInstance can find it by that ID. init must succeed
 * before loadAd, and loadAd must run before displayAd, since displayAd starts the activity from
 * the Activity that loadAd stored.
 */
package com.peltabex.mediation.ads.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.impl.sdk.AppLovinInternalSdkSettings;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.peltabex.mediation.ads.model.AdapterLoadError;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AppLovinAdAdapter extends NetworkWrapper implements AppLovinAdLoadListener, AppLovinAdVideoPlaybackListener, AppLovinAdDisplayListener, AppLovinAdClickListener, AppLovinAdRewardListener {
    private static final String TAG = "AppLovinAdAdapter";

    /**
     * Set once by the static initializer and true only when the AppLovin SDK class can be loaded;
     * init and loadAd do nothing while it is false.
     */
    public static boolean pluginAvailable = false;
    public static final String name = "AppLovin";
    /**
     * Adapters keyed by getID(), filled in init and read by getInstance; a second init with the
     * same ID replaces the earlier entry.
     */
    private static SparseArray<AppLovinAdAdapter> instances = new SparseArray<>();

    public static final String INSTANCE_ID = "instance_id";
    public static final String PLACEMENT_ID = "placement_id";

    /**
     * Keeps onAdLoaded from being called twice for the same ad: set when availability is first
     * reported and cleared in adHidden.
     */
    private boolean hasAdAvailabilityBeenReported = false;
    private boolean hasDisplayBeenReported = false;
    /**
     * displayAd resets this to false, so only the first adClicked of each display calls
     * onAdClicked.
     */
    private boolean hasClickBeenReported;
    protected AppLovinSdk appLovin;
    private AppLovinAd ad;
    private AppLovinIncentivizedInterstitial rewardedAd;
    Activity lastActivity;
    private String placementId;
    /**
     * isVideo and isRewarded are read again on every loadAd that finds no ready ad. They pick
     * which SDK request is made and decide how adReceived, isAdAvailable and videoPlaybackEnded
     * behave.
     */
    boolean isVideo;
    boolean isRewarded;

    static {
        try {
            Class.forName("com.applovin.sdk.AppLovinSdk");
            pluginAvailable = true;
        } catch (ClassNotFoundException e) {
            pluginAvailable = false;
        }
    }

    @Override
    public void init(@NonNull Activity activity, @NonNull HashMap<String, String> adAdapterParameters) {
        if (pluginAvailable) {

            // Registration happens before the key check, so an adapter whose init fails still
            // stays in instances.
            instances.put(getID(), this);

            String sdkKey = adAdapterParameters.get("applovin_sdk_key");
            final HashMap<String, String> params = new HashMap<>();
            params.put("applovin_sdk_key", sdkKey);

            // A missing key reports init failure and leaves appLovin null, so a later loadAd
            // reports PROVIDER_ADAPTER_ERROR.
            if (sdkKey == null) {
                onAdInitFailed(params, null);
                return;
            }
            this.appLovin = AppLovinSdk.getInstance(sdkKey, new AppLovinInternalSdkSettings(activity), activity);

            if (this.appLovin == null) {
                onAdInitFailed(params, null);
            }
        }
    }

    @Override
    public void loadAd(@NonNull Activity activity, @NonNull HashMap<String, String> adAdapterParameters) {
        if (pluginAvailable) {

            if (appLovin == null) {
                // Report that the adapter failed to load because the adapter was not initialized
                onAdFailedToLoad(new AdapterLoadError(AdapterLoadError.Type.PROVIDER_ADAPTER_ERROR,
                        String.format(Locale.US, "AppLovinAdAdapter.loadAd() adapter not initialized. SDKKey %s", adAdapterParameters.get("applovin_sdk_key")))
                );
                return;
            }
            lastActivity = activity;
            // The placement id is handed to ALActivity when the ad is displayed.
            placementId = adAdapterParameters.get("applovin_placement_id");
            String zoneIdString = adAdapterParameters.get("applovin_zone_id");

            // If an ad from an earlier load is still ready, no new request is made, and onAdLoaded
            // fires only if it was not already reported for that ad.
            if (isAdAvailable()) {
                if (!hasAdAvailabilityBeenReported) {
                    hasAdAvailabilityBeenReported = true;
                    onAdLoaded();
                }
            } else {
                // parseBoolean gives false for a missing value or any text other than "true" (case
                // ignored), so the default is a non-video, non-rewarded load.
                isVideo = Boolean.parseBoolean(adAdapterParameters.get("isVideo"));
                isRewarded = Boolean.parseBoolean(adAdapterParameters.get("isRewarded"));
                // For each kind of ad the zone id is used when present, and the SDK falls back to
                // its default otherwise. Both kinds of request report back to adReceived or
                // failedToReceiveAd on this adapter.
                if (isRewarded) {
                    if (zoneIdString != null) {
                        rewardedAd = AppLovinIncentivizedInterstitial.create(zoneIdString, appLovin);
                    } else {
                        rewardedAd = AppLovinIncentivizedInterstitial.create(appLovin);
                    }
                    rewardedAd.preload(AppLovinAdAdapter.this);

                } else {
                    if (zoneIdString != null) {
                        appLovin.getAdService().loadNextAdForZoneId(zoneIdString, AppLovinAdAdapter.this);
                    } else {
                        appLovin.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, AppLovinAdAdapter.this);
                    }
                }
            }
        }
    }

    @Override
    public String getName() {
        return AppLovinAdAdapter.name;
    }

    @Override
    public String getSdkVersion() {
        return pluginAvailable ? "7.8.5" : null;
    }

    @Override
    public boolean isAdAvailable() {

        // When rewarded, availability comes from the incentivized object alone, so a stored ad
        // with an unready rewardedAd still gives false.
        if (isRewarded) {
            return rewardedAd != null && rewardedAd.isAdReadyToDisplay();
        } else {
            return ad != null;
        }
    }

    @Override
    public void displayAd() {
        if (!isAdAvailable()) {
            onAdFailedToDisplay();
            return;
        }

        Intent intent = new Intent(lastActivity, ALActivity.class);
        intent.putExtra(INSTANCE_ID, getID());
        intent.putExtra(PLACEMENT_ID, placementId);
        lastActivity.startActivity(intent);
        hasClickBeenReported = false;
    }

    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        // Checks the media type. A video provider rejects a static ad, and a provider that is
        // neither rewarded nor video rejects a video ad. For example, isRewarded true and isVideo
        // false with a video ad skips both checks and stores the ad.
        if (isVideo && !appLovinAd.isVideoAd()) {
            log("Provider is video but got static ad");
            onAdFailedToLoad(
                    new AdapterLoadError(
                            AdapterLoadError.Type.PROVIDER_ADAPTER_ERROR,
                            "Provider is video but got static ad"
                    )
            );

        } else if (!isRewarded && !isVideo && appLovinAd.isVideoAd()) {
            log("Provider is not video but got video ad");
            onAdFailedToLoad(
                    new AdapterLoadError(
                            AdapterLoadError.Type.PROVIDER_ADAPTER_ERROR,
                            "Provider is not video but got video ad"
                    )
            );

        } else {
            ad = appLovinAd;
            if (!hasAdAvailabilityBeenReported) {
                hasAdAvailabilityBeenReported = true;
                onAdLoaded();
            }
        }
    }


    @Override
    public void failedToReceiveAd(int errorCode) {
        // Clearing ad makes isAdAvailable false for non-rewarded loads after a failure.
        ad = null;

        AdapterLoadError error;
        // Code 204 maps to PROVIDER_NO_FILL, codes -102 and -500 map to PROVIDER_TIMED_OUT, and
        // any other code maps to PROVIDER_UNDEFINED.
        if (errorCode == 204) {
            log("No Fill");
            error = new AdapterLoadError(AdapterLoadError.Type.PROVIDER_NO_FILL, "No fill");
        } else if (errorCode == -102 || errorCode == -500) {
            log("Error: " + errorCode);
            error = new AdapterLoadError(AdapterLoadError.Type.PROVIDER_TIMED_OUT, "AppLovin error " + errorCode);
        } else {
            log("Error: " + errorCode);
            error = new AdapterLoadError(AdapterLoadError.Type.PROVIDER_UNDEFINED, "AppLovin error " + errorCode);
        }
        onAdFailedToLoad(error);
    }

    @Override
    public void videoPlaybackBegan(AppLovinAd appLovinAd) {

    }

    @Override
    public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean completed) {
        // Completion reports onAdCompleted and, for rewarded loads, onRewardedVideoCompleted. The
        // reward therefore follows playback completion, since userRewardVerified does nothing.
        if (completed) {
            onAdCompleted();
            if (isRewarded) {
                onRewardedVideoCompleted();
            }
        } else {
            onAdSkipped();
        }
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        onAdDisplayed();
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        // Clearing both the ad and the flag makes the next loadAd send a new request and report
        // availability again.
        ad = null;
        hasAdAvailabilityBeenReported = false;
        onAdClosed();
    }

    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        if (!hasClickBeenReported) {
            hasClickBeenReported = true;
            onAdClicked();
        }
    }


	@Override
	public void userRewardVerified(AppLovinAd ad, Map response) {
	}

	@Override
	public void userOverQuota(AppLovinAd ad, Map response) {
        log("No Reward - Over Quota");
	}

	@Override
	public void userRewardRejected(AppLovinAd ad, Map response) {
        log("No Reward - Rejected, possibly fraudulent");
	}

	@Override
	public void validationRequestFailed(AppLovinAd ad, int errorCode) {
        log("No Reward - Validation Failed");
	}

	@Override
	public void userDeclinedToViewAd(AppLovinAd ad) {
        log("No Reward - User Declined");
	}

    /**
     * Returns null when no adapter has been registered under that ID.
     */
    public static AppLovinAdAdapter getInstance(int instanceId) {
        return instances.get(instanceId);
    }

    /**
     * Gives the incentivized interstitial when rewarded, and otherwise the ad stored by
     * adReceived.
     */
    public Object getAd() {
        return isRewarded ? rewardedAd : ad;
    }
}
