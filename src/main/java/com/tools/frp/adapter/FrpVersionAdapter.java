/*
 * Feeds FrpVersionModel rows to a RecyclerView, with each row drawn and clicked through an
 * ItemFrpVersionBinding. Each binding's install and select callbacks are wired to this adapter's
 * handlers, which pass the tapped row's model and position on to the listeners the screen
 * registers. An install first marks its model as installing, and refreshAll clears every in-use
 * mark; both changes show once a row is rebound. Both listeners must be set before any row can be
 * tapped, because the handlers call them directly.
 */
package com.tools.frp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tools.frp.databinding.ItemFrpVersionBinding;
import com.tools.frp.model.FrpVersionModel;

import java.util.ArrayList;
import java.util.List;

public class FrpVersionAdapter extends RecyclerView.Adapter<FrpVersionAdapter.ViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(View v, FrpVersionModel model, int position);
    }

    /**
     * The caller's list is held by reference, so later changes to it show only after a notify;
     * setData swaps the whole list and rebinds every row.
     */
    private List<FrpVersionModel> data = new ArrayList<>();
    private OnItemClickListener installListener;
    private OnItemClickListener selectedListener;

    public void setData(List<FrpVersionModel> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Clears the in-use mark of every row and rebinds them all.
     */
    public void refreshAll() {
        for (FrpVersionModel model : data) {
            model.inUse = false;
        }
        notifyDataSetChanged();
    }

    public void setOnItemInstallListener(OnItemClickListener listener) {
        installListener = listener;
    }

    public void setOnItemSelectedListener(OnItemClickListener listener) {
        selectedListener = listener;
    }

    private void onInstall(View v, FrpVersionModel model, int position) {
        // Marks the install as running, so the row shows its progress bar when rebound.
        model.setInstalling(true);
        installListener.onItemClick(v, model, position);
    }

    private void onSelect(View v, FrpVersionModel model, int position) {
        selectedListener.onItemClick(v, model, position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemFrpVersionBinding binding = ItemFrpVersionBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        // Wired once per view holder; the binding keeps the model and position from its latest
        // setModel, so a recycled row reports the item it shows now.
        binding.onInstall = this::onInstall;
        binding.onSelect = this::onSelect;
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Also stores the position that the row's click callbacks will report.
        holder.binding.setModel(data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ItemFrpVersionBinding binding;

        public ViewHolder(ItemFrpVersionBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
