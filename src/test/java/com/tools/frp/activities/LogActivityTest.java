/*
 * Stores two log lines, checks that the log screen lists them, then clears them through the
 * confirm dialog.
 */
package com.tools.frp.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.tools.frp.R;
import com.tools.frp.Wait;
import com.tools.frp.database.LogDatabaseHelper;
import com.tools.frp.utils.AnsiToHtml;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogActivityTest {
    @Test
    public void showsStoredLinesAndClearsThem() {
        // AnsiToHtml turns the line with ANSI colour codes into HTML. The list must show it as
        // plain text, with the codes gone and "<" shown as typed.
        LogDatabaseHelper.insertLog(AnsiToHtml.execute("\u001b[1;31m[E]\u001b[0m a < b"));
        LogDatabaseHelper.insertLog("second");
        LogActivity activity = Robolectric.setupActivity(LogActivity.class);
        ListView list = activity.findViewById(R.id.F);
        // The adapter is set asynchronously, so it is null at first.
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("[E] a < b", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.c);
        // The confirm dialog is a fragment tagged "LOG", committed asynchronously.
        Wait.until(() -> activity.getSupportFragmentManager().findFragmentByTag("LOG") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("LOG");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Clearing is asynchronous too, so the empty list is awaited.
        Wait.until(() -> list.getAdapter().getCount() == 0);
    }
}
