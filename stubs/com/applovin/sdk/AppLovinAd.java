/* Stand-in for the AppLovin ad service SDK (see README): no ads are fetched or rendered. */
package com.applovin.sdk;

/**
 * A class here; in AppLovin's SDK this is an interface.
 */
public class AppLovinAd {
    private final boolean video;

    public AppLovinAd(boolean video) {
        this.video = video;
    }

    public boolean isVideoAd() {
        return video;
    }
}
