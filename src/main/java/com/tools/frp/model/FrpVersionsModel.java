/*
 * Gson target for JSON whose "versions" array holds string-to-string maps, one map per version.
 */
package com.tools.frp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class FrpVersionsModel {
    @SerializedName("versions")
    public List<Map<String, String>> versions;
}
