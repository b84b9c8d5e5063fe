/* Stand-in for the Fractional (AdZone) ad service SDK (see README): no ads are fetched or shown. */
package com.renriria.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

public class AdZone {
    // Set only by a test: the next ad request fails with this error.
    public static AdZoneError nextLoadError;

    private static boolean started;

    public static String getVersion() {
        return "stand-in";
    }

    /**
     * Starts the SDK on the main looper, then tells the listener.
     */
    public static void Start(Application application, final InitializationListener listener, Object options) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                started = true;
                listener.onSuccess();
            }
        });
    }

    public static boolean isSDKStarted() {
        return started;
    }

    public static AdRequest Interstitial(Activity activity, String zoneId, AdRequestListener listener) {
        return new AdRequest(listener, null);
    }

    public static AdRequest Rewarded(Activity activity, String zoneId, RewardedAdRequestListener listener) {
        return new AdRequest(listener, listener);
    }
}
