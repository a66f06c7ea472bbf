/*
 * Creates log.db with a table of auto-numbered text lines, and adds a static insert that goes
 * through the content resolver rather than opening the database directly. Writers in any process
 * therefore reach the single database that LogProvider owns, and the provider's change
 * notification reaches open log cursors.
 */
package com.tools.frp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tools.frp.App;
import com.tools.frp.provider.LogProvider;

/**
 * The log table: one row a line that frp printed.
 */
public class LogDatabaseHelper extends SQLiteOpenHelper {
    public static final String TABLE = "log";

    public LogDatabaseHelper(Context context) {
        super(context, "log.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The key column is named _id because CursorAdapter, as used by LogAdapter, requires a
        // column with that name.
        db.execSQL("CREATE TABLE log (_id INTEGER PRIMARY KEY AUTOINCREMENT, log TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores one line through LogProvider, which lives in the app's main process.
     */
    public static void insertLog(String log) {
        ContentValues values = new ContentValues();
        values.put("log", log);
        // Needs App.onCreate to have run in the calling process; the provider assigns the _id.
        App.getContext().getContentResolver().insert(LogProvider.CONTENT_URI, values);
    }
}
