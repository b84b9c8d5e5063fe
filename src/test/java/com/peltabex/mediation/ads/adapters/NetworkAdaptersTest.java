/*
 * Runs each network's adapter through its load, show and error paths against the SDK classes the
 * project links with. Tests build adapters with TestSupport.adapter and a shared Events recorder,
 * idle the main looper so posted callbacks arrive, and compare the full event sequence. The
 * "mapsErrors" tests set a static field on an SDK class to choose the next load error, or call the
 * SDK callback directly, and check which AdapterLoadError type each code becomes. Each test gets a
 * new instance, so the activity and events start fresh.
 */
package com.peltabex.mediation.ads.adapters;

import static com.peltabex.mediation.TestSupport.activity;
import static com.peltabex.mediation.TestSupport.adapter;
import static com.peltabex.mediation.TestSupport.data;
import static com.peltabex.mediation.TestSupport.idle;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.applovin.sdk.AppLovinAdService;
import com.facebook.ads.Ad;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.peltabex.mediation.TestSupport.Events;
import com.peltabex.mediation.ads.AdAdapter;
import com.peltabex.mediation.ads.model.AdapterInitError;
import com.peltabex.mediation.data.AdAdapterParameters;
import com.renriria.sdk.AdZone;
import com.renriria.sdk.AdZoneError;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDKs' start-up state is process-wide, so each network's "loadsAndShows" test runs before its
 * "mapsErrors" test.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NetworkAdaptersTest {
    private final Activity activity = activity();
    private final Events events = new Events();

    // Shows the AppLovin ad in the ALActivity its adapter starts, and checks the activity finishes.
    private void showThroughALActivity(AdAdapter adAdapter, String placement) {
        adAdapter.displayAd();
        // Robolectric records the started activity instead of launching it, so the test builds
        // ALActivity from this intent itself.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ALActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(placement, intent.getStringExtra(AppLovinAdAdapter.PLACEMENT_ID));
        // Setup runs the activity's start-up, and the idle plays the ad's posted callbacks through
        // to the close.
        ALActivity alActivity = Robolectric.buildActivity(ALActivity.class, intent).setup().get();
        idle();
        assertTrue(alActivity.isFinishing());
    }

    @Test
    public void appLovinLoadsAndShows() {
        AdAdapter interstitial = adapter(activity, "AppLovin", 3,
                data("applovin_sdk_key", "key", "applovin_placement_id", "menu"), events);
        interstitial.loadAd();
        idle();
        showThroughALActivity(interstitial, "menu");
        // The interstitial reports no onAdCompleted, unlike the rewarded ad below.
        assertEquals(asList("onAdLoaded", "onAdDisplayed", "onAdClicked", "onAdClosed"), events);

        events.clear();
        AdAdapter rewarded = adapter(activity, "AppLovin", 3,
                data("applovin_sdk_key", "key", "applovin_zone_id", "zone", "isRewarded", "true"), events);
        rewarded.loadAd();
        idle();
        showThroughALActivity(rewarded, null);
        assertEquals(asList("onAdLoaded", "onAdDisplayed", "onAdCompleted", "onRewardedVideoCompleted", "onAdClicked",
                "onAdClosed"), events);
    }

    @Test
    public void appLovinMapsErrors() {
        List<AdapterInitError> initErrors = new ArrayList<>();
        // With empty data the key is missing, so the first load fails the init. The init error is
        // read at once, without idle, and names the missing key in its data.
        AdAdapter withoutKey = adapter(activity, "AppLovin", 3, data(), events);
        withoutKey.setInitListener(initErrors::add);
        withoutKey.loadAd();
        assertEquals("AppLovin", initErrors.get(0).networkName);
        assertTrue(initErrors.get(0).data.containsKey("applovin_sdk_key"));

        // The expected list starts with the keyless load's failure and then this adapter's first
        // load, which runs before any error code is set. After that, codes 204, -102 and 7 map in
        // turn to PROVIDER_NO_FILL, PROVIDER_TIMED_OUT and PROVIDER_UNDEFINED.
        AdAdapter adAdapter = adapter(activity, "AppLovin", 3, data("applovin_sdk_key", "key", "isVideo", "true"), events);
        adAdapter.loadAd();
        for (int code : new int[]{204, -102, 7}) {
            AppLovinAdService.nextLoadErrorCode = code;
            adAdapter.loadAd();
        }
        // One idle after all the loads is enough, because the failures are posted and arrive in
        // call order.
        idle();
        assertEquals(asList("PROVIDER_ADAPTER_ERROR", "PROVIDER_ADAPTER_ERROR", "PROVIDER_NO_FILL", "PROVIDER_TIMED_OUT",
                "PROVIDER_UNDEFINED"), events);
    }

    @Test
    public void facebookLoadsAndShows() {
        AdAdapter interstitial = adapter(activity, "Facebook", 7, data("fb_placement_id", "p"), events);
        interstitial.loadAd();
        idle();
        interstitial.displayAd();
        idle();
        assertEquals(asList("onAdLoaded", "onAdDisplayed", "onAdClicked", "onAdClosed"), events);

        events.clear();
        AdAdapter rewarded = adapter(activity, "Facebook", 7, data("fb_placement_id", "p", "isRewarded", "true"), events);
        rewarded.loadAd();
        idle();
        rewarded.displayAd();
        idle();
        // A new ad is loaded after the first one closes. Resuming while this ad has not been shown
        // reports onAdSkipped, the last expected event.
        rewarded.loadAd();
        idle();
        rewarded.resumedAfterAdDisplay();
        assertEquals(asList("onAdLoaded", "onAdDisplayed", "onAdClicked", "onRewardedVideoCompleted", "onAdClosed",
                "onAdLoaded", "onAdSkipped"), events);
    }

    @Test
    public void facebookMapsErrors() {
        AdAdapter adAdapter = adapter(activity, "Facebook", 7, data(), events);
        // Without fb_placement_id the load gives PROVIDER_INVALID_PARAMETERS. The placement id is
        // set before the coded loads.
        adAdapter.loadAd();
        adAdapter.updateParameters(new AdAdapterParameters(7, null, data("fb_placement_id", "p")));
        // Code 1001 becomes PROVIDER_NO_FILL and code 2000 becomes PROVIDER_ADAPTER_ERROR. Each
        // load is idled on its own.
        for (int code : new int[]{1001, 2000}) {
            Ad.nextLoadErrorCode = code;
            adAdapter.loadAd();
            idle();
        }
        // The failed ad was released, so this load starts anew.
        adAdapter.loadAd();
        idle();
        assertEquals(asList("PROVIDER_INVALID_PARAMETERS", "PROVIDER_NO_FILL", "PROVIDER_ADAPTER_ERROR", "onAdLoaded"), events);
    }

    @Test
    public void fractionalLoadsAfterStartAndShows() {
        // Built directly and never started, so its load reports PROVIDER_INIT_ERROR first.
        FractionalAdAdapter notStarted = new FractionalAdAdapter();
        notStarted.setListener(events.listener);
        notStarted.loadAd(activity, data("fractional_ad_unit_id", "u"));

        AdAdapter interstitial = adapter(activity, "Fractional", 11, data("fractional_ad_unit_id", "u"), events);
        interstitial.loadAd();
        idle();
        // One idle does not finish the first load. This second call gives PROVIDER_STILL_LOADING,
        // and onAdLoaded arrives after it.
        interstitial.loadAd();
        idle();
        interstitial.displayAd();
        idle();
        assertEquals(asList("PROVIDER_INIT_ERROR", "PROVIDER_STILL_LOADING", "onAdLoaded", "onAdDisplayed", "onAdClicked",
                "onAdCompleted", "onAdClosed"), events);

        events.clear();
        AdAdapter rewarded = adapter(activity, "Fractional", 11, data("fractional_ad_unit_id", "u", "isRewarded", "true"), events);
        rewarded.loadAd();
        idle();
        rewarded.displayAd();
        idle();
        assertEquals(asList("onAdLoaded", "onAdDisplayed", "onAdClicked", "onRewardedVideoCompleted", "onAdCompleted",
                "onAdClosed"), events);
    }

    @Test
    public void fractionalMapsErrors() {
        AdAdapter adAdapter = adapter(activity, "Fractional", 11, data(), events);
        // The network is started with no ad unit id, so the load below, made before parameters are
        // set, gives the first PROVIDER_ADAPTER_ERROR.
        adAdapter.initNetwork();
        idle();
        adAdapter.loadAd();
        adAdapter.updateParameters(new AdAdapterParameters(11, null, data("fractional_ad_unit_id", "u")));
        // The four errors map in turn to PROVIDER_INIT_ERROR, PROVIDER_INVALID_PARAMETERS,
        // PROVIDER_NO_FILL and PROVIDER_ADAPTER_ERROR.
        for (AdZoneError error : new AdZoneError[]{AdZoneError.E_30101, AdZoneError.E_30300, AdZoneError.E_30401, AdZoneError.E_30602}) {
            AdZone.nextLoadError = error;
            adAdapter.loadAd();
        }
        idle();
        assertEquals(asList("PROVIDER_ADAPTER_ERROR", "PROVIDER_INIT_ERROR", "PROVIDER_INVALID_PARAMETERS", "PROVIDER_NO_FILL",
                "PROVIDER_ADAPTER_ERROR"), events);
    }

    @Test
    public void ironSourceLoadsAndShows() {
        AdAdapter interstitial = adapter(activity, "IronSource", 9,
                data("supersonic_app_key", "key", "supersonic_placement_name", "menu"), events);
        interstitial.loadAd();
        idle();
        interstitial.displayAd();
        // Ignored while the ad shows.
        interstitial.loadAd();
        idle();
        assertEquals(asList("onAdLoaded", "onAdDisplayed", "onAdClicked", "onAdCompleted", "onAdClosed"), events);

        events.clear();
        AdAdapter rewarded = adapter(activity, "IronSource", 9,
                data("supersonic_app_key", "key", "supersonic_placement_name", "menu", "isRewarded", "true"), events);
        rewarded.loadAd();
        idle();
        rewarded.displayAd();
        idle();
        // Only the rewarded ad adds onRewardedVideoCompleted, after onAdCompleted and before the
        // close.
        assertEquals(asList("onAdLoaded", "onAdDisplayed", "onAdClicked", "onAdCompleted", "onRewardedVideoCompleted",
                "onAdClosed"), events);
    }

    @Test
    public void ironSourceMapsErrors() {
        List<AdapterInitError> initErrors = new ArrayList<>();
        AdAdapter withoutKey = adapter(activity, "IronSource", 9, data(), events);
        withoutKey.setInitListener(initErrors::add);
        // The missing app key fails the init during this load, so the error is there with no idle.
        // The load also adds the first PROVIDER_ADAPTER_ERROR to the events.
        withoutKey.loadAd();
        assertEquals("IronSource", initErrors.get(0).networkName);

        // This adapter is built directly and the test calls the SDK's failure callback itself, so
        // the codes reach the mapping without a load.
        IronSourceAdAdapter adapter = new IronSourceAdAdapter();
        adapter.setListener(events.listener);
        adapter.init(activity, data("supersonic_app_key", "key"));
        // Code 509 becomes PROVIDER_NO_FILL, 508 becomes PROVIDER_ADAPTER_ERROR, 501 becomes
        // PROVIDER_INVALID_PARAMETERS, and 999 becomes PROVIDER_UNDEFINED.
        for (int code : new int[]{509, 508, 501, 999}) {
            adapter.onInterstitialAdLoadFailed(new IronSourceError(code, "error"));
        }
        idle();
        assertEquals(asList("PROVIDER_ADAPTER_ERROR", "PROVIDER_NO_FILL", "PROVIDER_ADAPTER_ERROR",
                "PROVIDER_INVALID_PARAMETERS", "PROVIDER_UNDEFINED"), events);
    }
}
