package com.peltabex.mediation.ads.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;

/**
 * Why an ad network could not be initialised: the network, the data it was given, and the cause if
 * one is known.
 */
public class AdapterInitError {
    @NonNull
    public final String networkName;
    @NonNull
    public final HashMap<String, String> data;
    @Nullable
    public final Throwable cause;

    /**
     * NetworkWrapper fills networkName from its getName(). The cause is null when none is known.
     */
    public AdapterInitError(@NonNull String networkName, @NonNull HashMap<String, String> data, @Nullable Throwable cause) {
        this.networkName = networkName;
        this.data = data;
        this.cause = cause;
    }
}
