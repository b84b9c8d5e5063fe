/* Stand-in for the AppLovin ad service SDK (see README): no ads are fetched or rendered. */
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService {
    // Set only by a test: the next load fails with this error code.
    public static Integer nextLoadErrorCode;

    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        load(false, listener);
    }

    /**
     * The zone id is ignored here; AppLovin loads an ad for that zone.
     */
    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        load(false, listener);
    }

    /**
     * Answers on the main looper with a new ad, a video ad when asked for one.
     */
    public void load(final boolean video, final AppLovinAdLoadListener listener) {
        final Integer errorCode = nextLoadErrorCode;
        nextLoadErrorCode = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (errorCode != null) {
                    listener.failedToReceiveAd(errorCode);
                } else {
                    listener.adReceived(new AppLovinAd(video));
                }
            }
        });
    }
}
