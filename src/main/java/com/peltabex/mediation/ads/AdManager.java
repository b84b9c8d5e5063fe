package com.peltabex.mediation.ads;

import android.support.annotation.NonNull;

import java.util.ArrayList;

/**
 * Keeps the collection's adapters supplied with ads.
 */
public class AdManager {
    @NonNull
    private final AdAdapterCollection mAdAdapterCollection;

    public AdManager(@NonNull AdAdapterCollection adAdapterCollection) {
        mAdAdapterCollection = adAdapterCollection;
    }

    /**
     * Identifiers of the adapters that have no ad available.
     */
    @NonNull
    public AdAdapterIdentifier[] getNeedList() {
        // A snapshot: it is empty when every adapter has an ad, and it does not change if an ad
        // arrives later.
        ArrayList<AdAdapterIdentifier> needList = new ArrayList<>();
        for (AdAdapter adAdapter : mAdAdapterCollection.getAll().values()) {
            // Asked without a zone.
            if (!adAdapter.isAdAvailable(null)) {
                needList.add(adAdapter.getID());
            }
        }
        return needList.toArray(new AdAdapterIdentifier[0]);
    }

    /**
     * Loads an ad into each adapter on the need list.
     */
    public void fetchAds() {
        // Builds a fresh need list each time, so adapters that already have an ad are skipped.
        for (AdAdapterIdentifier id : getNeedList()) {
            mAdAdapterCollection.getAll().get(id).loadAd();
        }
    }
}
