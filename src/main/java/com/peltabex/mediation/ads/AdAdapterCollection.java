package com.peltabex.mediation.ads;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.peltabex.mediation.ads.model.AdapterInitError;
import com.peltabex.mediation.ads.util.AdAdapterFactory;
import com.peltabex.mediation.data.AdAdapterConfig;
import com.peltabex.mediation.data.AdAdapterParameters;
import com.peltabex.mediation.data.AdZone;
import com.peltabex.mediation.log.FuseLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A collection of {@link AdAdapter}'s implemented by the application
 */
public class AdAdapterCollection implements AdAdapter.InitListener {
    private static final String TAG = "AdAdapterCollection";

    @Nullable
    private AdAdapter.InitListener mListener;

    @Nullable
    private AdAdapter.DebugListener debugListener = null;

    /**
     * Keyed by adapter identifier, which pairs a network id with an optional zone id, so one
     * network can hold a master adapter (zone null) and several zone-specific ones side by side.
     */
    private final HashMap<AdAdapterIdentifier, AdAdapter> mAdAdapters = new HashMap<>();
    @NonNull
    private final AdAdapterFactory mAdAdapterFactory;
    @NonNull
    private HashMap<Integer, AdAdapterConfig> adAdapterConfigs;
    @NonNull
    private MRaidParameterManager mRaidParameterManager;

    public AdAdapterCollection(@NonNull AdAdapterFactory adAdapterFactory, @NonNull MRaidParameterManager mRaidParameterManager) {
        this.mAdAdapterFactory = adAdapterFactory;
        this.adAdapterConfigs = new HashMap<>();
        this.mRaidParameterManager = mRaidParameterManager;
    }

    /**
     * Set the listener that is told about adapter init failures
     *
     * @param listener the listener object or null
     */
    public void setListener(AdAdapter.InitListener listener) {
        mListener = listener;
    }

    /**
     * Add an {@link AdAdapter} to the collection.
     *
     * @param adapter {@link AdAdapter} to add to the collection
     */
    public void addAdAdapter(@NonNull AdAdapter adapter, @NonNull AdAdapterConfig config) {
        // The config is stored before the adapter is registered so that updateAdAdapterParameters
        // can later find it by network id and clone zone-specific adapters from it.
        adAdapterConfigs.put(config.getId(), config);
        adapter.setInitListener(this);
        adapter.setAdBodyListener(mRaidParameterManager);
        // An adapter with the same identifier as an existing one silently replaces it in the map.
        mAdAdapters.put(adapter.getID(), adapter);
    }

    /**
     * Convenience method to create {@link AdAdapter} objects from intialization configuration
     * and add these to the collection.
     */
    public void createAdAdapters(AdAdapterConfig[] adapters) {

        for (AdAdapterConfig adapterConfig : adapters) {
            // Adapters built from startup config have no zone, so they become the network-wide
            // master adapters that zone lookups fall back to.
            AdAdapter adAdapter = createAdAdapter(adapterConfig, null);
            addAdAdapter(adAdapter, adapterConfig);
        }
    }

    @NonNull
    private AdAdapter createAdAdapter(AdAdapterConfig adapterConfig, @Nullable Integer zoneId) {
        AdAdapter adAdapter = mAdAdapterFactory.createAdAdapter(adapterConfig, zoneId);
        // The debug listener is only attached at creation time; adapters created before
        // setDebugListener is called keep whatever listener they had.
        if (debugListener != null) {
            adAdapter.setDebugListener(debugListener);
        }
        return adAdapter;
    }

    /**
     * Get an {@link AdAdapter} object.
     *
     * @param networkId {@link AdAdapter}.getID()
     * @return {@link AdAdapter} for an identifier or null if not in the collection
     */
    public AdAdapter get(int networkId) {
        return get(networkId, null, true);
    }

    /**
     * Get an {@link AdAdapter} object.
     *
     * @param networkId {@link AdAdapter}.getID()
     * @param zoneId optional zone id
     * @param allowNetworkFallback boolean allow fall back to networkID only adapter if zone-specific is not found
     * @return {@link AdAdapter} for an identifier or null if not in the collection
     */
    @Nullable
    public AdAdapter get(int networkId, @Nullable Integer zoneId, boolean allowNetworkFallback) {
        AdAdapter adAdapter = null;
        // With a zone id, the zone-specific adapter is tried first; when fallback is off, a miss
        // returns null rather than the master adapter.
        if (zoneId != null) {
            adAdapter = mAdAdapters.get(new AdAdapterIdentifier(networkId, zoneId));
            if (!allowNetworkFallback) {
                return adAdapter;
            }
        }

        // Reached with no zone id, or with a zone miss and fallback allowed; looks up the master
        // adapter keyed with a null zone.
        if (adAdapter == null){
            adAdapter = mAdAdapters.get(new AdAdapterIdentifier(networkId, null));
        }
        return adAdapter;
    }

    /**
     * Reveal the underlying HashMap of all AdAdapters.
     */
    @NonNull
    public HashMap<AdAdapterIdentifier, AdAdapter> getAll() {
        // The live map is returned, so callers that modify it change this collection directly.
        return mAdAdapters;
    }

    /**
     * Adapters are returned in waterfall order; providers with neither a zone-specific nor a
     * master adapter are skipped.
     */
    public AdAdapter[] getAdaptersForZone(AdZone adZone){

        int[] orderedProviders = adZone.waterfall.getOrderedProviders();
        ArrayList<AdAdapter> adAdapters= new ArrayList<>();
        for (int id : orderedProviders) {
            AdAdapter adAdapter = get(id, adZone.id, true);
            if (adAdapter != null){
                adAdapters.add(adAdapter);
            }
        }
        return adAdapters.toArray(new AdAdapter[adAdapters.size()]);
    }

    /**
    * Comma-separated IDs of the adapters in the zone's waterfall that have an ad available
    */
    @NonNull
    public String getAvailableAdaptersStringForZone(AdZone zone){
        int[] orderedProviders = zone.waterfall.getOrderedProviders();
        StringBuilder sb = new StringBuilder();
        for (int id : orderedProviders) {
            AdAdapter adAdapter = get(id, zone.id, true);
            if (adAdapter != null && adAdapter.isAdAvailable(zone)){
                sb.append(adAdapter.getID().toString()).append(',');
            }
        }

        // Every appended id is followed by a comma, so the last character is dropped; for ids 3
        // and 7 the builder holds "3,7," and "3,7" is returned. An empty builder returns ""
        // because substring(0, -1) would throw.
        int length = sb.length();
        if (length == 0) {
            return "";
        }

        return sb.substring(0, length - 1);
    }

    @Nullable
    public AdAdapter getTopAvailableAdapterForZone(AdZone zone){
        // Walks the waterfall in priority order and stops at the first adapter reporting an ad for
        // this zone, or returns null if none does.
        int[] orderedProviders = zone.waterfall.getOrderedProviders();
        for (int id : orderedProviders) {
            AdAdapter adAdapter = get(id, zone.id, true);
            if (adAdapter != null && adAdapter.isAdAvailable(zone)){
                return adAdapter;
            }
        }
        return null;
    }

    /**
     * Distribute AdAdapterParameters by AdNetworkID to the matching AdAdapter in the collection
     * @param adAdapterParameters  Variable number of {@link com.peltabex.mediation.data.AdAdapterParameters}
     */
    public void updateAdAdapterParameters(AdAdapterParameters[] adAdapterParameters) {
        for (AdAdapterParameters adapterParameters : adAdapterParameters) {

            ArrayList<AdAdapter> adapters = new ArrayList<>();
            // Update zone-specific adapters if available
            if (adapterParameters.zoneIds != null) {
                for (int zoneId : adapterParameters.zoneIds) {
                    // Fallback is off here so a missing zone-specific adapter is detected instead
                    // of being masked by the master adapter.
                    AdAdapter zoneSpecificAdadpter = get(adapterParameters.id, zoneId, false);
                    if (zoneSpecificAdadpter == null) {
                        // Create a dummy adpater with the parameters
                        AdAdapterConfig adaptorConfig = adAdapterConfigs.get(adapterParameters.id);
                        zoneSpecificAdadpter = createAdAdapter(adaptorConfig, zoneId);
                        FuseLog.e("VIRTUAL ADAPTER", "Creating " + adapterParameters.id + " " + zoneId);
                        addAdAdapter(zoneSpecificAdadpter, adaptorConfig);
                    }

                    // Looked up again because the adapter may have just been created and added
                    // above; this collects the zone-specific adapter for the parameter update.
                    AdAdapter adAdapter = get(adapterParameters.id, zoneId, true);
                    if (adAdapter != null) {
                        adapters.add(adAdapter);
                        adAdapter.updateParameters(adapterParameters);
                    }
                }
            }
            // no zone-id specified. Update the master adapter if available
            else {
                // Parameters without zone ids only reach the master adapter, never zone-specific
                // ones.
                AdAdapter adAdapter = get(adapterParameters.id, null, true);
                if (adAdapter != null) {
                    adapters.add(adAdapter);
                    adAdapter.updateParameters(adapterParameters);
                }
            }
            // Called once per parameter set, even when no matching adapter was found and the array
            // is empty.
            mRaidParameterManager.updateParameters(adapterParameters, adapters.toArray(new AdAdapter[0]));
        }
    }

    @Override
    public void onAdInitFailed(AdapterInitError initError) {
        if (mListener != null) {
            mListener.onAdInitFailed(initError);
        }
    }

    /**
     * Create init schedules for the adapters and schedule on the given handler
     */
    public void scheduleAdapterAutoInit(@NonNull Handler handler) {

        FuseLog.d(TAG, "Scheduling adapter auto inits");

        int countLazyInit = 0;
        int countImmediate = 0;
        int countDelayed = 0;
        // Iteration order follows the HashMap, so the order of immediate inits between adapters is
        // not fixed.
        for (final AdAdapter adAdapter : mAdAdapters.values()) {

            int initDelay = adAdapter.getInitDelay();
            // A negative delay means the adapter is not scheduled here and must be initialised on
            // first use.
            if (initDelay < 0) {
                countLazyInit++;
                FuseLog.v(TAG, adAdapter.getName() + " - Lazy Init");
                continue;
            }

            Runnable initRunnable = new Runnable() {
                @Override
                public void run() {
                    adAdapter.initNetwork();
                }
            };

            if (initDelay == 0) {
                countImmediate++;
                FuseLog.v(TAG, adAdapter.getName() + " - Immediate Init");
                handler.post(initRunnable);

            } else {
                countDelayed++;
                FuseLog.v(TAG, adAdapter.getName() + " - Delayed Auto Init: " + initDelay);
                // Positive delays are passed to postDelayed unchanged, so they are milliseconds.
                handler.postDelayed(initRunnable, initDelay);
            }
        }

        FuseLog.d(TAG, "Scheduling adapter auto init finished.  Lazy: " + countLazyInit + ", immediate: "
                + countImmediate + ", delayed: " + countDelayed);
    }

    public void setDebugListener(@Nullable AdAdapter.DebugListener debugListener) {
        this.debugListener = debugListener;
    }
}
