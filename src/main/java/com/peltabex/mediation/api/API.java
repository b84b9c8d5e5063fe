/*
 * Builds the form fields of each session request and queues it as an Action on one background
 * thread. Fields keep insertion order with "action" first, and absent optional values are left
 * out, so a resume with no location or timezone carries only the action and the two lists.
 */
package com.peltabex.mediation.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The mediation server's API. Requests are sent one at a time, in order, off the main thread.
 */
public class API {
    /**
     * Static, so requests from all API instances share this one thread and run strictly in the
     * order queued; a slow request delays every later one.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    @NonNull
    private final String mServerUrl;

    public API(@NonNull String serverUrl) {
        mServerUrl = serverUrl;
    }

    public <T> void resumeSession(@Nullable Double latitude,
                                  @Nullable Double longitude,
                                  @Nullable Double locationAccuracyRadiusMeters,
                                  @Nullable String timezone,
                                  @Nullable String timezoneOffset,
                                  @NonNull String needList,
                                  @NonNull String precacheList,
                                  @Nullable Action.ActionListener<T> listener) {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("action", "resumeSession");
        put(fields, "latitude", latitude);
        put(fields, "longitude", longitude);
        put(fields, "location_accuracy", locationAccuracyRadiusMeters);
        put(fields, "timezone", timezone);
        put(fields, "timezone_offset", timezoneOffset);
        put(fields, "need_list", needList);
        put(fields, "precache_list", precacheList);
        EXECUTOR.execute(new Action<>(mServerUrl, fields, listener));
    }

    public <T> void suspendSession(@Nullable Action.ActionListener<T> listener) {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("action", "suspendSession");
        EXECUTOR.execute(new Action<>(mServerUrl, fields, listener));
    }

    // Only values that are there are sent.
    private static void put(Map<String, String> fields, String name, @Nullable Object value) {
        // Values become text through toString, e.g. a Double accuracy of 12 is sent as "12.0";
        // needList and precacheList are non-null, so they are always sent, even when empty.
        if (value != null) {
            fields.put(name, value.toString());
        }
    }
}
