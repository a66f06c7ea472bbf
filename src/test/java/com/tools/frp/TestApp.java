/*
 * Clears the static instance fields of the settings and database singletons before the app's own
 * start-up runs.
 */
package com.tools.frp;

import com.tools.frp.database.FrpDatabase;
import com.tools.frp.preferences.AppConfig;

import java.lang.reflect.Field;

/**
 * Robolectric runs the tests with this application (it takes "Test" + the app's class name) and
 * makes a new one for each test; the app's singletons would outlive it, so they are dropped here
 * and each test starts from empty settings and storage.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        try {
            for (Class<?> singleton : new Class<?>[]{AppConfig.class, FrpDatabase.class}) {
                // Each class must declare a static field named "instance". A missing or unsettable
                // field stops start-up with an IllegalStateException.
                Field instance = singleton.getDeclaredField("instance");
                instance.setAccessible(true);
                // The first null is the receiver, which is ignored for a static field.
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Clearing comes first, so anything super.onCreate gets from these singletons is built for
        // this application.
        super.onCreate();
    }
}
