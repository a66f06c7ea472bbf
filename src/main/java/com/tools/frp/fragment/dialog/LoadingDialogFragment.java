/*
 * Non-cancelable dialog that holds only a ProgressBar, shown during work and dismissed by its
 * caller.
 */
package com.tools.frp.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A spinner that stays until its caller dismisses it.
 */
public class LoadingDialogFragment extends DialogFragment {
    public static LoadingDialogFragment newInstance() {
        LoadingDialogFragment fragment = new LoadingDialogFragment();
        // Set on the fragment rather than on the dialog, because DialogFragment applies its own
        // cancelable flag to the dialog; back presses and outside touches then do nothing.
        fragment.setCancelable(false);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext()).setView(new ProgressBar(requireContext())).create();
    }
}
