/*
 * Holds the views of one item_frp_version row and the model it shows now. Both clickable views use
 * this object as their listener through OnClickListener wrappers tagged INSTALL or SELECT.
 * onItemClick chooses the adapter callback by that tag and passes the model and position stored by
 * the last setModel. The adapter must set onInstall and onSelect before the row can be clicked.
 */
package com.tools.frp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tools.frp.R;
import com.tools.frp.adapter.FrpVersionAdapter;
import com.tools.frp.generated.callback.OnClickListener;
import com.tools.frp.model.FrpVersionModel;

/**
 * Binding of item_frp_version: shows one FrpVersionModel and routes the row's clicks, by source
 * id, to the install or the select handler.
 */
public class ItemFrpVersionBinding implements OnClickListener.Listener {
    /**
     * Source ids the wrappers hand back; any id other than INSTALL reaches onSelect.
     */
    private static final int INSTALL = 1;
    private static final int SELECT = 2;
    private final View rootView;
    public final TextView versionTextView;
    public final RadioButton radioButton;
    public final Button installButton;
    public final ProgressBar progressBar;
    public FrpVersionAdapter.OnItemClickListener onInstall;
    public FrpVersionAdapter.OnItemClickListener onSelect;
    private FrpVersionModel model;
    private int position;

    private ItemFrpVersionBinding(View rootView) {
        this.rootView = rootView;
        versionTextView = rootView.findViewById(R.id.versionTextView);
        radioButton = rootView.findViewById(R.id.radioButton);
        installButton = rootView.findViewById(R.id.installButton);
        progressBar = rootView.findViewById(R.id.progressBar);
        installButton.setOnClickListener(new OnClickListener(this, INSTALL));
        radioButton.setOnClickListener(new OnClickListener(this, SELECT));
    }

    public static ItemFrpVersionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new ItemFrpVersionBinding(inflater.inflate(R.layout.item_frp_version, parent, attachToParent));
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * An installed version can be selected and is checked while in use; any other offers install,
     * and shows progress while its install runs.
     */
    public void setModel(FrpVersionModel model, int position) {
        this.model = model;
        this.position = position;
        versionTextView.setText(model.getInfo().get("version"));
        radioButton.setVisibility(model.installed ? View.VISIBLE : View.GONE);
        // The checked state is set even while the radio button is hidden, so it is already right
        // when the version becomes installed.
        radioButton.setChecked(model.inUse);
        // Example: installed false and installing true shows only the progress bar; installed
        // false and installing false shows only the install button.
        installButton.setVisibility(!model.installed && !model.installing ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(model.installing ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(int sourceId, View view) {
        (sourceId == INSTALL ? onInstall : onSelect).onItemClick(view, model, position);
    }
}
