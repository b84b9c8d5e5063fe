package com.peltabex.mediation.util;

/**
 * Gives the time the current session began.
 */
public interface ISessionTimestampProvider {
    /**
     * In milliseconds: when the session began, not when it is asked.
     */
    long getSessionTimestampMS();
}
