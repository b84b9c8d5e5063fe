/* Stand-in for the Facebook Audience Network ad service SDK (see README): no ads are fetched or shown. */
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends Ad {
    private RewardedVideoAdListener listener;

    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    AdListener listener() {
        return listener;
    }

    @Override
    void play() {
        listener.onLoggingImpression(this);
        // Always clicks here; Facebook calls this only on a tap.
        listener.onAdClicked(this);
        listener.onRewardedVideoCompleted();
        listener.onRewardedVideoClosed();
    }
}
