/*
 * Exposes one permission name as a string constant for code references.
 */
package com.dravalor;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "com.dalravio.fragments.permission.MAPS_RECEIVE";
    }
}
