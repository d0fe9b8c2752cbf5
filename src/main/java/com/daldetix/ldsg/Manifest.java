/*
 * Holds the permission name string as a constant nested under permission.
 */
package com.daldetix.ldsg;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.coolapps.callFlash.permission.C2D_MESSAGE";
    }
}
