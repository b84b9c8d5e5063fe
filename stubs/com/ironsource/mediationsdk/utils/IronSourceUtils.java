/* Stand-in for the IronSource ad service SDK (see README): no ads are fetched or shown. */
package com.ironsource.mediationsdk.utils;

public class IronSourceUtils {
    public static String getSDKVersion() {
        // Fixed text here; IronSource gives its SDK version.
        return "stand-in";
    }
}
