// Stand-in for the Places SDK's Places: SDK initialisation.
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {

    private static boolean initialized;

    /**
     * The stand-in needs no API key; it only notes the call.
     */
    public static void initialize(Context context, String apiKey) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
