package com.peltabex.mediation.ads;

import android.support.annotation.NonNull;

import com.peltabex.mediation.data.AdAdapterParameters;

import java.util.HashMap;

/**
 * Keeps the latest parameters the server gave each adapter, for the ad bodies they render.
 */
public class MRaidParameterManager {
    private final HashMap<AdAdapter, AdAdapterParameters> mParameters = new HashMap<>();

    /**
     * All the given adapters share the one parameters object. Entries are keyed by adapter
     * instance, and a later call replaces them.
     */
    public void updateParameters(@NonNull AdAdapterParameters adAdapterParameters, @NonNull AdAdapter[] adAdapters) {
        for (AdAdapter adAdapter : adAdapters) {
            mParameters.put(adAdapter, adAdapterParameters);
        }
    }
}
