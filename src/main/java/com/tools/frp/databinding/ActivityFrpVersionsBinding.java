/*
 * Inflates activity_frp_versions and looks up its toolbar, version text and version list once, so
 * the screen reads them as fields instead of repeating findViewById.
 */
package com.tools.frp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.tools.frp.R;

/**
 * View binding of activity_frp_versions.
 */
public final class ActivityFrpVersionsBinding {
    private final LinearLayout rootView;
    public final Toolbar toolbar;
    public final TextView versionTextView;
    public final RecyclerView recyclerView;

    private ActivityFrpVersionsBinding(LinearLayout rootView) {
        this.rootView = rootView;
        toolbar = rootView.findViewById(R.id.toolbar);
        versionTextView = rootView.findViewById(R.id.versionTextView);
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    public static ActivityFrpVersionsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The cast requires the layout's root to be a LinearLayout. With attachToParent true,
        // inflate returns the parent rather than that root, so the cast, the lookups and getRoot
        // would then work on the parent.
        return new ActivityFrpVersionsBinding((LinearLayout) inflater.inflate(R.layout.activity_frp_versions, parent, attachToParent));
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
