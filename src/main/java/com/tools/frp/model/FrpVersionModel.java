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
}
