/*
 * The frps variant of FrpService: type 1, notification id 2, channel "frps", and each handled
 * intent starts frp.
 */
package com.tools.frp.service;

import android.content.Intent;

public class FrpsService extends FrpService {
    public FrpsService() {
        super("FrpsService");
        type = 1;
    }

    @Override
    protected int getNotificationId() {
        // Differs from FrpcService's id 1, so both services' notifications can show at once
        // instead of one replacing the other.
        return 2;
    }

    @Override
    public String getNotificationChannelName() {
        return "frps";
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        startFrp();
    }
}
