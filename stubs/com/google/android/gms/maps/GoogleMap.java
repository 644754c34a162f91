// Stand-in for the Google Maps Android SDK, which needs Google Play services and Google's map
// servers; it keeps what the app hands it so that it can be read back, and draws no map.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    /** The markers placed, in order, and the last camera move; null before any. */
    public final List<Marker> markers = new ArrayList<>();
    public CameraUpdate camera;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        // Only recorded here; the SDK moves the map view.
        camera = update;
    }
}
