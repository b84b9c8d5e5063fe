package com.peltabex.mediation.data;

import android.support.annotation.NonNull;

/**
 * Start-up config of one ad network.
 */
public class AdAdapterConfig {
    private final int mId;
    @NonNull
    private final String mName;
    private final int mInitDelay;

    /**
     * @param id        the network id
     * @param name      the network, by its adapter's name, e.g. "AppLovin"
     * @param initDelay milliseconds after start-up to init it: 0 at once, negative on first load
     */
    public AdAdapterConfig(int id, @NonNull String name, int initDelay) {
        mId = id;
        mName = name;
        mInitDelay = initDelay;
    }

    public int getId() {
        return mId;
    }

    @NonNull
    public String getName() {
        return mName;
    }

    public int getInitDelay() {
        return mInitDelay;
    }
}
