/*
 * Drives GService through Robolectric with a simulated GPS fix, then reads back what each pulse
 * leaves in the default shared preferences, the toasts and the notifications. Points are stored in
 * "list_of_gps" one line per fix: a counter starting at 1000000, a UTC instant, then latitude and
 * longitude. Robolectric gives each test a fresh application, so preferences start empty unless a
 * test writes them, and every test calls start so the @After teardown has a service to destroy.
 */
package ru.dravetra.mappatriot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;

import java.time.Duration;
import java.time.Instant;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);
    private ServiceController<GService> service;

    private void simulateLocation(double lat, double lng) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Calling this again later, as the first test does, replaces the fix that the next pulse
        // reads.
        shadowOf(manager).simulateLocation(location);
    }

    private void start() {
        // create() then startCommand(0, 1) runs onStartCommand with no flags and start id 1, as
        // the system would for a first start.
        service = Robolectric.buildService(GService.class).create().startCommand(0, 1);
    }

    @After
    public void stop() {
        service.destroy();
    }

    @Test
    public void pulsesRecordEachPositionAndToastIt() throws Exception {
        settings.edit().putString("probe_interval", "1").commit();
        simulateLocation(55.75, 37.62);
        start();
        // Pulses come from the service's own thread, so PulseWait idles the main looper until the
        // first toast has been shown.
        PulseWait.until(() -> ShadowToast.shownToastCount() == 1);
        String first = settings.getString("list_of_gps", "");
        // The whole first line must match, ending in its newline: id 1000000, an ISO instant
        // ending in Z, then the coordinates as given.
        assertTrue(first, first.matches("1000000 \\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\dZ 55\\.75 37\\.62\n"));
        // Toasts are on by default, and the toast carries the full stored list, which is just that
        // one line here.
        assertEquals(first, ShadowToast.getTextOfLatestToast());
        assertEquals("55.75", settings.getString("lat", ""));
        assertEquals("37.62", settings.getString("lng", ""));
        assertTrue(settings.contains("points_count"));

        simulateLocation(59.94, 30.31);
        PulseWait.until(() -> ShadowToast.shownToastCount() == 2);
        String[] lines = settings.getString("list_of_gps", "").split("\n");
        // The second pulse appends: the earlier line is kept unchanged and the new one takes the
        // next id, 1000001.
        assertEquals(first.trim(), lines[0]);
        assertTrue(lines[1], lines[1].matches("1000001 \\S+ 59\\.94 30\\.31"));
    }

    @Test
    public void pointsAreStampedInUtcWhateverTheDeviceTimeZone() throws Exception {
        TimeZone deviceZone = TimeZone.getDefault();
        // Vladivostok is well ahead of UTC, so a local time written with a Z suffix would parse
        // hours away from now and fail the 60-second check below.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Vladivostok"));
        try {
            simulateLocation(55.75, 37.62);
            start();
            PulseWait.until(() -> settings.contains("list_of_gps"));
            Instant stamped = Instant.parse(settings.getString("list_of_gps", "").split(" ")[1]);
            assertTrue(stamped.toString(), Duration.between(stamped, Instant.now()).abs().getSeconds() < 60);
        } finally {
            // The default zone is JVM-wide, so it is put back even when an assertion fails.
            TimeZone.setDefault(deviceZone);
        }
    }

    @Test
    public void withoutLocationToastsNoLocationAndStoresNothing() throws Exception {
        start();
        PulseWait.until(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("No Location", ShadowToast.getTextOfLatestToast());
        assertFalse(settings.contains("list_of_gps"));
    }

    @Test
    public void withToastsOffThePulseStillRefreshesTheNotification() throws Exception {
        settings.edit().putBoolean("notifications_new_message", false).commit();
        simulateLocation(55.75, 37.62);
        start();
        PulseWait.until(() -> settings.contains("list_of_gps"));
        // This preference stops the toast, yet the pulse still reposts notification 123 with the
        // new position as "lat, lng".
        assertEquals(0, ShadowToast.shownToastCount());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(123);
        assertEquals("55.75, 37.62", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void foregroundNotificationShowsTheLastPositionAndOpensMainActivity() {
        // The foreground notification is built at start from the stored lat and lng, before any
        // pulse, so the test needs no wait.
        settings.edit().putString("lat", "55.75").putString("lng", "37.62").commit();
        start();
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(123, shadowOf(service.get()).getLastForegroundNotificationId());
        assertEquals(app.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("55.75, 37.62", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.redemptybox, notification.getSmallIcon().getResId());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(app.getString(R.string.pref_header_notifications), manager.getNotificationChannel(notification.getChannelId()).getName());
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
