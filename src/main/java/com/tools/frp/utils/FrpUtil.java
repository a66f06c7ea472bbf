/*
 * Names the two frp executables by a type number and finds the version to show. The version comes
 * from stored settings, from the bundled resource, or from running the executable with its version
 * flag.
 */
package com.tools.frp.utils;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import com.tools.frp.R;
import com.tools.frp.preferences.AppConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FrpUtil {
    /**
     * "frpc" for 0, "frps" otherwise.
     */
    public static String getFrpName(int type) {
        return type == 0 ? "frpc" : "frps";
    }

    /**
     * The version of frp that ships with the app.
     */
    public static String getDefaultVersion(Context context, int type) {
        return context.getString(R.string.frp_default_version);
    }

    /**
     * Names the version in use: the stored one, or the bundled default when none is stored.
     */
    public static Spanned getVersionText(Context context, int type) {
        // The settings key is the executable name plus "_version", e.g. "frpc_version" for type 0.
        // A missing or empty value falls back to the bundled default.
        String version = AppConfig.getInstance().getString(getFrpName(type) + "_version", "");
        if (StringUtils.isEmpty(version)) {
            version = getDefaultVersion(context, type);
        }
        // The version is shown in bold after the executable's name.
        return Html.fromHtml(getFrpName(type) + " <b>" + version + "</b>");
    }

    /**
     * What the executable prints for its version flag.
     */
    public static String getVersion(File file) throws IOException, InterruptedException {
        // Merging stderr into stdout captures the version whichever of the two streams the
        // executable writes it to.
        Process process = new ProcessBuilder(file.getAbsolutePath(), "-v").redirectErrorStream(true).start();
        try (InputStream in = process.getInputStream()) {
            // The whole output is read before waitFor, so the process cannot stall on a full
            // output pipe while this thread waits for it to exit.
            String version = StringUtils.readStream(in, "utf-8");
            process.waitFor();
            return version;
        }
    }
}
