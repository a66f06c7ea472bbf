package com.tools.frp.generated.callback;

/**
 * Binds a fixed position to each click, so one Listener can serve many views and tell them apart.
 */
public final class OnClickListener implements android.view.View.OnClickListener {
    final com.tools.frp.generated.callback.OnClickListener.Listener listener;
    final int position;

    public interface Listener {
        void onItemClick(int position, android.view.View view);
    }

    public OnClickListener(com.tools.frp.generated.callback.OnClickListener.Listener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(android.view.View view) {
        listener.onItemClick(position, view);
    }
}
