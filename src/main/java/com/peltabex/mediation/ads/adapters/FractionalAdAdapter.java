/*
 * Adapts the AdZone SDK into a mediation network that loads and shows one interstitial or rewarded
 * ad at a time. init starts the SDK at most once per process, using static flags checked and set
 * under a class lock. loadAd then creates an AdRequest whose outcome arrives later through
 * OnLoaded or OnFailed, because this adapter is passed in as the listener. displayAd shows the
 * held request once and then drops it, so each display needs a new loadAd. init, loadAd and
 * displayAd return early when the SDK classes are absent at runtime.
 */
package com.peltabex.mediation.ads.adapters;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.renriria.sdk.AdRequest;
import com.renriria.sdk.AdRequestListener;
import com.renriria.sdk.AdZone;
import com.renriria.sdk.AdZoneError;
import com.renriria.sdk.InitializationListener;
import com.renriria.sdk.RewardedAdRequestListener;
import com.peltabex.mediation.ads.model.AdapterLoadError;

import java.util.HashMap;

public class FractionalAdAdapter extends NetworkWrapper implements AdRequestListener, RewardedAdRequestListener {

    public static final String name = "Fractional";

    /**
     * Set by the static block, which probes for an SDK class so the adapter can be loaded even
     * when the SDK is not on the classpath.
     */
    public static boolean pluginAvailable = false;
    /**
     * Static, so it is shared by every instance; it becomes true only after the SDK reports a
     * successful start.
     */
    private static boolean initialized = false;
    /**
     * Stops a second Start call while one is pending, and lets loadAd tell "still starting" apart
     * from "never started".
     */
    private static boolean attemptingInit = false;
    private AdRequest adRequest;
    /**
     * Chooses between the Rewarded and Interstitial request types in loadAd.
     */
    private boolean isRewarded;

    static {
        try {
            // Throws ClassNotFoundException when the SDK is missing, which leaves pluginAvailable
            // false.
            Class.forName("com.renriria.sdk.AdZone");
            pluginAvailable = true;
        } catch (ClassNotFoundException e) {
            pluginAvailable = false;
        }
    }

    @Override
    public String getName() { return name; }

    @Override
    public String getSdkVersion() { return pluginAvailable ? AdZone.getVersion() : null;}

    @Override
    public void init(@NonNull Activity activity, @NonNull HashMap<String, String> providerData) {
        if (!pluginAvailable) { return; }
        // parseBoolean yields false for a missing key or any text other than "true" (case
        // ignored), so the default is interstitial.
        isRewarded = Boolean.parseBoolean(providerData.get("isRewarded"));
        // Locks on the class object so that only one instance can pass the flag check and call
        // Start.
        synchronized (getClass()) {
            if (!initialized && !attemptingInit) {
                attemptingInit = true;
                AdZone.Start(activity.getApplication(), new InitializationListener() {
                    @Override
                    public void onSuccess() {
                        initialized = true;
                        attemptingInit = false;
                    }
                    @Override
                    public void onFailure(AdZoneError error) {
                        // Clearing the flag lets a later init call retry the start.
                        attemptingInit = false;
                        onAdInitFailed(new HashMap<String, String>(){{ put("error", error.toString()); }}, null);
                    }
                }, null);
            }
        }
    }

    @Override
    public void loadAd(@NonNull Activity activity, @NonNull HashMap<String, String> providerData) {
        if (!pluginAvailable) { return; }
        //// Check whether the SDK is still starting ////
        if (!AdZone.isSDKStarted()) {
            if (attemptingInit) {  //  Initialization might still be in progress
                onAdFailedToLoad(new AdapterLoadError(AdapterLoadError.Type.PROVIDER_STILL_LOADING, "SDK still initializing"));
            } else {  //  AdZone has never been initialized
                onAdFailedToLoad(new AdapterLoadError(AdapterLoadError.Type.PROVIDER_INIT_ERROR, "SDK has not started"));
            }
            return;
        }

        //// Get the zone ID ////
        String zoneId = providerData.get("fractional_ad_unit_id");
        if (zoneId == null) {
            onAdFailedToLoad(new AdapterLoadError(AdapterLoadError.Type.PROVIDER_ADAPTER_ERROR, "fractional_ad_unit_id not found"));
            return;
        }

        //// Create an ad request ////
        if (isRewarded) {
            // Passing this as the listener routes the load result to OnLoaded or OnFailed below.
            adRequest = AdZone.Rewarded(activity, zoneId, this);
        } else {
            adRequest = AdZone.Interstitial(activity, zoneId, this);
        }

        // A null request also leaves adRequest null, which keeps isAdAvailable false until the
        // next successful load.
        if (adRequest == null) {
            onAdFailedToLoad(new AdapterLoadError(AdapterLoadError.Type.PROVIDER_ADAPTER_ERROR, "Null AdRequest returned"));
        }

        //// Will receive a callback to either OnLoaded or OnFailed ////
    }

    @Override
    public void displayAd() {
        if (!pluginAvailable) { return; }
        if (!isAdAvailable()) {
            onAdFailedToDisplay();
        } else {
            boolean showSuccess = adRequest.Show();
            if (showSuccess) {
                onAdDisplayed();
            } else {
                onAdFailedToDisplay();
            }
            // The request is cleared after both a successful and a failed show.
            adRequest = null;
        }
    }

    @Override
    public boolean isAdAvailable() {
        // All four checks must pass; adRequest is null before any load and after every display.
        return initialized && AdZone.isSDKStarted() && adRequest != null && adRequest.isReadyToShow();
    }

    @Override
    public void OnLoaded(AdRequest adRequest) {
        onAdLoaded();
    }

    @Override
    public void OnFailed(AdRequest adRequest, AdZoneError error) {
        // Each listed SDK error maps to a failure type; an error not named in any case reports
        // nothing.
        switch (error) {
            case E_30000:
            case E_30101:
            case E_30102:
            case E_30103:
                onAdFailedToLoad(new AdapterLoadError(AdapterLoadError.Type.PROVIDER_INIT_ERROR,
                        "AdZoneError: " + error.toString()));
                break;

            case E_30300:
            case E_30400:
                onAdFailedToLoad(new AdapterLoadError(AdapterLoadError.Type.PROVIDER_INVALID_PARAMETERS,
                        "AdZoneError: " + error.toString()));
                break;

            case E_30401:
                onAdFailedToLoad(new AdapterLoadError(AdapterLoadError.Type.PROVIDER_NO_FILL,
                        "AdZoneError: " + error.toString()));
                break;

            case E_30402:
            case E_30403:
            case E_30404:
            case E_30405:
            case E_30500:
            case E_30501:
            case E_30502:
            case E_30600:
            case E_30601:
            case E_30602:
            case E_30603:
            case E_30604:
            case E_30605:
            case E_30700:
                onAdFailedToLoad(new AdapterLoadError(AdapterLoadError.Type.PROVIDER_ADAPTER_ERROR,
                        "AdZoneError: " + error.toString()));
                break;
        }
    }

    @Override
    public void OnClicked(AdRequest adRequest) {
        onAdClicked();
    }

    @Override
    public void OnExpanded(AdRequest adRequest) {}

    @Override
    public void OnCollapsed(AdRequest adRequest) {
        // A collapse counts as the end of the ad, reported as completed and then as closed.
        onAdCompleted();
        onAdClosed();
    }

    @Override
    public void shouldRewardUser() {
        onRewardedVideoCompleted();
    }
}
