/*
 * Holds three custom permission name strings as constants in a nested class, so code can refer to
 * them by name instead of repeating the literal text.
 */
package com.cynemex;

public final class Manifest {
    public static final class permission {
        public static final String ACCESS_DOWNLOAD_MANAGER="com.cynemex.permission.ACCESS_DOWNLOAD_MANAGER";
        public static final String ACCESS_DOWNLOAD_MANAGER_ADVANCED="com.cynemex.permission.ACCESS_DOWNLOAD_MANAGER_ADVANCED";
        public static final String SEND_DOWNLOAD_COMPLETED_INTENTS="com.cynemex.permission.SEND_DOWNLOAD_COMPLETED_INTENTS";
    }
}
