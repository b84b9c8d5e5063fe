package com.peltabex.mediation;

import android.app.Activity;
import android.support.annotation.Nullable;

/**
 * Holds the activity the user currently sees, so ad adapters can init, load and display on it.
 */
public class ActivityProvider {
    @Nullable
    private Activity mActivity;

    /**
     * Null clears it; adapters then pass null to the network's init and load.
     */
    public void set(@Nullable Activity activity) {
        mActivity = activity;
    }

    @Nullable
    public Activity get() {
        return mActivity;
    }
}
