/*
 * Each handler sends one intent: two go to the tracking service and one opens the map screen, and
 * onCreate only adds a permission prompt when it is needed.
 */
package ru.dravetra.mappatriot;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;

/**
 * Launcher screen: asks for the location permission, starts and stops GService and opens the map.
 * The buttons call these methods through android:onClick in activity_main.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Asks only while fine location is not granted, with request code 0; the buttons are shown
        // whatever the answer.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        }
    }

    public void startTracking(View view) {
        // startForegroundService lets this start the service on Android 8 and later, where the
        // service must then call startForeground soon; GServiceTest and MainActivityTest check
        // that it does.
        ContextCompat.startForegroundService(this, new Intent(this, GService.class));
    }

    public void stopTracking(View view) {
        stopService(new Intent(this, GService.class));
    }

    public void openMap(View view) {
        startActivity(new Intent(this, MapsActivity.class));
    }
}
