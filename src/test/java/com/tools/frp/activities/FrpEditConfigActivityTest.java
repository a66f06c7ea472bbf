/*
 * Drives the config editor for type 0 against a real file in the app's files directory. It covers
 * saving edits, the back-press prompt, inserting templates from a list dialog, replacing the text
 * with a bundled TOML default, and inserting an imported file's path. Loads and saves happen off
 * the main thread, so steps that depend on them wait with Wait.until. Dialog steps idle the main
 * looper so that pending fragment transactions and clicks are processed.
 */
package com.tools.frp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tools.frp.R;
import com.tools.frp.Wait;
import com.tools.frp.database.FrpDatabase;
import com.tools.frp.database.entity.UploadFileModel;
import com.tools.frp.utils.Executors;
import com.tools.frp.preferences.AppConfig;
import com.tools.frp.utils.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FrpEditConfigActivityTest {
    private FrpEditConfigActivity openFrpcEditor() {
        // createIntent with type 0 opens the frpc config, and setup() runs the activity up to
        // resume.
        FrpEditConfigActivity activity = Robolectric.buildActivity(FrpEditConfigActivity.class,
                FrpEditConfigActivity.createIntent(RuntimeEnvironment.getApplication(), 0)).setup().get();
        // The file's text arrives asynchronously. Waiting for exactly what writeConfig wrote makes
        // every test start from a loaded editor.
        Wait.until(() -> ((EditText) activity.findViewById(R.id.u)).getText().toString().equals("[common]\n"));
        return activity;
    }

    private static AlertDialog dialog(FrpEditConfigActivity activity, String tag) {
        // Showing a DialogFragment commits a transaction that runs only when the main looper is
        // idled; before that, the tag lookup returns null and the cast below throws.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs whatever the click posted, such as the dialog's dismissal and its follow-up
        // actions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void writeConfig() throws Exception {
        // Before every test, frpc.ini holds just "[common]\n", the text openFrpcEditor waits for.
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "frpc.ini").toPath(), "[common]\n".getBytes());
    }

    @Test
    public void savesTheEditedFrpcConfigAndFinishes() throws Exception {
        FrpEditConfigActivity activity = openFrpcEditor();
        EditText editor = activity.findViewById(R.id.u);

        editor.setText("[common]\nserver_port = 7001\n");
        // The activity finishes only after asynchronous work completes, so finishing is awaited
        // rather than checked at once.
        shadowOf(activity).clickMenuItem(R.id.m);
        Wait.until(activity::isFinishing);

        File config = new File(RuntimeEnvironment.getApplication().getFilesDir(), "frpc.ini");
        // The file must hold exactly the edited text, with nothing appended.
        assertEquals("[common]\nserver_port = 7001\n", new String(Files.readAllBytes(config.toPath())));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void asksBeforeLeavingWithUnsavedChangesOnly() {
        FrpEditConfigActivity unchanged = openFrpcEditor();
        // With the text untouched, back finishes at once and shows no dialog.
        unchanged.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(unchanged.isFinishing());

        FrpEditConfigActivity changed = openFrpcEditor();
        ((EditText) changed.findViewById(R.id.u)).setText("[common]");
        // Any change, even dropping the trailing newline, keeps the activity open and raises a
        // dialog.
        changed.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(changed.isFinishing());
        // Pressing the dialog's negative button lets the activity finish.
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(changed.isFinishing());
    }

    @Test
    public void replacesTheTextWithTheDefaultTomlAndInsertsProxies() throws Exception {
        FrpEditConfigActivity activity = openFrpcEditor();
        EditText editor = activity.findViewById(R.id.u);
        shadowOf(activity).clickMenuItem(R.id.a);
        // Position 0 of the template list appends an INI-style tcp section with CRLF line endings.
        dialog(activity, "frp_add_config_dialog").getListView().performItemClick(null, 0, 0);
        assertTrue(editor.getText().toString().endsWith("[tcp]\r\ntype = tcp\r\nlocal_ip = 127.0.0.1\r\nlocal_port = 22\r\nremote_port = 6000\r\n"));

        shadowOf(activity).clickMenuItem(R.id.g);
        // Confirming the override dialog replaces the whole text with the bundled asset and stores
        // toml as the frpc config type.
        click(dialog(activity, "frp_config_override"), DialogInterface.BUTTON_POSITIVE);
        String toml = StringUtils.readStream(activity.getAssets().open("def_frpc.toml"), "utf-8");
        assertEquals(toml, editor.getText().toString());
        assertEquals("toml", AppConfig.getInstance().getString("frpc_config_file_type", null));

        shadowOf(activity).clickMenuItem(R.id.a);
        // After the switch, position 2 appends a TOML proxies entry that starts with a newline and
        // uses LF endings.
        dialog(activity, "frp_add_config_dialog").getListView().performItemClick(null, 2, 2);
        assertEquals(toml + "\n[[proxies]]\nname = \"http\"\ntype = \"http\"\nlocalIP = \"127.0.0.1\"\nlocalPort = 22\ncustomDomains = [\"localhost\"]\n",
                editor.getText().toString());

        shadowOf(activity).clickMenuItem(R.id.m);
        Wait.until(activity::isFinishing);
        // With the type now toml, the save is expected in frpc.toml rather than frpc.ini.
        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "frpc.toml");
        assertEquals(editor.getText().toString(), new String(Files.readAllBytes(saved.toPath())));
    }

    @Test
    public void insertsThePathOfAnImportedFile() throws Exception {
        UploadFileModel model = new UploadFileModel();
        model.setName("ca.crt");
        model.setPath("/data/ca.crt");
        // The insert runs on the shared executor, and get() blocks until it is done, so the row
        // exists before the editor opens.
        Executors.getExecutor().submit(() -> FrpDatabase.getInstance(RuntimeEnvironment.getApplication()).uploadFileDao().insert(model)).get();
        FrpEditConfigActivity activity = openFrpcEditor();

        shadowOf(activity).clickMenuItem(R.id.b);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("insert_file");
        RecyclerView files = sheet.getDialog().findViewById(R.id.upload_files);
        // The sheet's list fills asynchronously.
        Wait.until(() -> files.getAdapter().getItemCount() == 1);
        files.measure(0, 0);
        // Measuring and laying out gives the RecyclerView a size so it binds view holders; without
        // this, findViewHolderForAdapterPosition returns null.
        files.layout(0, 0, 480, 800);
        files.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The stored path is appended directly after the loaded text, with no separator added.
        assertEquals("[common]\n/data/ca.crt", ((EditText) activity.findViewById(R.id.u)).getText().toString());
    }
}
