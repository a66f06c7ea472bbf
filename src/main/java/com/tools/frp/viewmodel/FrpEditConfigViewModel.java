/*
 * Keeps the editor's config text and the outcome of the last save in LiveData. Reads and writes
 * both run on the shared executor and report back with postValue, so observers receive the results
 * on the main thread. Load and save find the file from the stored frp path and the type's config
 * file name, so for one type they touch the same file.
 */
package com.tools.frp.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.tools.frp.Utils;
import com.tools.frp.preferences.AppConfig;
import com.tools.frp.utils.Executors;
import com.tools.frp.utils.Log;
import com.tools.frp.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Loads and saves the config file of one frp type off the main thread.
 */
public class FrpEditConfigViewModel extends AndroidViewModel {
    /**
     * Null means either no file or a failed read, so observers cannot tell those two cases apart.
     */
    private final MutableLiveData<String> configContent = new MutableLiveData<>();
    /**
     * True after a write, false after an IOException. Nothing is posted before the first save.
     */
    private final MutableLiveData<Boolean> saveStatus = new MutableLiveData<>();

    public FrpEditConfigViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<String> getConfigContent() {
        return configContent;
    }

    public LiveData<Boolean> getSaveStatus() {
        return saveStatus;
    }

    private static File configFile(int type) {
        // Recomputed on every call, so a changed frp path in settings takes effect on the next
        // load or save.
        return new File(AppConfig.getInstance().getFrpPath(), Utils.getConfigFile(type));
    }

    /**
     * Posts the file's text, or null when there is no file yet.
     */
    public void loadConfigContent(int type) {
        Executors.getExecutor().execute(() -> {
            File file = configFile(type);
            try {
                // readStream closes the FileInputStream. The text is decoded as UTF-8, the same
                // charset the save writes.
                configContent.postValue(file.exists() ? StringUtils.readStream(new FileInputStream(file), "utf-8") : null);
            } catch (IOException e) {
                Log.error("loadConfigContent: " + e.getMessage(), e);
                configContent.postValue(null);
            }
        });
    }

    public void saveFrpConfig(int type, String content, boolean restart) {
        Executors.getExecutor().execute(() -> {
            // FileOutputStream truncates an existing file and creates a missing one, but not its
            // directory; a missing directory ends in the IOException branch.
            try (OutputStream out = new FileOutputStream(configFile(type))) {
                out.write(content.getBytes(StandardCharsets.UTF_8));
                // True is posted once all the bytes have been written.
                saveStatus.postValue(true);
            } catch (IOException e) {
                Log.error("saveFrpConfig: " + e.getMessage(), e);
                saveStatus.postValue(false);
            }
        });
    }
}
