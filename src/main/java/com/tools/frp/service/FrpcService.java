/*
 * The frpc variant of FrpService: type 0, notification id 1, channel "frpc", and each handled
 * intent starts frp.
 */
package com.tools.frp.service;

import android.content.Intent;

public class FrpcService extends FrpService {
    public FrpcService() {
        super("FrpcService");
        // Set in the constructor, so the inherited type is already in place before any lifecycle
        // call.
        type = 0;
    }

    @Override
    protected int getNotificationId() {
        return 1;
    }

    @Override
    public String getNotificationChannelName() {
        return "frpc";
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        startFrp();
    }
}
