package com.peltabex.mediation.api;

import android.support.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The mediation server's reply to a request.
 */
public class Response {
    // Milliseconds until the next ad fetch, or null when the server gives none.
    @Nullable
    public final Integer autoFetchAdsDelay;

    Response(JSONObject json) throws JSONException {
        // A value that is not a number makes getInt throw, and the request then fails as
        // INVALID_RESPONSE.
        autoFetchAdsDelay = json.has("autoFetchAdsDelay") ? json.getInt("autoFetchAdsDelay") : null;
    }
}
