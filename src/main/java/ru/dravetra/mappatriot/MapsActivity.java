/*
 * Shows recorded location points on a Google map and keeps marking the latest one while the
 * activity is alive. Once the map is ready, every valid stored line is drawn as a yellow marker
 * and the camera centers on the last one. Meanwhile a worker thread, driven by the same interval
 * preference as the service, posts to a main-thread Handler that adds an azure marker at the last
 * stored latitude and longitude. onDestroy sets the flag that ends the worker loop.
 */
package ru.dravetra.mappatriot;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    private static final String LOG_TAG = "MyLogs";

    private GoogleMap mMap;
    Handler pulse;
    SharedPreferences settings;
    Thread t;
    /**
     * Set in onDestroy to end the pulse loop; the worker checks it before each post and after each
     * sleep.
     */
    boolean messageExecuted_stop;
    String spInterval;
    Calendar calendar;
    Long current_millisec;
    Long begin_millisec;
    Long next_millisec;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);

        settings = PreferenceManager.getDefaultSharedPreferences(this);
        messageExecuted_stop = false;
        String default_spInterval = getApplication().getResources().getString(R.string.pref_default_probe_interval);
        spInterval = settings.getString("probe_interval", default_spInterval);

        calendar = Calendar.getInstance();
        current_millisec = calendar.getTimeInMillis();
        begin_millisec = current_millisec;
        // The due time equals now, so the first pass posts a pulse immediately.
        next_millisec = current_millisec;

        MapsInitializer.initialize(getApplicationContext());

        // Bound to the main thread because it is created in onCreate.
        pulse = new Handler() {
            public void handleMessage(Message msg) {
                // Nothing is drawn until at least one point has been recorded.
                if (settings.getString("list_of_gps", "").trim().isEmpty()) {
                    return;
                }

                // These defaults apply only when the log exists but the lat or lng key is missing.
                Double lat = Double.parseDouble(settings.getString("lat", "-34"));
                Double lng = Double.parseDouble(settings.getString("lng", "151"));
                LatLng latlng = new LatLng(lat, lng);
                // Mark the last known position
                try {
                    // Each pulse adds another marker, and earlier ones stay on the map. Until
                    // onMapReady runs, mMap is null. The NullPointerException that results is
                    // caught, the maps library is initialized again, and this pulse adds no
                    // marker.
                    mMap.addMarker(new MarkerOptions()
                            .position(latlng)
                            .title("Last")
                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
                } catch (NullPointerException e) {
                    MapsInitializer.initialize(getApplicationContext());
                }
            }
        };

        runPulse();
    }

    @Override
    public void onDestroy() {
        messageExecuted_stop = true;

        super.onDestroy();
    }

    public void runPulse() {
        // пульс с обратной связью
        myLog(LOG_TAG, "runPulse(MapsActivity) ");
        t = new Thread(new Runnable() {
            @Override
            public void run() {
                myLog(LOG_TAG, "run(MapsActivity) ");
                while (!messageExecuted_stop) {
                    myLog(LOG_TAG, "while(MapsActivity) ");
                    calendar = Calendar.getInstance();
                    current_millisec = calendar.getTimeInMillis();

                    if (!messageExecuted_stop & current_millisec >= next_millisec) {
                        // The interval is in seconds, so "30" schedules the next pulse 30000 ms
                        // later.
                        next_millisec = current_millisec + Integer.parseInt(spInterval) * 1000;
                        pulse.sendEmptyMessage(0);
                    }

                    try {
                        // The thread exits only after its current sleep, up to one interval after
                        // onDestroy.
                        TimeUnit.MILLISECONDS.sleep(Integer.parseInt(spInterval) * 1000);
                    } catch(InterruptedException ignore) {}
                }
            }
        });
        t.start();
    }


    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * Here the stored points are added as markers and the camera is moved to the last one.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        addMarkers();
    }

    void addMarkers() {
        // Each line holds four space-separated fields written by MyLocationListener: an id, a UTC
        // timestamp, the latitude and the longitude.
        String[] ary_of_gps = settings.getString("list_of_gps", "").trim().split("\n");
        if (settings.getString("list_of_gps", "").trim().isEmpty()) {
            Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.s_stats_is_empty), Toast.LENGTH_SHORT);
            toast.show();
            return;
        }

        // Each valid line overwrites these, so after the loop they hold the last valid point.
        Double lat = 0.01;
        Double lng = 0.01;
        boolean addition = false;

        for(int i = 0; i < ary_of_gps.length; i++) {
            String[] cur_gps = ary_of_gps[i].split(" ");
            // A line with any other field count is skipped, with an error toast naming its index,
            // such as (2) for the third line.
            if (cur_gps.length != 4) {
                Toast toast =
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.s_stats_error_004) + "(" + i + ")", Toast.LENGTH_SHORT);
                toast.show();
            } else {
                // For the fields id 1000003, a time, 55.75 and 37.61, this gives a marker at
                // 55.75, 37.61 titled 1000003.
                lat = Double.parseDouble(cur_gps[2]);
                lng = Double.parseDouble(cur_gps[3]);
                LatLng latlng = new LatLng(lat, lng);
                mMap.addMarker(new MarkerOptions()
                        .position(latlng)
                        .title(cur_gps[0])
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW)));
                addition = true;
            }
        }

        // The camera moves only if at least one line was valid, and then centers on the last valid
        // point at zoom 16.
        if (addition) {
            LatLng latlng = new LatLng(lat, lng);
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 16));
        }
    }
    public void myLog(String tag, String message) {
            Log.d(LOG_TAG, "[ ---- >> " + message);
    }
}
