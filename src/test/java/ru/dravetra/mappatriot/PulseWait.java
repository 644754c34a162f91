package ru.dravetra.mappatriot;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** The pulses come from a real thread: runs the main looper until done holds, for 10 s at most. */
final class PulseWait {
    static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs the work the pulse thread posted to the main looper before testing the
            // condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("no pulse within 10 s", System.currentTimeMillis() < end);
            // Gives the real pulse thread time to run between checks.
            Thread.sleep(20);
        }
    }
}
