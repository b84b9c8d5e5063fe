/* Stand-in for the Fractional (AdZone) ad service SDK (see README): no ads are fetched or shown. */
package com.renriria.sdk;

public enum AdZoneError {
    E_30000,
    E_30101,
    E_30102,
    E_30103,
    E_30300,
    E_30400,
    E_30401,
    E_30402,
    E_30403,
    E_30404,
    E_30405,
    E_30500,
    E_30501,
    E_30502,
    E_30600,
    E_30601,
    E_30602,
    E_30603,
    E_30604,
    E_30605,
    E_30700
}
