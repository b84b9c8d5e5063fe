/*
 * Thin static wrappers over android.util.Log at the verbose, debug, info and error levels, each
 * taking a tag and a message; the private constructor prevents instances.
 */
package com.peltabex.mediation.log;

import android.util.Log;

/**
 * The library's log, written to the Android log.
 */
public final class FuseLog {
    private FuseLog() {
    }

    public static void v(String tag, String message) {
        Log.v(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
