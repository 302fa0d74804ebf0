/*
 * Declares one custom permission name as a compile-time string constant.
 */
package com.jaldetra.island1;

public final class Manifest {
    public static final class permission {
        public static final String GexinService="gexin.permission.GexinService";
    }
}
