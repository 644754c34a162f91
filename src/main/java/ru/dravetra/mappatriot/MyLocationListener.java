/*
 * Appends the device's current location to a text log kept in shared preferences and returns the
 * new entry. updateWithNewLocation registers this object for GPS updates, then reads the GPS
 * provider's last known fix, falling back to the most accurate last fix of any enabled provider.
 * Each entry is one line holding an id, a UTC timestamp, the latitude and the longitude. The log,
 * the point count and the latest coordinates are written back together, where GService's
 * notification and MapsActivity read them. The LocationListener callbacks are empty, so fixes are
 * read only as last-known locations.
 */
package ru.dravetra.mappatriot;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class MyLocationListener implements LocationListener {

    private static final String LOG_TAG = "MyLogs";
    Context mContext;
    LocationManager locationManager;
    Location location;
    String bestProvider;
    SharedPreferences settings;

    public MyLocationListener(Context c) {
        mContext = c;
        settings = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    public String updateWithNewLocation() {
        String out_str = "";
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

        bestProvider = LocationManager.GPS_PROVIDER;

        if (bestProvider != null) {
            // Registering this listener again on each call keeps GPS fixes coming, and for the
            // same listener the system replaces the earlier request. gps_interval is in
            // milliseconds and gps_distance in meters, both stored as text.
            locationManager.requestLocationUpdates(bestProvider, Long.parseLong(settings.getString("gps_interval", "1000")), Float.parseFloat(settings.getString("gps_distance", "10")), this);
            location = locationManager.getLastKnownLocation(bestProvider);
            if (location == null) {
                location = getLastKnownLocation();
            }

            if (location != null) {
                double lat = location.getLatitude();
                double lng = location.getLongitude();
                DateFormat date = new SimpleDateFormat("yyyy-MM-dd");
                DateFormat time = new SimpleDateFormat("HH:mm:ss");
                date.setTimeZone(TimeZone.getTimeZone("UTC"));
                time.setTimeZone(TimeZone.getTimeZone("UTC"));
                // The timestamp is the device clock in UTC at the time this runs, not the time of
                // the fix.
                String cur_date = date.format(Calendar.getInstance().getTime());
                String cur_time = time.format(Calendar.getInstance().getTime());

                String list_of_gps = settings.getString("list_of_gps", "");
                // Counts the existing lines. An empty log gives 0, and "a\n" splits to one element
                // because trailing empty strings are dropped, giving 1. With three lines the new
                // id is 1000003.
                int points_count = 0;
                if (list_of_gps.contains("\n")) {
                    String[] ary_of_gps = list_of_gps.split("\n");
                    points_count = ary_of_gps.length;
                }

                        // здесь необходимо построить строку, наподобие
                        // 1000000 2000-01-01T00:00:00Z 0.0 0.0
                        // "points_count"   "cur_date"   "time" "lat"      "lng"

                out_str = Integer.toString(1000000 + points_count) + " " +  cur_date + "T" +cur_time + "Z " + Double.toString(lat) + " " + Double.toString(lng) + "\n";

                list_of_gps += out_str;

                SharedPreferences.Editor editor = settings.edit();
                // Stores the count taken before this point is appended.
                editor.putInt("points_count", points_count);
                editor.putString("list_of_gps" , list_of_gps);
                editor.putString("lat" , Double.toString(lat));
                editor.putString("lng" , Double.toString(lng));
                // commit writes synchronously, so a caller that reads the preferences right after
                // this returns sees the new values.
                editor.commit();

            } else {
                out_str = "No Location";
            }
        } else {
            out_str = "No Provider";
        }


        return out_str;
    }

    private Location getLastKnownLocation() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            Location l = locationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            // A smaller accuracy value means a tighter radius, so the most precise fix wins.
            // Providers with no fix are skipped, and null is returned when none has one.
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }


    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

}
