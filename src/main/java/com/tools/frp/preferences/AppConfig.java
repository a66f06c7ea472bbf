/*
 * Keeps app settings in the private "app-config" preferences file and hands them out through a
 * lazily created singleton bound to the application context. Reads fall back to defaults; the frp
 * path defaults to the app's files directory.
 */
package com.tools.frp.preferences;

import android.content.Context;

import com.tools.frp.App;
import com.tools.frp.utils.FrpUtil;

public class AppConfig extends BaseConfig {
    private static AppConfig instance;

    public AppConfig(Context context) {
        super(context, "app-config");
    }

    /**
     * The key is built from FrpUtil.getFrpName, so each type has its own stored using-id.
     */
    private String usingIdKey(int type) {
        return "frp_using_id_" + FrpUtil.getFrpName(type);
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized AppConfig getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = new AppConfig(App.getContext());
        return instance;
    }

    public boolean isBootWithSystem() {
        return getBoolean("boot_with_system", false);
    }

    public String getFrpPath() {
        return getString("frp_path", getContext().getFilesDir().getPath());
    }

    public long getUsingId(int type) {
        String key = usingIdKey(type);
        // Returns -1 when no id has been stored for this type.
        return getLong(key, -1);
    }

    public String getVersion(int type) {
        // Keyed by the numeric type, for example type 1 reads "frp_version_1".
        return getString("frp_version_" + type, "");
    }

    public void setVersion(int type, String version) {
        putString("frp_version_" + type, version);
    }
}
