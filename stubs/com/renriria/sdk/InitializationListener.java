/* Stand-in for the Fractional (AdZone) ad service SDK (see README): no ads are fetched or shown. */
package com.renriria.sdk;

public interface InitializationListener {
    void onSuccess();

    void onFailure(AdZoneError error);
}
