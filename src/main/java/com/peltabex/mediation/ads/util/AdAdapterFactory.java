/*
 * Turns a start-up config into an AdAdapter. The config's name picks which network wrapper to
 * build, and its id together with the given zone id forms the adapter's identifier. A null zone id
 * gives the network-wide adapter and a number gives a zone-specific one; every call builds a new
 * wrapper, so each adapter gets its own wrapper id.
 */
package com.peltabex.mediation.ads.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.peltabex.mediation.ActivityProvider;
import com.peltabex.mediation.ads.AdAdapter;
import com.peltabex.mediation.ads.AdAdapterIdentifier;
import com.peltabex.mediation.ads.adapters.AppLovinAdAdapter;
import com.peltabex.mediation.ads.adapters.FacebookAdAdapter;
import com.peltabex.mediation.ads.adapters.FractionalAdAdapter;
import com.peltabex.mediation.ads.adapters.IronSourceAdAdapter;
import com.peltabex.mediation.ads.adapters.NetworkWrapper;
import com.peltabex.mediation.data.AdAdapterConfig;

/**
 * Builds the adapter of the network a config names.
 */
public class AdAdapterFactory {
    @NonNull
    private final ActivityProvider mActivityProvider;

    public AdAdapterFactory(@NonNull ActivityProvider activityProvider) {
        mActivityProvider = activityProvider;
    }

    @NonNull
    public AdAdapter createAdAdapter(@NonNull AdAdapterConfig config, @Nullable Integer zoneId) {
        NetworkWrapper networkWrapper;
        // Names must match the adapters' name constants exactly, case included; e.g. "AppLovin"
        // picks AppLovinAdAdapter, while an unknown name throws instead of returning an adapter
        // with no network.
        switch (config.getName()) {
            case AppLovinAdAdapter.name:
                networkWrapper = new AppLovinAdAdapter();
                break;
            case FacebookAdAdapter.name:
                networkWrapper = new FacebookAdAdapter();
                break;
            case FractionalAdAdapter.name:
                networkWrapper = new FractionalAdAdapter();
                break;
            case IronSourceAdAdapter.name:
                networkWrapper = new IronSourceAdAdapter();
                break;
            default:
                throw new IllegalArgumentException("Unknown ad network " + config.getName());
        }
        return new AdAdapter(new AdAdapterIdentifier(config.getId(), zoneId), config.getInitDelay(), networkWrapper,
                mActivityProvider);
    }
}
