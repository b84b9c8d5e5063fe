/* Stand-in for the AppLovin ad service SDK (see README): no ads are fetched or rendered. */
package com.applovin.impl.sdk;

import android.content.Context;

public class AppLovinInternalSdkSettings {
    public AppLovinInternalSdkSettings(Context context) {
    }
}
