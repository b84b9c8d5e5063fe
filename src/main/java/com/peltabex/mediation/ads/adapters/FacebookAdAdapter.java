/*
 * Wraps Facebook Audience Network interstitial and rewarded video ads as a mediation adapter. init
 * only records isRewarded, and that flag decides which of the two SDK ad objects loadAd creates,
 * isAdAvailable checks and displayAd shows. An inner listener takes the SDK callbacks for both ad
 * types and forwards them to the NetworkWrapper report methods. It also destroys and nulls the ad
 * object on error or dismissal, so the next loadAd builds a fresh one. init must come before
 * loadAd because isRewarded is set only there.
 */
package com.peltabex.mediation.ads.adapters;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.peltabex.mediation.ads.model.AdapterLoadError;

import java.util.HashMap;
import java.util.Locale;

public class FacebookAdAdapter extends NetworkWrapper {
    private static final String TAG = "FacebookAdAdapter";

    private InterstitialAd interstitial;
    private RewardedVideoAd rewardedVideoAd;
    private FacebookListener listener = new FacebookListener();
    private boolean isRewarded;
    private String placementId;

    public static final String name = "Facebook";
    /**
     * True only when the Facebook ads class loads in the static initializer; every public entry
     * point except getName checks it first.
     */
    private static boolean pluginAvailable = false;

    static {
        try {
            Class.forName("com.facebook.ads.Ad");
            pluginAvailable = true;
        } catch (ClassNotFoundException e) {
            pluginAvailable = false;
        }
    }

    @Override
    public void init(@NonNull Activity activity, @NonNull HashMap<String,String> adAdapterParameters) {
        if (pluginAvailable) {
            isRewarded = Boolean.parseBoolean(adAdapterParameters.get("isRewarded"));
        }
    }

    @Override
    public void loadAd(@NonNull Activity activity, @NonNull HashMap<String,String> adAdapterParameters) {
        if (pluginAvailable) {
            String placementId = adAdapterParameters.get("fb_placement_id");
            if (placementId == null) {
                onAdFailedToLoad(new AdapterLoadError(AdapterLoadError.Type.PROVIDER_INVALID_PARAMETERS, "FacebookAdAdapter.loadAd() fb_placement_id not found"));
                return;
            }

            if (isRewarded) {
                // A new ad object is created and loaded only when none is held. If one is held and
                // already loaded, availability is reported again; if it is still loading, nothing
                // happens and the listener reports later.
                if (rewardedVideoAd == null) {
                    rewardedVideoAd = new RewardedVideoAd(activity, placementId);
                    rewardedVideoAd.setAdListener(listener);
                    rewardedVideoAd.loadAd();
                } else if (rewardedVideoAd.isAdLoaded()) {
                    onAdLoaded();
                }
            } else {
                if (interstitial == null) {
                    interstitial = new InterstitialAd(activity, placementId);
                    interstitial.setAdListener(listener);
                    interstitial.loadAd();
                } else if (interstitial.isAdLoaded()) {
                    onAdLoaded();
                }
            }
        }
    }


    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getSdkVersion() {
        return pluginAvailable ? "4.27.1" : null;
    }

    @Override
    public boolean isAdAvailable() {
        // Checks pluginAvailable first, so the ad objects are never touched when the SDK is
        // absent.
        return pluginAvailable && (isRewarded
                ? rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()
                : interstitial != null && interstitial.isAdLoaded()
        );
    }

    @Override
    public void displayAd() {
        // Without the SDK this returns without reporting a display failure.
        if (!pluginAvailable) {
            return;
        }

        if (!isAdAvailable()) {
            onAdFailedToDisplay();
            return;
        }

        boolean didShow;
        if (isRewarded) {
            didShow = rewardedVideoAd.show();
        } else {
            didShow = interstitial.show();
        }

        // show() returning false is reported the same way as having no ad available.
        if (!didShow) {
            onAdFailedToDisplay();
        }
    }

    @Override
	public void resumedAfterAdDisplay() {
        // Any ad object still held when the app resumes is reported as skipped, then destroyed and
        // cleared so loadAd creates a new one.
        if (interstitial != null) {
            onAdSkipped();
            interstitial.destroy();
            interstitial = null;
        }
        if (rewardedVideoAd != null) {
            onAdSkipped();
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
	}

	private class FacebookListener implements InterstitialAdListener, RewardedVideoAdListener {

        @Override
        public void onError(Ad ad, AdError adError) {

            // Only the object matching isRewarded is destroyed and nulled, so the next loadAd
            // retries with a new object.
            if (isRewarded && rewardedVideoAd != null) {
                rewardedVideoAd.destroy();
                rewardedVideoAd = null;
            } else if (!isRewarded && interstitial != null) {
                interstitial.destroy();
                interstitial = null;
            }

            // Error code 1001 maps to PROVIDER_NO_FILL and any other code to
            // PROVIDER_ADAPTER_ERROR. Both messages include the placement id, or "null" when the
            // callback's ad is null.
            switch (adError.getErrorCode()) {
                case 1001:
                    onAdFailedToLoad(new AdapterLoadError(
                            AdapterLoadError.Type.PROVIDER_NO_FILL,
                            String.format(Locale.US, "No fill for placement %s, AdError (%d) %s",
                                    ad == null ? "null" : ad.getPlacementId(),
                                    adError.getErrorCode(), adError.getErrorMessage())
                    ));
                    break;

                default:
                    onAdFailedToLoad(new AdapterLoadError(
                            AdapterLoadError.Type.PROVIDER_ADAPTER_ERROR,
                            String.format(Locale.US, "Error for placement %s, AdError (%d) %s",
                                    ad == null ? "null" : ad.getPlacementId(),
                                    adError.getErrorCode(), adError.getErrorMessage())
                    ));
                    break;
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // The outer-class qualifier is needed because this listener's own onAdLoaded(Ad) hides
            // the outer no-argument method.
            FacebookAdAdapter.this.onAdLoaded();

        }

        @Override
        public void onAdClicked(Ad ad) {
            FacebookAdAdapter.this.onAdClicked();
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            // An interstitial reports its display through onInterstitialDisplayed, so only a
            // rewarded video reports it here.
            if (isRewarded) {
                onAdDisplayed();
            }
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            onAdDisplayed();
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            // Closing is reported before the interstitial is destroyed, and nulling it makes the
            // next loadAd create a new one.
            onAdClosed();

            if (interstitial != null) {
                interstitial.destroy();
                interstitial = null;
            }
        }

        @Override
        public void onRewardedVideoCompleted() {
            // Without the outer-class qualifier this call would resolve to this method itself and
            // recurse.
            FacebookAdAdapter.this.onRewardedVideoCompleted();
        }

        @Override
        public void onRewardedVideoClosed() {
            // Same order as onInterstitialDismissed, applied to the rewarded video object.
            onAdClosed();

            if (rewardedVideoAd != null) {
                rewardedVideoAd.destroy();
                rewardedVideoAd = null;
            }
        }
    }
}
