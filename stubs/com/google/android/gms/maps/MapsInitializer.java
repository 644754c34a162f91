// Stand-in for the Google Maps Android SDK, which needs Google Play services and Google's map
// servers; it keeps what the app hands it so that it can be read back, and draws no map.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    /** Nothing to set up here; answers success (0). */
    public static int initialize(Context context) {
        return 0;
    }
}
