/*
 * Holds one process-wide cached thread pool, shared by the app's background work and its
 * long-running frp runs.
 */
package com.tools.frp.utils;

import java.util.concurrent.ExecutorService;

public class Executors {
    // Cached, since a running frp blocks its thread until it stops.
    private static final ExecutorService EXECUTOR = java.util.concurrent.Executors.newCachedThreadPool();

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
