/*
 * Turns a View click into a row-aware callback: each instance stores one fixed position and passes
 * it, with the clicked view, to its Listener.
 */
package com.tools.frp.generated.callback;

import android.view.View;

public final class OnClickListener implements View.OnClickListener {
    final Listener listener;
    final int position;

    public interface Listener {
        void onItemClick(int position, View view);
    }

    public OnClickListener(Listener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        listener.onItemClick(position, view);
    }
}
