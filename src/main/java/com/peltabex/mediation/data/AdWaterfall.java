package com.peltabex.mediation.data;

import android.support.annotation.NonNull;

/**
 * The network ids of a zone, in the order they are tried.
 */
public class AdWaterfall {
    @NonNull
    private final int[] mOrderedProviders;

    public AdWaterfall(@NonNull int... orderedProviders) {
        // The array is kept and returned as is, not copied.
        mOrderedProviders = orderedProviders;
    }

    @NonNull
    public int[] getOrderedProviders() {
        return mOrderedProviders;
    }
}
