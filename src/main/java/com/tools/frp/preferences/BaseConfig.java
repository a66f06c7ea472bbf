/*
 * Thin wrapper over one private SharedPreferences file that guards each access against an empty
 * key. On an empty key the getters return different fallbacks, listed at each one, and the writers
 * do nothing.
 */
package com.tools.frp.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.tools.frp.utils.StringUtils;

public class BaseConfig {
    private final SharedPreferences preferences;
    private Context context;

    public BaseConfig(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.context = context;
    }

    public boolean getBoolean(String key, boolean defValue) {
        // An empty key returns false whatever defValue is.
        if (StringUtils.isEmpty(key)) {
            return false;
        }
        return preferences.getBoolean(key, defValue);
    }

    public Context getContext() {
        return this.context;
    }

    public long getLong(String key, long defValue) {
        // An empty key returns defValue here, unlike getBoolean and getString.
        if (StringUtils.isEmpty(key)) {
            return defValue;
        }
        return preferences.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        // An empty key returns null, not defValue.
        if (StringUtils.isEmpty(key)) {
            return null;
        }
        return preferences.getString(key, defValue);
    }

    public void removeKey(String key) {
        if (key == null || key.isEmpty()) {
            return;
        }
        // apply() writes asynchronously and reports no result.
        preferences.edit().remove(key).apply();
    }

    public boolean putString(String key, String value) {
        // commit() writes synchronously; false means an empty key, a null value, or a failed
        // write.
        return !StringUtils.isEmpty(key) && value != null && preferences.edit()
                .putString(key, value).commit();
    }
}
