/*
 * Wraps one version's string info map and adds the state a list row needs: install and usage
 * flags, a bundled flag, and download byte counters.
 */
package com.tools.frp.model;

import com.tools.frp.adapter.IRecyclerViewData;

import java.util.Map;

public class FrpVersionModel implements IRecyclerViewData {

    public boolean installing = false;
    public boolean installed = false;
    public boolean inUse = false;
    public boolean bundled = false;

    public int position;

    /**
     * Download progress is downloadedBytes out of totalBytes; both start at 0 until the setters
     * run.
     */
    public long totalBytes;
    public long downloadedBytes;
    public long updatedAt;

    /**
     * Kept by reference, so changes made through the map returned by getInfo show up in this
     * model.
     */
    public Map<String, String> info;

    public FrpVersionModel(Map<String, String> info) {
        this.info = info;
    }

    public Map<String, String> getInfo() {
        return info;
    }

    public boolean isBundled() {
        return bundled;
    }

    public void setBundled(boolean bundled) {
        this.bundled = bundled;
    }

    public void setInstalling(boolean installing) {
        this.installing = installing;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public void setInUse(boolean inUse) {
        this.inUse = inUse;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }
}
