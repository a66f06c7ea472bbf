/*
 * Shows short toasts from either a string or a string resource id.
 */
package com.tools.frp.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tools.frp.App;

/**
 * Shows a short toast on the main thread; callable from any thread.
 */
public class ToastUtil {
    public static void show(int resId) {
        show(App.getContext().getString(resId));
    }

    public static void show(String message) {
        // A new Handler is made for each call. The toast uses the application context, so no
        // activity has to be alive.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(App.getContext(), message, Toast.LENGTH_SHORT).show());
    }
}
