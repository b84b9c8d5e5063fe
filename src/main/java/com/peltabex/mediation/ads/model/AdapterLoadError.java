/*
 * Pairs the kind of a load failure, from a fixed set that runs from no fill to a timeout or bad
 * parameters, with a message; both fields are set once and never change.
 */
package com.peltabex.mediation.ads.model;

import android.support.annotation.NonNull;

/**
 * Why an ad network could not load an ad.
 */
public class AdapterLoadError {

    public enum Type {
        PROVIDER_ADAPTER_ERROR,
        PROVIDER_INIT_ERROR,
        PROVIDER_INVALID_PARAMETERS,
        PROVIDER_NO_FILL,
        PROVIDER_STILL_LOADING,
        PROVIDER_TIMED_OUT,
        PROVIDER_UNDEFINED
    }

    @NonNull
    public final Type type;
    @NonNull
    public final String message;

    public AdapterLoadError(@NonNull Type type, @NonNull String message) {
        this.type = type;
        this.message = message;
    }
}
