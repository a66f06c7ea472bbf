/*
 * Room access to upload_file: list every imported file, add one with a generated id, or remove
 * one. Room's delete matches the row by primary key, so only id must be set.
 */
package com.tools.frp.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.tools.frp.database.entity.UploadFileModel;

import java.util.List;

@Dao
public interface UploadFileDao {
    @Query("SELECT * FROM upload_file")
    List<UploadFileModel> getAll();

    @Insert
    void insert(UploadFileModel model);

    @Delete
    void delete(UploadFileModel model);
}
