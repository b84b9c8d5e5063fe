/* Stand-in for the AppLovin ad service SDK (see README): no ads are fetched or rendered. */
package com.applovin.sdk;

public enum AppLovinAdSize {
    INTERSTITIAL
}
