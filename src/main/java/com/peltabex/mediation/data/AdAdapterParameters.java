package com.peltabex.mediation.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;

/**
 * The server's parameters for one ad network, for the given zones or, without zones, network-wide.
 */
public class AdAdapterParameters {
    public final int id;
    @Nullable
    public final int[] zoneIds;
    // Handed to the network's init and loadAd, e.g. "applovin_sdk_key".
    @NonNull
    public final HashMap<String, String> providerData;

    public AdAdapterParameters(int id, @Nullable int[] zoneIds, @NonNull HashMap<String, String> providerData) {
        this.id = id;
        this.zoneIds = zoneIds;
        // Kept as given, not copied. AdAdapter uses this same map for init and loads.
        this.providerData = providerData;
    }
}
