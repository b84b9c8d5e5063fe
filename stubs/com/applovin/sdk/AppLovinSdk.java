/* Stand-in for the AppLovin ad service SDK (see README): no ads are fetched or rendered. */
package com.applovin.sdk;

import android.content.Context;

import com.applovin.impl.sdk.AppLovinInternalSdkSettings;

import java.util.HashMap;

public class AppLovinSdk {
    private static final HashMap<String, AppLovinSdk> instances = new HashMap<>();

    private final AppLovinAdService adService = new AppLovinAdService();

    public static synchronized AppLovinSdk getInstance(String sdkKey, AppLovinInternalSdkSettings settings, Context context) {
        if (!instances.containsKey(sdkKey)) {
            instances.put(sdkKey, new AppLovinSdk());
        }
        return instances.get(sdkKey);
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}
