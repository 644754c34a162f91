// Stand-in for the Google Maps Android SDK, which needs Google Play services and Google's map
// servers; it keeps what the app hands it so that it can be read back, and draws no map.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
