/*
 * Runs MainActivity and clicks each of its three buttons, checking the intent that each one sends.
 * Robolectric records started services instead of running them, so the test starts GService
 * itself.
 */
package ru.dravetra.mappatriot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void buttonsStartStopTrackingAndOpenTheMap() {
        // setup() runs onCreate, and a fresh test application holds no location permission, so the
        // request is recorded.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadow.getLastRequestedPermission().requestedPermissions[0]);

        activity.findViewById(R.id.start_tracking).performClick();
        Intent started = shadow.getNextStartedService();
        assertEquals(GService.class.getName(), started.getComponent().getClassName());
        // Run the service as Android would and check that it went to the foreground.
        ServiceController<GService> service = Robolectric.buildService(GService.class, started).create().startCommand(0, 1);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());

        activity.findViewById(R.id.stop_tracking).performClick();
        assertEquals(GService.class.getName(), shadow.getNextStoppedService().getComponent().getClassName());
        // stopService is also only recorded, so the service built here is destroyed by hand.
        service.destroy();

        activity.findViewById(R.id.open_map).performClick();
        // Only the intent is checked; MapsActivity itself is not launched here.
        assertEquals(MapsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
