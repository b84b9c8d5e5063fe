package com.peltabex.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

/**
 * Schedules the next ad fetch on the main looper.
 */
public class AdBodyRequestManager {
    /**
     * Fetches run on the main thread, whichever thread posts them.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mRequest;

    public AdBodyRequestManager(@NonNull final AdManager adManager) {
        mRequest = new Runnable() {
            @Override
            public void run() {
                adManager.fetchAds();
            }
        };
    }

    /**
     * Fetches ads after the delay, in place of any fetch still pending.
     */
    public void postRequest(int delayMs) {
        // Removal works only because the same Runnable is posted every time.
        mHandler.removeCallbacks(mRequest);
        mHandler.postDelayed(mRequest, delayMs);
    }
}
