package com.peltabex.mediation;

/**
 * Why a request to the mediation server failed.
 */
public enum FuseError {
    // The server could not be reached or the connection broke.
    NETWORK_ERROR,
    // The server answered with a status other than 2xx.
    SERVER_ERROR,
    // The server's reply was not the JSON expected.
    INVALID_RESPONSE
}
