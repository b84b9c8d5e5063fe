/* Stand-in for the Fractional (AdZone) ad service SDK (see README): no ads are fetched or shown. */
package com.renriria.sdk;

import android.os.Handler;
import android.os.Looper;

/**
 * One ad, loaded on the main looper when it is made, shown once.
 */
public class AdRequest {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AdRequestListener listener;
    private final RewardedAdRequestListener rewardListener;
    private boolean ready;

    AdRequest(AdRequestListener listener, RewardedAdRequestListener rewardListener) {
        this.listener = listener;
        this.rewardListener = rewardListener;
        final AdZoneError error = AdZone.nextLoadError;
        AdZone.nextLoadError = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    AdRequest.this.listener.OnFailed(AdRequest.this, error);
                } else {
                    ready = true;
                    AdRequest.this.listener.OnLoaded(AdRequest.this);
                }
            }
        });
    }

    public boolean isReadyToShow() {
        return ready;
    }

    /**
     * Plays the ad to its end on the main looper: expanded, clicked, rewarded if rewarded, collapsed.
     */
    public boolean Show() {
        if (!ready) {
            return false;
        }
        ready = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.OnExpanded(AdRequest.this);
                listener.OnClicked(AdRequest.this);
                if (rewardListener != null) {
                    rewardListener.shouldRewardUser();
                }
                listener.OnCollapsed(AdRequest.this);
            }
        });
        return true;
    }
}
