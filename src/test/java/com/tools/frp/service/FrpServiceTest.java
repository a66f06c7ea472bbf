/*
 * Runs the frpc service under Robolectric with a security manager that turns System.exit into a
 * SecurityException. The service can then end its process without ending the test JVM. One test
 * drives the service through its Messenger and broadcasts and reads its output through the log
 * provider. The other checks the main screen's start/stop button against a bound service whose
 * status is set by hand.
 */
package com.tools.frp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.widget.Button;
import android.widget.TextView;

import com.tools.frp.R;
import com.tools.frp.Wait;
import com.tools.frp.activities.MainActivity;
import com.tools.frp.provider.LogProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class FrpServiceTest {
    private final List<Integer> replies = new CopyOnWriteArrayList<>();

    /**
     * FrpService ends its process with System.exit; here that becomes an exception.
     */
    @Before
    @SuppressWarnings("removal")
    public void keepJvmAlive() {
        // Installed for each test and removed in restore(), so the JVM can exit normally
        // afterwards.
        System.setSecurityManager(new SecurityManager() {
            // An empty check allows every other permission.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Thrown on whichever thread calls exit, so the test sees it wherever that
                // thread's work is run.
                throw new SecurityException("exit " + status);
            }
        });
    }

    @After
    @SuppressWarnings("removal")
    public void restore() {
        System.setSecurityManager(null);
    }

    private String logs() {
        // Joins the log column of every stored row, one line per row.
        StringBuilder sb = new StringBuilder();
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(LogProvider.CONTENT_URI, null, null, null, null)) {
            while (cursor.moveToNext()) {
                sb.append(cursor.getString(cursor.getColumnIndexOrThrow("log"))).append('\n');
            }
        }
        return sb.toString();
    }

    @Test
    public void runsFrpcWithItsConfigUntilItsOwnStopBroadcast() throws Exception {
        File config = new File(RuntimeEnvironment.getApplication().getFilesDir(), "frpc.ini");
        // An INI config with a [ssh] section, whose name is later expected in the log.
        Files.write(config.toPath(), "[common]\nserver_port = 7000\n[ssh]\ntype = tcp\n".getBytes());
        // Granted before the start so the service may post its notification.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrpcService.class);
        // Only create() runs here. startCommand comes after the client is registered, so the
        // client receives every reply.
        ServiceController<FrpcService> controller = Robolectric.buildService(FrpcService.class, intent).create();
        // The message with what -1 registers replyTo as a client. Each reply's what value is
        // collected on the main looper.
        Message register = Message.obtain(null, -1);
        register.replyTo = new Messenger(new Handler(Looper.getMainLooper(), m -> replies.add(m.what)));
        new Messenger(controller.get().onBind(intent)).send(register);
        shadowOf(Looper.getMainLooper()).idle();
        // Registration is answered with exactly one reply, 3.
        assertEquals(List.of(3), replies);
        // Flags 0, startId 1.
        controller.startCommand(0, 1);

        // The run is asynchronous, so both reply 2 and the log line naming the section are
        // awaited.
        Wait.until(() -> replies.contains(2) && logs().contains("section [ssh]"));
        assertTrue(logs().contains("frpc reads " + config.getAbsolutePath()));

        Intent stop = new Intent("stop_frp").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // A stop for type 1 must leave the frpc service running.
        RuntimeEnvironment.getApplication().sendBroadcast(stop.putExtra("type", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FrpService.Status.Running, controller.get().status);

        // The same intent is reused, and putExtra overwrites type with 0.
        RuntimeEnvironment.getApplication().sendBroadcast(stop.putExtra("type", 0));
        // Handling this broadcast on the main looper reaches System.exit, which the security
        // manager turns into this exception.
        assertThrows(SecurityException.class, () -> shadowOf(Looper.getMainLooper()).idle());
        // Once frp returns, the service reports Stop and then ends its process.
        assertThrows(SecurityException.class, () -> Wait.until(() -> false));
        // A second 3 must arrive after the registration reply.
        assertTrue(replies.lastIndexOf(3) > 0);
        assertTrue(logs().contains("frpc stopped"));
        // The worker ends its process too; it has to try before the JVM may exit again.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("IntentService[FrpcService]")) {
                // Waits up to 10 seconds, and the join happens before restore() in @After removes
                // the security manager.
                thread.join(10000);
            }
        }
    }

    @Test
    public void theFrpcTabStartsShowsAndStopsItsService() {
        Application app = RuntimeEnvironment.getApplication();
        FrpcService service = Robolectric.buildService(FrpcService.class).create().get();
        // The status is set directly, without any frp run.
        service.status = FrpService.Status.Running;
        // Any bindService for FrpcService now connects to this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FrpcService.class), service.onBind(null));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TextView status = activity.findViewById(R.id.status);
        Button startStop = activity.findViewById(R.id.start_stop);
        // The status text follows the bound service's status.
        assertEquals(app.getString(R.string.d), status.getText().toString());

        startStop.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first click starts the service. Robolectric records the start instead of running it.
        assertEquals(FrpcService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(app.getString(R.string.m), status.getText().toString());

        startStop.performClick();
        // The second click sends a broadcast, taken here as the first one recorded.
        Intent stop = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("stop_frp", stop.getAction());
        assertEquals(0, stop.getIntExtra("type", -1));
        // The stop intent is limited to this app's package.
        assertEquals(app.getPackageName(), stop.getPackage());
    }
}
