/*
 * Builds an AlertDialog from the title and message kept in its arguments, then lets the caller's
 * configurator add to the builder before create.
 */
package com.tools.frp.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.function.Consumer;

/**
 * An alert with a title and a message; its caller adds the buttons through configure.
 */
public class AlertDialogFragment extends DialogFragment {
    /**
     * Kept only in this field and not in the arguments, so a fragment the system recreates, for
     * example after rotation, has no configurator and shows just the title and message.
     */
    private Consumer<AlertDialog.Builder> configurator;

    public static AlertDialogFragment newInstance(String title, String message) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        AlertDialogFragment fragment = new AlertDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must be called before the dialog is created, meaning before show runs onCreateDialog.
     */
    public void configure(Consumer<AlertDialog.Builder> configurator) {
        this.configurator = configurator;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(requireArguments().getString("title"))
                .setMessage(requireArguments().getString("message"));
        if (configurator != null) {
            configurator.accept(builder);
        }
        return builder.create();
    }
}
