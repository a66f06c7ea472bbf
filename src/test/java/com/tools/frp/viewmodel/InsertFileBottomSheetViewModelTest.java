/*
 * Imports a document from a content URI into the app's storage through the view model, then
 * deletes it again. A stub provider supplies the document's display name, and Robolectric supplies
 * its bytes.
 */
package com.tools.frp.viewmodel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.tools.frp.Wait;
import com.tools.frp.database.entity.UploadFileModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InsertFileBottomSheetViewModelTest {
    /**
     * A document picker's provider: its document is named "ca.crt".
     */
    public static class DocumentProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Every query gets the same single row holding only the display name, whatever
            // projection is asked for.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{"ca.crt"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The other operations are not used here and do nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @SuppressWarnings("unchecked")
    private static List<UploadFileModel> files(InsertFileBottomSheetViewModel viewModel) {
        // Null until the view model first posts its list.
        return viewModel.uploadFiles.getValue() == null ? null : viewModel.uploadFiles.getValue().files;
    }

    @Test
    public void importsADocumentUnderItsDisplayNameAndDeletesIt() throws Exception {
        Uri document = Uri.parse("content://documents/document/1");
        // Registers the provider under the document URI's authority, so name queries for that URI
        // reach DocumentProvider.
        Robolectric.setupContentProvider(DocumentProvider.class, "documents");
        // openInputStream on the document URI now yields these three bytes; the provider itself
        // serves no content.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(document, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        // Built directly rather than through a ViewModelProvider.
        InsertFileBottomSheetViewModel viewModel = new InsertFileBottomSheetViewModel(RuntimeEnvironment.getApplication());

        // Only the intent's data URI is set.
        viewModel.importFileFromIntent(new Intent().setData(document));
        // The copy and the list update both run asynchronously.
        Wait.until(() -> files(viewModel) != null && files(viewModel).size() == 1);
        UploadFileModel model = files(viewModel).get(0);
        // The stored name is the provider's display name, not the URI's last segment.
        assertEquals("ca.crt", model.getName());
        assertTrue(model.getPath().startsWith(RuntimeEnvironment.getApplication().getFilesDir().getPath()));
        // The copied file holds exactly the bytes of the stream.
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(model.getPath()).toPath()));

        viewModel.deleteUploadFile(model);
        // After deletion the list must come back empty.
        Wait.until(() -> files(viewModel).isEmpty());
    }
}
