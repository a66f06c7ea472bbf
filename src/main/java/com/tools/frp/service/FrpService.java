/*
 * Abstract IntentService base that runs one frp process (a client when type is 0, otherwise a
 * server) as a foreground service and reports its state to a bound client through a Messenger. A
 * client binds, sends -1 with replyTo to register and gets back the status code ordinal+1 (1
 * Creating, 2 Running, 3 Stop); -2 asks for the status again and 0 stops everything. startFrp runs
 * frp on an executor, blocks until it returns, reports Stop and then ends the process. A
 * "stop_frp" broadcast from the notification action, carrying a matching type, stops frp the same
 * way. Subclasses supply the notification id and channel name.
 */
package com.tools.frp.service;

import android.Manifest;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.tools.frp.R;
import com.tools.frp.Utils;
import com.tools.frp.database.LogDatabaseHelper;
import com.tools.frp.preferences.AppConfig;
import com.tools.frp.utils.AnsiToHtml;
import com.tools.frp.utils.Executors;
import com.tools.frp.utils.Log;
import com.tools.frp.utils.StringUtils;
import com.tools.frp.utils.ToastUtil;

import frp.Frp;

import java.io.File;
import java.util.concurrent.Future;

public abstract class FrpService extends IntentService {

    public enum Status {
        Creating, Running, Stop
    }

    /**
     * 0 selects the frp client and 1 the server; any other value only picks a different icon and
     * is logged as unknown by stopFrp.
     */
    protected int type = 0;
    protected Status status = Status.Stop;

    // -1: register client, 0: stop service, -2: query current status
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    clientMessenger = msg.replyTo;
                    // Reply code is ordinal+1, so Running (ordinal 1) gives 2; arg1 carries -1 so
                    // the client can tell this is the reply to its registration.
                    Message message = Message.obtain(null, status.ordinal() + 1);
                    message.arg1 = msg.what;
                    // Sent only after clientMessenger is set; before that, sendMessage drops
                    // messages.
                    FrpService.this.sendMessage(message);
                    break;
                case 0:
                    stopFrp();
                    stopSelf();
                    // Exits the whole process, which also ends any frp call still running on the
                    // executor.
                    System.exit(0);
                    break;
                case -2:
                    FrpService.this.sendMessage(Message.obtain(null, status.ordinal() + 1));
                    break;
            }
        }
    };
    /**
     * Its binder is what onBind returns, so client messages arrive at handler above.
     */
    protected Messenger messenger = new Messenger(handler);

    /**
     * Null until a -1 message arrives; only the most recently registered client is kept.
     */
    protected Messenger clientMessenger;

    private void initFrp() {
        // Type 0 reads "frpc_version" and any other type "frps_version"; these keys differ from
        // AppConfig's "frp_version_" keys.
        String key = type == 0 ? "frpc_version" : "frps_version";
        String version = AppConfig.getInstance().getString(key, "");
        if (StringUtils.isEmpty(version)) {
            Frp.init("");
        } else {
            // A stored version "1.2" becomes ".1.2"; an empty one passes "" instead.
            Frp.init("." + version);
        }
    }

    /**
     * Each frp log line is stored as HTML converted from ANSI codes; if the conversion throws, an
     * error line and then the raw line are stored instead.
     */
    private static void logToDatabase(String log) {
        Log.debug(">>: " + log);
        try {
            LogDatabaseHelper.insertLog(AnsiToHtml.execute(log));
        } catch (Exception e) {
            LogDatabaseHelper.insertLog("AnsiToHtml.execute failed: " + e.getMessage());
            LogDatabaseHelper.insertLog(log);
        }
    }

    public FrpService(String name) {
        super(name);
    }

    private StopServiceBroadcastReceiver stopReceiver;

    private Void runFrp(int finalType, File iniFile) {
        initFrp();
        Frp.setFrpLogListener(FrpService::logToDatabase);
        Log.info("onHandleIntent: 服务开始");
        // Status and client are set to Running before the frp call, because the lines after it are
        // reached only once frp returns.
        status = Status.Running;
        updateNotification(status, false);
        sendMessage(Message.obtain(null, 2));
        // Type 0 runs the client with the config path; every other type runs the server.
        if (finalType == 0) {
            Frp.runFrpc("", iniFile.getAbsolutePath());
        } else {
            Frp.runFrps(iniFile.getAbsolutePath(), true);
        }
        Log.info("frp finished");
        return null;
    }

    private static void showError(Exception e) {
        ToastUtil.show(e.getMessage());
    }

    protected void startFrp() {
        int finalType = type;
        // An already running frp is not started twice; the client just gets the Running code 2
        // again.
        if (status == Status.Running) {
            if (clientMessenger != null) {
                sendMessage(Message.obtain(null, 2));
            }
            return;
        }
        status = Status.Creating;
        updateNotification(status, false);
        if (clientMessenger != null) {
            sendMessage(Message.obtain(null, 1));
        }

        // The config file name comes from Utils.getConfigFile for this type and is read from the
        // configured frp path.
        File iniFile = new File(AppConfig.getInstance().getFrpPath(),
                Utils.getConfigFile(finalType));
        Future<Void> future = Executors.getExecutor().submit(() -> runFrp(finalType, iniFile));
        try {
            // Blocks the calling thread until frp returns; a failure inside runFrp comes out of
            // get() as an exception.
            future.get();
        } catch (Exception e) {
            Log.error("onHandleIntent: " + e.getMessage(), e);
            // The toast is posted to the main looper because this thread is not the main one.
            new Handler(Looper.getMainLooper()).post(() -> showError(e));
        } finally {
            Log.info("service end.");
        }
        // Whether frp ended normally or failed, the client gets Stop (3), a stop message is queued
        // on the handler, the notification is removed and the process exits.
        sendMessage(Message.obtain(null, 3));
        handler.sendMessage(Message.obtain(handler, 0));
        stopForeground(true);
        stopSelf();
        System.exit(0);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver exists only if onStartCommand ran, so the null check keeps
        // unregisterReceiver from being called without it.
        if (stopReceiver != null) {
            getBaseContext().unregisterReceiver(stopReceiver);
        }
    }

    protected void sendMessage(Message message) {
        // With no registered client this does nothing; a RemoteException from a client that has
        // gone away is only logged.
        if (clientMessenger == null) {
            return;
        }
        try {
            clientMessenger.send(message);
        } catch (RemoteException e) {
            Log.error(e.getMessage(), e);
        }
    }

    abstract protected int getNotificationId();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Registered once per service instance; on Android 13 and later it is not exported, which
        // the notification intent allows because it names this package.
        if (stopReceiver == null) {
            stopReceiver = new StopServiceBroadcastReceiver();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getBaseContext().registerReceiver(stopReceiver, new IntentFilter("stop_frp"), Context.RECEIVER_NOT_EXPORTED);
            } else {
                getBaseContext().registerReceiver(stopReceiver, new IntentFilter("stop_frp"));
            }
        }
        // updateService is true here, so every start command also calls startForeground with the
        // current notification.
        updateNotification(status, true);
        return super.onStartCommand(intent, flags, startId);
    }

    private void updateNotification(Status status, boolean updateService) {
        // The channel id and its visible name are the same string from the subclass.
        String channelId = getNotificationChannelName();

        /* Create the channel if it does not exist yet. */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = getNotificationChannelName();
            NotificationManager mgr = (NotificationManager) getApplication()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Created only when missing, with low importance so the notification makes no sound.
            if (mgr.getNotificationChannel(channelId) == null) {
                NotificationChannel channel = new NotificationChannel(channelId,
                        channelName, NotificationManager.IMPORTANCE_LOW);
                mgr.createNotificationChannel(channel);
            }
        }

        NotificationCompat.Builder builder = new NotificationCompat
                .Builder(getBaseContext(), channelId)
                .setContentTitle(getNotificationChannelName())
                .setContentText(getStatusText(status))
                .setSound(null)
                .setVibrate(null)
                .setLights(0, 0, 0)
                .setDefaults(8)
                .setOngoing(true);
        if (type == 0) {
            builder.setSmallIcon(R.drawable.b);
        } else if (type == 1) {
            builder.setSmallIcon(R.drawable.c);
        } else {
            builder.setSmallIcon(R.drawable.d);
        }

        // Checks the status field rather than the parameter; only while Running does the
        // notification get a stop action, which broadcasts "stop_frp" with this type.
        if (this.status == Status.Running) {
            Intent intent = new Intent("stop_frp");
            intent.setPackage(getPackageName());
            intent.putExtra("type", type);
            // FLAG_IMMUTABLE is added only above Android M.
            int flag = Build.VERSION.SDK_INT > Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getBaseContext(),
                    getNotificationId(), intent, PendingIntent.FLAG_UPDATE_CURRENT | flag);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.addAction(R.drawable.g, getString(R.string.s), pendingIntent);
            } else {
                builder.addAction(R.drawable.a, getString(R.string.s), pendingIntent);
            }
        }
        Notification notification = builder.build();

        // Without POST_NOTIFICATIONS this returns before both notify and startForeground.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.POST_NOTIFICATIONS
        ) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getBaseContext());
        notificationManager.notify(getNotificationId(), notification);
        if (updateService) {
            startForeground(getNotificationId(), notification);
        }
    }

    public abstract String getNotificationChannelName();

    public String getStatusText(Status status) {
        switch (status) {
            // Stop and Creating share one text, so the notification does not tell them apart.
            case Stop:
            case Creating:
                return getString(R.string.d);
            case Running:
                return getString(R.string.m);
            default:
                return null;
        }
    }

    private class StopServiceBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            Log.debug("onReceive() called with: context = [" + ctx +
                    "], intent = [" + intent + "]");
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals("stop_frp")) {
                // An intent without a "type" extra defaults to -1, which matches no type used
                // here, so it is ignored.
                if (type != intent.getIntExtra("type", -1)) {
                    return;
                }
                stopFrp();
                stopSelf();
                System.exit(0);
            }
        }
    }

    private void stopFrp() {
        // initFrp runs first, so the stop call uses the same version that runFrp set up.
        initFrp();
        switch (type) {
            case 0:
                Frp.stopFrpc();
                break;
            case 1:
                Frp.stopFrps();
                break;
            default:
                Log.info("unknown type = " + type);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.info("onUnbind() called with: intent = [" + intent + "]");
        return super.onUnbind(intent);
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
        Log.info("unbindService() called with: conn = [" + conn + "]");
    }
}
