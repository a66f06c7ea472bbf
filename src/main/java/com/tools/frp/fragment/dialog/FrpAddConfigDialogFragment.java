/*
 * Lists frp proxy kinds. Tapping one builds a sample section for that kind and passes its text to
 * the host activity through OnInsertConfig. The format is read from AppConfig, under the key given
 * in the arguments, each time a section is built. The host activity must implement OnInsertConfig,
 * or the cast in the click handler throws ClassCastException.
 */
package com.tools.frp.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.tools.frp.R;
import com.tools.frp.model.FrpModel;
import com.tools.frp.preferences.AppConfig;

/**
 * Offers frp's proxy kinds and hands a section for the chosen one, in the stored format (ini or
 * toml), to the activity.
 */
public class FrpAddConfigDialogFragment extends DialogFragment {
    /**
     * TYPES and EXTRA are parallel arrays, so the list index picks the matching entry in both.
     */
    private static final String[] TYPES = {"tcp", "udp", "http", "https", "stcp", "xtcp"};
    // The entry each kind needs beside its local address, as ini key, toml key and value.
    private static final String[][] EXTRA = {
            {"remote_port", "remotePort", "6000"},
            {"remote_port", "remotePort", "6001"},
            {"custom_domains", "customDomains", "[\"localhost\"]"},
            {"custom_domains", "customDomains", "[\"localhost\"]"},
            {"sk", "secretKey", "\"secret\""},
            {"sk", "secretKey", "\"secret\""},
    };

    public interface OnInsertConfig {
        void onInsertText(String text);
    }

    public static FrpAddConfigDialogFragment newInstance(String configTypeKey) {
        Bundle args = new Bundle();
        args.putString("config_type_key", configTypeKey);
        FrpAddConfigDialogFragment fragment = new FrpAddConfigDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private String section(int which) {
        String type = TYPES[which];
        String[] extra = EXTRA[which];
        // With nothing stored the format is ini; any value other than "toml" produces INI.
        String format = AppConfig.getInstance().getString(requireArguments().getString("config_type_key"), "ini");
        if ("toml".equals(format)) {
            return "\n[[proxies]]\nname = \"" + type + "\"\ntype = \"" + type
                    + "\"\nlocalIP = \"127.0.0.1\"\nlocalPort = 22\n" + extra[1] + " = " + extra[2] + "\n";
        }
        // INI takes the values without quotes or brackets.
        return "\n" + new FrpModel(type)
                .put("type", type)
                .put("local_ip", "127.0.0.1")
                .put("local_port", "22")
                .put(extra[0], extra[2].replaceAll("[\"\\[\\]]", ""));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.add_proxy)
                .setItems(TYPES, (dialog, which) -> ((OnInsertConfig) requireActivity()).onInsertText(section(which)))
                .create();
    }
}
