/*
 * Inflates about_layout with no parent and looks up its toolbar once, so a screen can read it as a
 * field.
 */
package com.tools.frp.databinding;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.tools.frp.R;

/**
 * View binding of about_layout.
 */
public final class AboutLayoutBinding {
    private final LinearLayout rootView;
    public final Toolbar toolbar;

    private AboutLayoutBinding(LinearLayout rootView) {
        this.rootView = rootView;
        toolbar = rootView.findViewById(R.id.toolbar);
    }

    public static AboutLayoutBinding inflate(LayoutInflater inflater) {
        // With no parent, the root's layout_* attributes are not applied until the view is added
        // to one.
        return new AboutLayoutBinding((LinearLayout) inflater.inflate(R.layout.about_layout, null, false));
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
