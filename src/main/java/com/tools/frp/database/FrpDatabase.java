/*
 * Room database with the upload_file and frp_version tables, built lazily as one instance per
 * process; callers use its two DAOs.
 */
package com.tools.frp.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.tools.frp.database.dao.FrpVersionDao;
import com.tools.frp.database.dao.UploadFileDao;
import com.tools.frp.database.entity.FrpVersion;
import com.tools.frp.database.entity.UploadFileModel;

/**
 * Version 1 with no exported schema and no migrations declared.
 */
@Database(entities = {UploadFileModel.class, FrpVersion.class}, version = 1, exportSchema = false)
public abstract class FrpDatabase extends RoomDatabase {
    private static FrpDatabase instance;

    // Synchronized so that concurrent first calls build one instance. Using the application
    // context keeps the singleton from holding an activity. Built without allowMainThreadQueries,
    // so DAO calls must run off the main thread.
    public static synchronized FrpDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), FrpDatabase.class, "frp.db").build();
        }
        return instance;
    }

    public abstract UploadFileDao uploadFileDao();

    public abstract FrpVersionDao frpVersionDao();
}
