/*
 * Holds a parsed frp configuration: one common section plus a list of server sections, mapped by
 * Gson from "common" and "servers".
 */
package com.tools.frp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FrpIni {
    @SerializedName("common")
    public FrpModel mCommon;
    @SerializedName("servers")
    public List<FrpModel> mServers;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Both mCommon and mServers must be non-null here, or toString throws
        // NullPointerException.
        sb.append(mCommon.toString()).append("\r\n");
        for (FrpModel server : mServers) {
            sb.append(server.toString()).append("\r\n");
        }
        return sb.toString();
    }
}
