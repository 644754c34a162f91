// Stand-in for the Google Maps Android SDK, which needs Google Play services and Google's map
// servers; it keeps what the app hands it so that it can be read back, and draws no map.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        // No initialization check here, unlike the SDK, which throws before it is initialized.
        return new CameraUpdate(latLng, zoom);
    }
}
