/*
 * Exposes the C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.dordelix.guavajuice;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dordelix.guavajuice.permission.C2D_MESSAGE";
    }
}
