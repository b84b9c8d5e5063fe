/* Stand-in for the IronSource ad service SDK (see README): no ads are fetched or shown. */
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;

public interface RewardedVideoListener {
    void onRewardedVideoAdShowFailed(IronSourceError error);

    void onRewardedVideoAdOpened();

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdStarted();

    void onRewardedVideoAdRewarded(Placement placement);

    void onRewardedVideoAdEnded();

    void onRewardedVideoAvailabilityChanged(boolean available);

    void onRewardedVideoAdClicked(Placement placement);
}
