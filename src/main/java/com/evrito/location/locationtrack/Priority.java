package com.evrito.location.locationtrack;

/**
 * How hard a provider works for a fix. HIGH also asks the GPS, not only the network.
 */
public enum Priority {
    HIGH
}
