/*
 * Room row of the frp_version table. Room reads and writes the public fields directly; the getters
 * are for other callers.
 */
package com.tools.frp.database.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A downloaded frp executable: its version, where it lies and its MD5.
 */
@Entity(tableName = "frp_version")
public class FrpVersion {
    /**
     * Left at 0 on a new object so that Room assigns the next id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;
    public String version;
    public String filePath;
    public String executableFileMD5;

    public long getId() {
        return id;
    }

    public String getVersion() {
        return version;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getExecutableFileMD5() {
        return executableFileMD5;
    }

    /**
     * Leaves out the MD5.
     */
    @Override
    public String toString() {
        return "FrpVersion{id=" + id + ", version=" + version + ", filePath=" + filePath + "}";
    }
}
