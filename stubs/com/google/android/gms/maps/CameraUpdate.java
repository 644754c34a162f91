// Stand-in for the Google Maps Android SDK, which needs Google Play services and Google's map
// servers; it keeps what the app hands it so that it can be read back, and draws no map.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    public final LatLng target;
    public final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
