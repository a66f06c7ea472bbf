package com.tools.frp;

import com.tools.frp.preferences.AppConfig;

public class Utils {
    /**
     * The config file's name for the type, in the format stored for that type (ini by default).
     */
    public static String a(int type) {
        String key = type == 0 ? "frpc_config_file_type" : "frps_config_file_type";
        return getDefaultConfigFile(type, AppConfig.getInstance().getString(key, "ini"));
    }

    public static String getDefaultConfigFile(int type, String ext) {
        return (type == 0 ? "frpc." : "frps.") + ext;
    }
}
