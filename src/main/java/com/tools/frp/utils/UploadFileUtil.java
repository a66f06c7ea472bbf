/*
 * Maps an imported file's name to a path in an "upload" folder under the app's files directory.
 */
package com.tools.frp.utils;

import android.content.Context;

import java.io.File;

public class UploadFileUtil {
    /**
     * Where an imported file is kept in the app's own storage.
     */
    public static File getUploadFile(Context context, String fileName) {
        File dir = new File(context.getFilesDir(), "upload");
        // The folder is created on demand, and an existing one is left as it is. The returned File
        // itself is not created.
        dir.mkdirs();
        return new File(dir, fileName);
    }
}
