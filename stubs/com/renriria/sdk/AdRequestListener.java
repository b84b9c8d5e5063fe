/* Stand-in for the Fractional (AdZone) ad service SDK (see README): no ads are fetched or shown. */
package com.renriria.sdk;

public interface AdRequestListener {
    void OnLoaded(AdRequest adRequest);

    void OnFailed(AdRequest adRequest, AdZoneError error);

    void OnClicked(AdRequest adRequest);

    void OnExpanded(AdRequest adRequest);

    void OnCollapsed(AdRequest adRequest);
}
