/*
 * Room row of the upload_file table, filled through the setters before insert and read back
 * through the getters.
 */
package com.tools.frp.database.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A file imported into the app's storage: its display name and where its copy is kept.
 */
@Entity(tableName = "upload_file")
public class UploadFileModel {
    /**
     * Left at 0 on a new object so that Room assigns the id; delete matches rows on this value.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;
    public String name;
    public String path;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
