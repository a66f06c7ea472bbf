package com.tools.frp.model;

import com.tools.frp.adapter.IRecyclerViewData;

import java.util.Map;

/**
 * Row model for the version list. All flags start false, and info holds the entry map exactly as
 * passed in.
 */
public class FrpVersionModel implements IRecyclerViewData {

    public boolean checked = false;
    public boolean downloading = false;
    public boolean downloaded = false;
    public boolean installed = false;

    public int status;

    public long date;
    public long size;
    public long updatedAt;

    public Map info;

    public FrpVersionModel(Map info) {
        this.info = info;
    }

    @SuppressWarnings("unchecked")
    public Map<String, String> getInfo() {
        return info;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }
}
