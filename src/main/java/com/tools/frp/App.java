/*
 * Keeps the running Application in a static field when the process starts, so code without its own
 * Context can reach the application context.
 */
package com.tools.frp;

import android.app.Application;
import android.content.Context;

public class App extends Application {
    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * The application context of this process.
     */
    public static Context getContext() {
        // Throws NullPointerException if called in a process before this class's onCreate has run.
        return instance.getApplicationContext();
    }
}
