/*
 * Adapts FrpVersionsViewModel.addVersionModel to a BiConsumer, so a feature-to-version map can be
 * passed to Map.forEach. Each entry appends one model to the shared list, using the
 * installed-module set and the stored selection held here.
 */
package com.tools.frp.viewmodel;

import com.tools.frp.model.FrpVersionModel;

import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;

public final class VersionModelCollector implements BiConsumer<String, String> {
    public final Set<String> features;
    public final String currentVersion;
    public final List<FrpVersionModel> models;

    public VersionModelCollector(Set<String> features, String currentVersion, List<FrpVersionModel> models) {
        this.features = features;
        this.currentVersion = currentVersion;
        this.models = models;
    }

    @Override
    public final void accept(String feature, String version) {
        FrpVersionsViewModel.addVersionModel(features, currentVersion, models, feature, version);
    }
}
