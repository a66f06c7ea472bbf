/*
 * Opens the log database through LogDatabaseHelper when the provider is created, and runs queries,
 * inserts and deletes on the log table whatever URI is passed in. Query cursors watch CONTENT_URI
 * and every write notifies it, so cursors open in any process see new and removed lines.
 */
package com.tools.frp.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.tools.frp.database.LogDatabaseHelper;

/**
 * Serves the log table to every process of the app and notifies CONTENT_URI on each change.
 */
public class LogProvider extends ContentProvider {
    public static final Uri CONTENT_URI = Uri.parse("content://com.tools.frp.log/log");
    private LogDatabaseHelper helper;

    @Override
    public boolean onCreate() {
        // SQLiteOpenHelper opens the file on the first get*Database call, not here.
        helper = new LogDatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query(LogDatabaseHelper.TABLE, projection, selection, selectionArgs, null, null, sortOrder);
        // Registers the cursor on CONTENT_URI, so observers of this cursor hear about later
        // inserts and deletes.
        cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns -1 on failure, and that value is then appended to the
        // returned URI.
        long id = helper.getWritableDatabase().insert(LogDatabaseHelper.TABLE, null, values);
        getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        return Uri.withAppendedPath(CONTENT_URI, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A null selection deletes every row and returns how many were removed.
        int count = helper.getWritableDatabase().delete(LogDatabaseHelper.TABLE, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
