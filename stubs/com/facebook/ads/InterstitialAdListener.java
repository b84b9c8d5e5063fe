/* Stand-in for the Facebook Audience Network ad service SDK (see README): no ads are fetched or shown. */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
