/*
 * Fills a list from a cursor over the log table, inflating one item_log view per row.
 */
package com.tools.frp.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.tools.frp.R;

/**
 * Shows each row's "log" column as HTML.
 */
public class LogAdapter extends CursorAdapter {
    public LogAdapter(Context context, Cursor cursor) {
        // Flags 0 register no content observer or auto-requery, so new lines show only when the
        // caller swaps in a new cursor.
        super(context, cursor, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_log, parent, false);
    }

    /**
     * The cast requires item_log's root to be a TextView, and getColumnIndexOrThrow throws
     * IllegalArgumentException if the cursor has no "log" column.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view).setText(Html.fromHtml(cursor.getString(cursor.getColumnIndexOrThrow("log"))));
    }
}
