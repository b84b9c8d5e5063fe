package com.peltabex.mediation.util;

import java.util.Date;
import java.util.TimeZone;

/**
 * The device's current timezone.
 */
public class TimezoneInfo {

    /**
     * Short name of the default timezone, daylight saving aware, e.g. "CET" or "CEST".
     */
    public String getTimezoneAbbreviation() {
        TimeZone timeZone = TimeZone.getDefault();
        // The zone's daylight state now picks the name, e.g. "JST" for Tokyo.
        return timeZone.getDisplayName(timeZone.inDaylightTime(new Date()), TimeZone.SHORT);
    }

    /**
     * Current offset of the default timezone from UTC, in seconds.
     */
    public int getTimezoneOffset() {
        // Includes daylight saving now. For example, Tokyo's 32400000 ms gives 32400.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }
}
