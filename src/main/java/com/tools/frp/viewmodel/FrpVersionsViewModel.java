/*
 * Builds the list of selectable versions for one of two types, stores the user's choice in
 * AppConfig, and installs version feature modules on demand through Play's SplitInstallManager.
 * The public load, select and download methods hand their work to the shared executor. Every
 * result reaches the UI through the MutableLiveData fields via postValue, so those fields may be
 * set from a background thread. Loading puts a bundled default first, prunes stale database
 * records, then adds one model per entry of a fixed feature-to-version map. Each download
 * registers a session listener, kept in sessionListeners until the session ends, the start fails
 * or onCleared runs.
 */
package com.tools.frp.viewmodel;

import android.app.Application;
import android.text.Html;
import android.text.Spanned;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallRequest;
import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tools.frp.database.FrpDatabase;
import com.tools.frp.database.dao.FrpVersionDao;
import com.tools.frp.database.entity.FrpVersion;
import com.tools.frp.model.FrpVersionModel;
import com.tools.frp.preferences.AppConfig;
import com.tools.frp.utils.Executors;
import com.tools.frp.utils.FileUtil;
import com.tools.frp.utils.FrpUtil;
import com.tools.frp.utils.HttpUtil;
import com.tools.frp.utils.Log;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

@SuppressWarnings("deprecation")
public class FrpVersionsViewModel extends AndroidViewModel {

    /**
     * Full list for the chosen type, or an empty list when loading fails.
     */
    public final MutableLiveData<List<FrpVersionModel>> versions = new MutableLiveData<>();

    /**
     * Version text for the type, or a red dash when it cannot be read.
     */
    public final MutableLiveData<Spanned> versionText = new MutableLiveData<>();

    /**
     * Carries progress, success and failure of installs; the holder's throwable is non-null only
     * for a failure.
     */
    public final MutableLiveData<DownloadProgressHolder> downloadProgress = new MutableLiveData<>();

    /**
     * The model just saved as the selection, posted after the key is updated.
     */
    public final MutableLiveData<FrpVersionModel> updatedModel = new MutableLiveData<>();

    /**
     * Message of an exception from loading or saving; it may be null.
     */
    public final MutableLiveData<String> errorMessage = new MutableLiveData<>();

    // Each install's session listener, with the manager it is registered on, until it is removed.
    private final Map<SplitInstallStateUpdatedListener, SplitInstallManager> sessionListeners = new ConcurrentHashMap<>();

    public FrpVersionsViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Any exception from FrpUtil.getVersionText becomes a red dash instead of an errorMessage
     * post.
     */
    private void updateVersionText(int frpType) {
        try {
            versionText.postValue(FrpUtil.getVersionText(getApplication(), frpType));
        } catch (Exception e) {
            versionText.postValue(Html.fromHtml("<font color=\"red\">-</font>"));
        }
    }

    /**
     * Used by FrpVersionFilter; false means the record has just been deleted.
     */
    public static boolean isUsefulVersion(FrpVersionDao frpVersionDao, FrpVersion frpVersion) {
        return validateVersion(frpVersionDao, frpVersion);
    }

    /**
     * Used by VersionModelCollector to append one model per map entry.
     */
    public static void addVersionModel(Set<String> installedModules, String usingVersion, List<FrpVersionModel> frpVersions, String feature, String version) {
        createVersionModel(installedModules, usingVersion, frpVersions, feature, version);
    }

    private void chooseFrpVersion(int frpType, SplitInstallManager splitInstallManager) {
        updateVersionText(frpType);

        // frpType 0 maps to frpc_version and any other value, for example 1, maps to frps_version;
        // saveFrpVersion uses the same mapping.
        final String versionKey = frpType == 0 ? "frpc_version" : "frps_version";
        try {
            // An empty string means no selection is stored, which makes the default entry the one
            // in use.
            final String usingVersion = AppConfig.getInstance().getString(versionKey, "");

            final Map<String, String> defaultVersionModel = new HashMap<>();
            AppConfig.getInstance().getUsingId(frpType);
            defaultVersionModel.put("version", FrpUtil.getDefaultVersion(getApplication(), frpType));
            final FrpVersionModel defaultFrpVersion = new FrpVersionModel(defaultVersionModel);
            defaultFrpVersion.setInstalled(true);
            // The default is the only entry marked bundled. saveFrpVersion relies on this to
            // clear the stored key.
            defaultFrpVersion.setBundled(true);
            defaultFrpVersion.setUpdatedAt(Long.MAX_VALUE);
            defaultFrpVersion.setInUse(usingVersion.isEmpty());

            final List<FrpVersionModel> frpVersions = new ArrayList<>();
            frpVersions.add(defaultFrpVersion);

            // Only the count of records that pass the filter is logged and the list is discarded,
            // so the lasting effect of this pass is the deletion of stale rows.
            final FrpVersionDao frpVersionDao = FrpDatabase.getInstance(getApplication()).frpVersionDao();
            // The filter also deletes records whose files no longer match
            Log.debug("useful frp version length: " + frpVersionDao.getAll().stream().filter(new FrpVersionFilter(frpVersionDao)).collect(Collectors.toList()).size());

            final Gson gson = new Gson();
            // Fixed map from feature module name to version string; each entry becomes one model
            // after the default.
            final String str = "{\"v0570\":\"0.57.0\",\"v0551\":\"0.55.1\"}";
            final Type type = new TypeToken<Map<String, String>>() {
            }.getType();
            final Map<String, String> map = gson.fromJson(str, type);
            // Only entries whose module is in this set are marked installed and can be in use.
            final Set<String> installedModules = splitInstallManager.getInstalledModules();
            map.forEach(new VersionModelCollector(installedModules, usingVersion, frpVersions));
            versions.postValue(frpVersions);
        } catch (Exception e) {
            Log.error("chooseFrpVersion: ", e);
            versions.postValue(Collections.emptyList());
            errorMessage.postValue(e.getMessage());
        }
    }

    // Keeps a stored version only if its file still exists and matches; otherwise removes the record
    private static boolean validateVersion(FrpVersionDao frpVersionDao, FrpVersion frpVersion) {
        Log.debug("FrpVersion.filter: " + frpVersion);
        final File file = new File(frpVersion.getFilePath());
        try {
            // All four checks must pass: the file exists, the stored MD5 is non-null and equals
            // the file's hash, and the stored version is non-null and equals the trimmed version
            // read from the file. An exception from hashing or from reading the version counts as
            // a mismatch.
            if (file.exists() && frpVersion.getExecutableFileMD5() != null
                    && frpVersion.getExecutableFileMD5().equals(FileUtil.getMd5(file))
                    && frpVersion.getVersion() != null
                    && frpVersion.getVersion().equals(FrpUtil.getVersion(file).trim())) {
                return true;
            }
        } catch (Exception e) {
            //ignore
        }
        // Reached on any mismatch or exception, so a filter pass deletes the record as a side
        // effect.
        frpVersionDao.deleteById(frpVersion.getId());
        return false;
    }

    /**
     * A model is marked only if its feature module is installed. It counts as in use when its
     * version equals the stored selection, so a stored "0.55.1" selects only the "v0551" entry.
     */
    private static void createVersionModel(Set<String> installedModules, String usingVersion, List<FrpVersionModel> frpVersions, String feature, String version) {
        final Map<String, String> info = new HashMap<>();
        info.put("feature", feature);
        info.put("version", version);
        final FrpVersionModel model = new FrpVersionModel(info);
        if (installedModules.contains(feature)) {
            model.setInstalled(true);
            model.setInUse(usingVersion.equals(version));
        }
        frpVersions.add(model);
    }

    /**
     * Copies the session's byte counts onto the model object and reposts it with no error, so the
     * item at position can redraw its progress.
     */
    private void onSessionStateUpdate(FrpVersionModel version, int position, SplitInstallSessionState splitInstallSessionState) {
        version.setDownloadedBytes(splitInstallSessionState.bytesDownloaded());
        version.setTotalBytes(splitInstallSessionState.totalBytesToDownload());
        downloadProgress.postValue(new DownloadProgressHolder(version, null, position));
    }

    /**
     * Runs when the startInstall task succeeds; it clears the installing flag and marks the model
     * installed.
     */
    private void onDownloadSuccess(FrpVersionModel version, int position, Integer sessionId) {
        Log.info("onSuccess() called with: sessionId = [" + sessionId + "]");
        version.setInstalled(true);
        version.setInstalling(false);
        downloadProgress.postValue(new DownloadProgressHolder(version, null, position));
    }

    /**
     * Posts the exception along with the model, so the UI can tell a failure from a progress
     * update.
     */
    private void onDownloadFailure(FrpVersionModel version, int position, Exception e) {
        Log.info("onFailure() called with: e = [" + e + "]");
        version.setInstalled(false);
        version.setInstalling(false);
        downloadProgress.postValue(new DownloadProgressHolder(version, e, position));
    }

    private void downloadFrpFileForGooglePlay(FrpVersionModel version, SplitInstallManager splitInstallManager, int position, int frpType) {
        Log.info("downloadFrpFile for GooglePlay: feature = " + version.getInfo().get("feature"));

        final SplitInstallRequest request = SplitInstallRequest
                .newBuilder()
                .addModule(version.getInfo().get("feature"))
                .build();

        // The listener follows only this module's session, and goes when that session ends, when
        // the install fails to start, or when the view model is cleared.
        final SplitInstallStateUpdatedListener listener = new SplitInstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(SplitInstallSessionState state) {
                // A listener on the manager receives updates for every session, so only states
                // naming this model's feature are passed on.
                if (state.moduleNames().contains(version.getInfo().get("feature"))) {
                    onSessionStateUpdate(version, position, state);
                    // Once the session reaches a terminal status, the listener removes itself and
                    // stops tracking.
                    if (state.hasTerminalStatus()) {
                        removeSessionListener(this);
                    }
                }
            }
        };
        // Stored before registering, so the failure path and onCleared can always find the
        // listener and unregister it.
        sessionListeners.put(listener, splitInstallManager);
        splitInstallManager
                .registerListener(listener);

        splitInstallManager
                .startInstall(request)
                .addOnSuccessListener(sessionId -> onDownloadSuccess(version, position, sessionId))
                .addOnFailureListener(e -> {
                    // The session never started, so no terminal state will arrive to remove the
                    // listener.
                    removeSessionListener(listener);
                    onDownloadFailure(version, position, e);
                });
    }

    /**
     * Removing from the map first makes this idempotent: a second call for the same listener gets
     * null and skips unregistering, for example when both a terminal state and onCleared reach it.
     */
    private void removeSessionListener(SplitInstallStateUpdatedListener listener) {
        final SplitInstallManager splitInstallManager = sessionListeners.remove(listener);
        if (splitInstallManager != null) {
            splitInstallManager.unregisterListener(listener);
        }
    }

    @Override
    protected void onCleared() {
        // ConcurrentHashMap's key set allows removal while it is being iterated, so each listener
        // can be removed during this walk.
        sessionListeners.keySet().forEach(this::removeSessionListener);
    }

    /**
     * A bundled model is the default, so choosing it clears the stored key. Any other
     * model stores its version string, which chooseFrpVersion compares on the next load.
     */
    private void saveFrpVersion(int frpType, FrpVersionModel model) {
        try {
            final String versionKey = frpType == 0 ? "frpc_version" : "frps_version";
            if (model.isBundled()) {
                AppConfig.getInstance().removeKey(versionKey);
            } else {
                AppConfig.getInstance().putString(versionKey, model.getInfo().get("version"));
            }

            // Refreshed after the key changes, so the text reflects the new choice.
            updateVersionText(frpType);
            updatedModel.postValue(model);
        } catch (Exception e) {
            // Any exception skips both the text refresh and the updatedModel post.
            errorMessage.postValue(e.getMessage());
        }
    }

    /**
     * Logs on the caller's thread and saves on the executor; the outcome arrives through
     * updatedModel or errorMessage.
     */
    public void selectFrpVersion(int frpType, FrpVersionModel model) {
        Log.debug("model = " + model.getInfo().toString());
        Executors.getExecutor().execute(() -> saveFrpVersion(frpType, model));
    }

    /**
     * Runs the whole load on the executor; callers observe versions, versionText and errorMessage.
     */
    public void loadFrpVersions(int frpType, SplitInstallManager splitInstallManager) {
        Executors.getExecutor().execute(() -> chooseFrpVersion(frpType, splitInstallManager));
    }

    /**
     * Immutable event for one install update: the model, the list position given to
     * downloadFrpVersion, and a throwable that is null except on failure.
     */
    public static class DownloadProgressHolder {
        public DownloadProgressHolder(FrpVersionModel model, Throwable throwable, int position) {
            this.model = model;
            this.throwable = throwable;
            this.position = position;
        }

        private final FrpVersionModel model;
        private final Throwable throwable;
        private final int position;

        public Throwable getThrowable() {
            return throwable;
        }

        public FrpVersionModel getModel() {
            return model;
        }

        public int getPosition() {
            return position;
        }
    }

    static class DownloadCallback implements HttpUtil.OnDownloadCallback {
    }

    /**
     * Starts the install of the model's feature module on the executor; updates arrive through
     * downloadProgress.
     */
    public void downloadFrpVersion(FrpVersionModel version, int position, int frpType, SplitInstallManager splitInstallManager) {
        Executors.getExecutor().execute(() -> downloadFrpFileForGooglePlay(version, splitInstallManager, position, frpType));
    }
}
