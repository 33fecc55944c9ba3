/*
 * Stand-in for the AppBrain ad SDK's entry point, which is not to be had here. Ad services are not
 * rebuilt: init only records that the SDK was started, so that interstitials may show afterwards.
 */
package com.appbrain;

import android.content.Context;

public final class AppBrain {

    private static boolean initialized;

    private AppBrain() {
    }

    public static void init(Context context) {
        initialized = true;
    }

    static boolean isInitialized() {
        return initialized;
    }
}
