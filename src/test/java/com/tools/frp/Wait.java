/*
 * Polls a condition on the test thread and idles the main looper between checks.
 */
package com.tools.frp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import java.util.function.BooleanSupplier;

/**
 * Runs the main looper until work that the app hands to other threads has come back.
 */
public class Wait {
    public static void until(BooleanSupplier condition) {
        // The 10-second deadline is wall-clock time from System.currentTimeMillis, which
        // Robolectric's SystemClock does not control.
        long end = System.currentTimeMillis() + 10000;
        // A condition that is already true returns at once, without idling.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            SystemClock.sleep(10);
            // Idling runs the messages that worker threads queued with postValue or Handler.post,
            // so the next check sees their effects.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
