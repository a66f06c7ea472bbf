/*
 * Builds the config file name for an frp type from that type's name plus an extension.
 */
package com.tools.frp;

import com.tools.frp.preferences.AppConfig;
import com.tools.frp.utils.FrpUtil;

public class Utils {
    /**
     * The config file's name for the type, in the format stored for that type (ini by default).
     */
    public static String getConfigFile(int type) {
        // The format is read under the key "<frp name>_config_file_type", so each type keeps its
        // own format; with nothing stored the result is "<frp name>.ini".
        return getDefaultConfigFile(type, AppConfig.getInstance().getString(FrpUtil.getFrpName(type) + "_config_file_type", "ini"));
    }

    public static String getDefaultConfigFile(int type, String ext) {
        return FrpUtil.getFrpName(type) + "." + ext;
    }
}
