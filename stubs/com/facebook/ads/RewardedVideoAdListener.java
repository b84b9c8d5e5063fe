/* Stand-in for the Facebook Audience Network ad service SDK (see README): no ads are fetched or shown. */
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
