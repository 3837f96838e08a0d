/*
 * Holds permission name strings as constants in a nested permission class.
 */
package com.calranex.driver;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String MAPS_RECEIVE="com.driver.permission.MAPS_RECEIVE";
        public static final java.lang.String C2D_MESSAGE="com.calranex.driver.permission.C2D_MESSAGE";
    }
}
