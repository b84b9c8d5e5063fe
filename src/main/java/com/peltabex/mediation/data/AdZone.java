package com.peltabex.mediation.data;

import android.support.annotation.NonNull;

/**
 * A place in the app that shows ads, with the networks to try for it.
 */
public class AdZone {
    public final int id;
    @NonNull
    public final AdWaterfall waterfall;

    /**
     * The waterfall holds network ids, not adapters.
     */
    public AdZone(int id, @NonNull AdWaterfall waterfall) {
        this.id = id;
        this.waterfall = waterfall;
    }
}
