package com.peltabex.mediation.caching;

import android.content.Context;

import com.peltabex.mediation.util.StringUtil;

import java.io.File;

/**
 * The VAST files cached ahead of display, in a folder of the app's cache.
 */
public class VastCacheManager {
    private static final String CACHE_FOLDER = "vast";

    private final File mCacheDir;

    public VastCacheManager(Context context) {
        mCacheDir = new File(context.getCacheDir(), CACHE_FOLDER);
    }

    /**
     * Names of the cached files joined by ",", or "" when there are none.
     */
    public String getPrecacheListAsString() {
        // Null when the folder does not exist. An empty folder also gives "". Only names are
        // listed, not paths.
        String[] names = mCacheDir.list();
        return names == null ? "" : StringUtil.join(names, ",");
    }
}
