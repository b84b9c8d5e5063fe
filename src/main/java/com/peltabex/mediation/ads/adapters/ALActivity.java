/*
 * Shows an AppLovin ad for the adapter found by the instance id in the starting intent, at the
 * placement the same intent names. Rewarded adapters show through the incentivized interstitial
 * and the others through an interstitial dialog. In both cases the adapter takes the click and
 * playback events, while this activity forwards display events to it and closes itself once the ad
 * is hidden.
 */
package com.peltabex.mediation.ads.adapters;

import android.app.Activity;
import android.os.Bundle;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

/**
 * Shows the ad of the {@link AppLovinAdAdapter} named by {@link AppLovinAdAdapter#INSTANCE_ID},
 * with the adapter as listener, and finishes when the ad is hidden.
 */
public class ALActivity extends Activity implements AppLovinAdDisplayListener {
    private AppLovinAdAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = AppLovinAdAdapter.getInstance(getIntent().getIntExtra(AppLovinAdAdapter.INSTANCE_ID, 0));
        String placement = getIntent().getStringExtra(AppLovinAdAdapter.PLACEMENT_ID);
        // The cast in each branch requires getAd to hold the matching type: an incentivized
        // interstitial when rewarded, an AppLovinAd otherwise.
        if (adapter.isRewarded) {
            ((AppLovinIncentivizedInterstitial) adapter.getAd()).show(this, placement, adapter, adapter, this, adapter);
        } else {
            AppLovinInterstitialAdDialog dialog = AppLovinInterstitialAd.create(adapter.appLovin, this);
            dialog.setAdDisplayListener(this);
            dialog.setAdClickListener(adapter);
            dialog.setAdVideoPlaybackListener(adapter);
            dialog.showAndRender((AppLovinAd) adapter.getAd(), placement);
        }
    }

    @Override
    public void adDisplayed(AppLovinAd ad) {
        adapter.adDisplayed(ad);
    }

    @Override
    public void adHidden(AppLovinAd ad) {
        adapter.adHidden(ad);
        finish();
    }
}
