package com.tools.frp.viewmodel;

import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;

/**
 * Map.forEach callback that appends one model to models per feature/version entry. Its flags
 * depend on features and currentVersion.
 */
public final class VersionModelCollector implements BiConsumer {
    public final Set features;
    public final String currentVersion;
    public final List models;

    public VersionModelCollector(Set features, String currentVersion, List models) {
        this.features = features;
        this.currentVersion = currentVersion;
        this.models = models;
    }

    @Override
    public final void accept(Object feature, Object version) {
        FrpVersionsViewModel.addVersionModel(features, currentVersion, models, (String) feature, (String) version);
    }
}
