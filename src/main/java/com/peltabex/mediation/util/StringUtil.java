package com.peltabex.mediation.util;

import android.text.TextUtils;

public final class StringUtil {
    private StringUtil() {
    }

    /**
     * Joins the objects' strings with the separator, e.g. "3,7".
     */
    public static String join(Object[] objects, String separator) {
        // Uses each object's toString. An empty array gives "".
        return TextUtils.join(separator, objects);
    }
}
