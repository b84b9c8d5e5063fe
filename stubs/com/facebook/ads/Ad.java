/* Stand-in for the Facebook Audience Network ad service SDK (see README): no ads are fetched or shown. */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * An ad for one placement: loaded on the main looper, shown once.
 */
public abstract class Ad {
    // Set only by a test: the next load fails with this error code.
    public static Integer nextLoadErrorCode;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private boolean loaded;
    private boolean destroyed;

    Ad(String placementId) {
        this.placementId = placementId;
    }

    abstract AdListener listener();

    // Plays the shown ad through the listener's callbacks to its end.
    abstract void play();

    public String getPlacementId() {
        return placementId;
    }

    public void loadAd() {
        final Integer errorCode = nextLoadErrorCode;
        nextLoadErrorCode = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (errorCode != null) {
                    listener().onError(Ad.this, new AdError(errorCode, "Load failed"));
                } else {
                    loaded = true;
                    listener().onAdLoaded(Ad.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                play();
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
