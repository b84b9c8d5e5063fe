package com.peltabex.mediation.ads;

import android.support.annotation.Nullable;

import java.util.Objects;

/**
 * Names an adapter: its network id, and the zone id of a zone-specific adapter (null for the
 * network-wide master adapter).
 */
public class AdAdapterIdentifier {
    private final int mNetworkId;
    @Nullable
    private final Integer mZoneId;

    public AdAdapterIdentifier(int networkId, @Nullable Integer zoneId) {
        mNetworkId = networkId;
        mZoneId = zoneId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AdAdapterIdentifier)) {
            return false;
        }
        AdAdapterIdentifier other = (AdAdapterIdentifier) o;
        // A null zone id (the master adapter) equals only another null, never a zone id.
        return mNetworkId == other.mNetworkId && Objects.equals(mZoneId, other.mZoneId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mNetworkId, mZoneId);
    }

    /**
     * The network id, as the server knows the adapter.
     */
    @Override
    public String toString() {
        // Drops the zone id, so a master adapter and its zone adapters print the same.
        return String.valueOf(mNetworkId);
    }
}
