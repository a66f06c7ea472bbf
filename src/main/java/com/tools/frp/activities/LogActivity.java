/*
 * Shows log entries from the log content provider in a list. A CursorLoader loads them ordered by
 * _id ascending, so the newest entry comes last. Each new cursor goes into the adapter, and the
 * list jumps to the last row while autoScroll is on. The scroll listener turns autoScroll off when
 * the user scrolls, and back on when scrolling stops at the bottom. The clear menu item asks for
 * confirmation, then sends a delete with an empty selection to the provider on a background
 * thread.
 */
package com.tools.frp.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.tools.frp.R;
import com.tools.frp.adapter.LogAdapter;
import com.tools.frp.fragment.dialog.AlertDialogFragment;
import com.tools.frp.provider.LogProvider;
import com.tools.frp.utils.Log;

public class LogActivity extends AppCompatActivity {
    /**
     * Columns the loader requests, so the adapter's cursors carry only these two.
     */
    private static final String[] PROJECTION = {"_id", "log"};
    private ListView listView;
    /**
     * Starts true so the first loads follow the tail of the log.
     */
    private boolean autoScroll = true;
    private LogAdapter adapter;
    private final LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            return new CursorLoader(
                    getBaseContext(),
                    LogProvider.CONTENT_URI,
                    PROJECTION,
                    "",
                    new String[] {},
                    "_id ASC"
            );
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            if (data == null) {
                return;
            }
            // The first cursor creates the adapter and always jumps to the end. Later cursors are
            // swapped in and jump only while autoScroll is set. With 50 rows the selection becomes
            // 49; an empty cursor passes -1.
            if (adapter == null) {
                adapter = new LogAdapter(getBaseContext(), data);
                listView.setAdapter(adapter);
                listView.setSelection(data.getCount() - 1);
            } else {
                adapter.swapCursor(data);
                if (autoScroll) {
                    listView.setSelection(data.getCount() - 1);
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    };

    private void onNavigationClick(View v) {
        onBackPressed();
    }

    /**
     * The provider's returned row count is written to the debug log.
     */
    private void clearLogs() {
        Log.debug("delete " + getContentResolver().delete(LogProvider.CONTENT_URI, "", new String[]{}) + " logs.");
    }

    private void onConfirmClear(DialogInterface dialog, int which) {
        // The delete runs on a new thread, off the UI thread that delivers the dialog click.
        new Thread(this::clearLogs).start();
    }

    private void buildClearDialog(AlertDialog.Builder builder) {
        builder.setPositiveButton(R.string.n, this::onConfirmClear);
        builder.setNegativeButton(R.string.b, null);
    }

    private void showClearDialog() {
        AlertDialogFragment fragment = AlertDialogFragment
                .newInstance(getString(R.string.a), getString(R.string.c));
        fragment.configure(this::buildClearDialog);
        fragment.show(getSupportFragmentManager(), "LOG");
    }

    /**
     * Launches this screen with the fragment's context. requireContext throws if the fragment is
     * not attached.
     */
    public static void start(Fragment fragment) {
        fragment.startActivity(new Intent(fragment.requireContext(), LogActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n);

        Toolbar toolbar = findViewById(R.id.P);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        listView = findViewById(R.id.F);
        // Loader id 0 with no args. initLoader reuses an existing loader with that id instead of
        // creating a new one.
        LoaderManager.getInstance(this).initLoader(0, null, loaderCallbacks);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Stopping at the last row turns following back on. Any other scroll state, such
                // as touch or fling, turns it off.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == view.getAdapter().getCount() - 1) {
                        // scroll to bottom
                        autoScroll = true;
                    }
                } else {
                    autoScroll = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.c) {
            showClearDialog();
        }

        // Always returns true, marking every item as handled, not only the clear item.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared and re-inflated on every prepare, so it is built here rather than in
        // onCreateOptionsMenu.
        menu.clear();
        getMenuInflater().inflate(R.menu.c, menu);
        return true;
    }
}
