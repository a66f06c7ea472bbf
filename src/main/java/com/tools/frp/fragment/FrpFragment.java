/*
 * One tab of the main screen, working on the frp type given by its "type" argument. Start both
 * starts and binds that type's service. On connecting, the fragment hands the service a reply
 * Messenger, and each status message the service sends updates the running flag, the status text
 * and the button label. The button reads the running flag to choose between start and stop. Stop
 * sends a package-limited broadcast and waits for the service to report back. The view begins in
 * the stopped state, and a service disconnect returns it there. The binding is released in
 * onDestroyView.
 */
package com.tools.frp.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.tools.frp.R;
import com.tools.frp.activities.AboutActivity;
import com.tools.frp.activities.FrpEditConfigActivity;
import com.tools.frp.activities.FrpVersionsActivity;
import com.tools.frp.activities.LogActivity;
import com.tools.frp.service.FrpcService;
import com.tools.frp.service.FrpsService;
import com.tools.frp.utils.Log;

/**
 * The tab of one frp type (0 frpc, 1 frps): its status, start and stop, and the way to its config,
 * versions, logs and the about screen.
 */
public class FrpFragment extends Fragment {
    /**
     * Read from the arguments in onCreateView, so the start and stop handlers depend on the view
     * having been created.
     */
    private int type;
    /**
     * Mirrors the last status reported; the start/stop button uses it to choose its action.
     */
    private boolean running;
    /**
     * True only when bindService succeeded, so onDestroyView unbinds only a real binding.
     */
    private boolean bound;
    private TextView statusView;
    private Button startButton;
    /**
     * The handler runs on the main looper, so onStatus can touch views; one Messenger is kept so
     * that every bind registers the same reply target.
     */
    private final Messenger replyMessenger = new Messenger(new Handler(Looper.getMainLooper(), this::onStatus));
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // what = -1 registers the reply Messenger; the service answers with its status.
            Message message = Message.obtain(null, -1);
            message.replyTo = replyMessenger;
            try {
                new Messenger(service).send(message);
            } catch (RemoteException e) {
                // A failed send leaves the status as it was shown.
                Log.error(e.getMessage(), e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this when the service's process dies, so the tab falls back to
            // stopped.
            showStatus(false);
        }
    };

    public static FrpFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        FrpFragment fragment = new FrpFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        type = requireArguments().getInt("type");
        View view = inflater.inflate(R.layout.fragment_frp, container, false);
        statusView = view.findViewById(R.id.status);
        startButton = view.findViewById(R.id.start_stop);
        startButton.setOnClickListener(v -> {
            if (running) {
                stopFrp();
            } else {
                startFrp();
            }
        });
        view.findViewById(R.id.config).setOnClickListener(v -> startActivity(FrpEditConfigActivity.createIntent(requireContext(), type)));
        view.findViewById(R.id.versions).setOnClickListener(v -> startActivity(
                new Intent(requireContext(), FrpVersionsActivity.class).putExtra("frp-type", type)));
        view.findViewById(R.id.logs).setOnClickListener(v -> LogActivity.start(this));
        view.findViewById(R.id.about).setOnClickListener(v -> startActivity(new Intent(requireContext(), AboutActivity.class)));
        // A fresh view always begins as stopped; only a status message with what 2 switches it to
        // running.
        showStatus(false);
        return view;
    }

    private void startFrp() {
        // Type 0 uses FrpcService; any other value uses FrpsService.
        Intent intent = new Intent(requireContext(), type == 0 ? FrpcService.class : FrpsService.class);
        // Starting before binding keeps the service alive once it is unbound; a service that is
        // only bound ends when its last client unbinds.
        requireContext().startService(intent);
        bound = requireContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Sends the broadcast that the notification's Stop action sends.
     */
    private void stopFrp() {
        // Neither the binding nor the running flag changes here; the flag changes only when the
        // service reports a new status.
        Intent intent = new Intent("stop_frp");
        // setPackage restricts delivery to receivers in this app.
        intent.setPackage(requireContext().getPackageName());
        intent.putExtra("type", type);
        requireContext().sendBroadcast(intent);
    }

    /**
     * The service's status codes: 1 Creating, 2 Running, 3 Stop.
     */
    private boolean onStatus(Message message) {
        // Any what other than 2 shows the stopped state; for example, 1 while the service is being
        // created leaves the button offering start.
        showStatus(message.what == 2);
        return true;
    }

    private void showStatus(boolean running) {
        this.running = running;
        // statusView is cleared in onDestroyView, so a status that arrives after the view is gone
        // updates only the flag.
        if (statusView != null) {
            statusView.setText(running ? R.string.m : R.string.d);
            startButton.setText(running ? R.string.s : R.string.start);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        statusView = null;
        // Unbinding a connection that was never bound throws IllegalArgumentException, so the flag
        // guards this call.
        if (bound) {
            requireContext().unbindService(connection);
            bound = false;
        }
    }
}
