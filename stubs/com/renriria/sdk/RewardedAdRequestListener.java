/* Stand-in for the Fractional (AdZone) ad service SDK (see README): no ads are fetched or shown. */
package com.renriria.sdk;

public interface RewardedAdRequestListener extends AdRequestListener {
    void shouldRewardUser();
}
