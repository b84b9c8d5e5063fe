/* Stand-in for the Facebook Audience Network ad service SDK (see README): no ads are fetched or shown. */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    AdListener listener() {
        return listener;
    }

    @Override
    void play() {
        listener.onInterstitialDisplayed(this);
        listener.onLoggingImpression(this);
        // Always clicks here; Facebook calls this only on a tap.
        listener.onAdClicked(this);
        listener.onInterstitialDismissed(this);
    }
}
