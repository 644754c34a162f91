/*
 * Starts MapsActivity over prepared preferences and inspects the map it is handed: the markers
 * placed, their titles and hues, the camera, and the toasts. The map records each addMarker call
 * and the last moveCamera call in public fields, and the assertions read those fields.
 */
package ru.dravetra.mappatriot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {
    private final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private ActivityController<MapsActivity> controller;

    /**
     * The map callback is posted to the main looper, so idling runs this callback and any posted
     * before it, after which map[0] holds the fragment's single map; the one-element array lets
     * the lambda set it.
     */
    private GoogleMap launch() {
        controller = Robolectric.buildActivity(MapsActivity.class).setup();
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    @After
    public void close() {
        controller.destroy();
    }

    @Test
    public void storedPointsBecomeYellowMarkersAndThePulseAddsLast() throws Exception {
        // Three stored lines with an unparseable middle one; lat and lng match the last point.
        settings.edit()
                .putString("list_of_gps", "1000000 2026-12-01T10:00:00Z 55.75 37.62\nbroken line\n1000002 2026-12-01T10:01:00Z 59.94 30.31\n")
                .putString("lat", "59.94").putString("lng", "30.31").commit();
        GoogleMap map = launch();

        MarkerOptions first = map.markers.get(0).options;
        MarkerOptions second = map.markers.get(1).options;
        assertEquals("1000000", first.title);
        assertEquals(55.75, first.position.latitude, 0);
        assertEquals(BitmapDescriptorFactory.HUE_YELLOW, first.icon.hue, 0);
        assertEquals("1000002", second.title);
        assertEquals(30.31, second.position.longitude, 0);
        // The camera is centred on the stored lat and lng at zoom 16.
        assertEquals(59.94, map.camera.target.latitude, 0);
        assertEquals(16, map.camera.zoom, 0);
        // One error toast with "(1)" appended, matching the one malformed line, while both good
        // lines still became markers.
        assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.s_stats_error_004) + "(1)"));

        // The azure "Last" marker comes from a later pulse on a real thread, so the test waits for
        // it.
        PulseWait.until(() -> map.markers.size() == 3);
        MarkerOptions last = map.markers.get(2).options;
        assertEquals("Last", last.title);
        assertEquals(59.94, last.position.latitude, 0);
        assertEquals(30.31, last.position.longitude, 0);
        assertEquals(BitmapDescriptorFactory.HUE_AZURE, last.icon.hue, 0);
    }

    @Test
    public void withNothingStoredToastsEmptyAndPlacesNoMarker() {
        // Preferences start empty, so the s_stats_is_empty toast is shown and no marker is placed.
        GoogleMap map = launch();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.s_stats_is_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(map.markers.isEmpty());
    }
}
