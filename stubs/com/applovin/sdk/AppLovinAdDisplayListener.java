/* Stand-in for the AppLovin ad service SDK (see README): no ads are fetched or rendered. */
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
