/*
 * Declares a download callback interface that has no methods of its own.
 */
package com.tools.frp.utils;

public class HttpUtil {
    public interface OnDownloadCallback {
    }
}
