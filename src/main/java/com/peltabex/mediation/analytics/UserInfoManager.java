package com.peltabex.mediation.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The user's choices, kept in the app's shared preferences.
 */
public class UserInfoManager {
    private static final String OPT_OUT = "opt_out";

    private final SharedPreferences mPreferences;

    public UserInfoManager(Context context) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Whether the user opted out of sharing location and timezone.
     */
    public boolean getOptOut() {
        // False until set.
        return mPreferences.getBoolean(OPT_OUT, false);
    }

    public void setOptOut(boolean optOut) {
        // apply writes to disk in the background, but getOptOut sees the new value at once.
        mPreferences.edit().putBoolean(OPT_OUT, optOut).apply();
    }
}
