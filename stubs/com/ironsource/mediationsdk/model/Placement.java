/* Stand-in for the IronSource ad service SDK (see README): no ads are fetched or shown. */
package com.ironsource.mediationsdk.model;

/**
 * The placement a rewarded video was shown for.
 */
public class Placement {
}
