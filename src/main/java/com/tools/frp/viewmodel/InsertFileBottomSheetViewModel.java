/*
 * Imports files chosen through an Intent into app storage, records them in the upload-file table,
 * and keeps a LiveData list of those records in step with the database. Import and delete run on
 * the shared executor. Each successful import or delete ends by calling updateFileList, which
 * reloads every row and posts it with a DiffUtil result computed against the previously posted
 * list. A copy failure is reported through errorMessage and leaves the database untouched.
 */
package com.tools.frp.viewmodel;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.documentfile.provider.DocumentFile;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.DiffUtil;

import com.tools.frp.database.FrpDatabase;
import com.tools.frp.database.entity.UploadFileModel;
import com.tools.frp.model.UploadFilesHolder;
import com.tools.frp.utils.Executors;
import com.tools.frp.utils.Log;
import com.tools.frp.utils.StringUtils;
import com.tools.frp.utils.UploadFileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class InsertFileBottomSheetViewModel extends AndroidViewModel {

    /**
     * Holds the current rows plus the diff from the prior list, so the UI can apply incremental
     * updates.
     */
    public final MutableLiveData<UploadFilesHolder> uploadFiles = new MutableLiveData<>();

    public final MutableLiveData<String> errorMessage = new MutableLiveData<>();


    public InsertFileBottomSheetViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Deletes the row, then reposts the list so the diff shows the removal.
     */
    private void deleteUploadFileRecord(UploadFileModel model) {
        final FrpDatabase frpDatabase = FrpDatabase.getInstance(getApplication());
        frpDatabase.uploadFileDao().delete(model);
        updateFileList();
    }

    private void importDocumentFile(Context context, Uri uri) {
        final DocumentFile documentFile = DocumentFile.fromSingleUri(context, uri);
        // A null result ends the import with only a debug log; nothing is posted to errorMessage.
        if (documentFile == null) {
            Log.debug("parse document file failed: " + uri);
            return;
        }

        final String name = documentFile.getName();

        // A missing or unusable display name falls back to a random 16-character file name, while
        // the record keeps the original name, which may be null.
        final String fileName = toFileName(name);
        final File targetFile = UploadFileUtil.getUploadFile(context, fileName != null ? fileName : StringUtils.randomString(16));
        // Both streams are closed whether the copy finishes or throws.
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri); OutputStream outputStream = new FileOutputStream(targetFile)) {
            IOUtils.copy(inputStream, outputStream);
        } catch (IOException e) {
            // After a copy failure no row is inserted and the list is not refreshed.
            errorMessage.postValue(e.getMessage());
            return;
        }

        final UploadFileModel uploadFileModel = new UploadFileModel();
        uploadFileModel.setName(name);
        uploadFileModel.setPath(targetFile.getAbsolutePath());
        FrpDatabase.getInstance(context).uploadFileDao().insert(uploadFileModel);
        updateFileList();
    }

    /**
     * Keeps only the last path segment: "docs/a.txt" and "../a.txt" both become "a.txt", while
     * null, empty, "." and ".." give null.
     */
    private static String toFileName(String name) {
        if (name == null) {
            return null;
        }
        final String fileName = new File(name).getName();
        if (fileName.isEmpty() || ".".equals(fileName) || "..".equals(fileName)) {
            return null;
        }
        return fileName;
    }

    public void deleteUploadFile(UploadFileModel model) {
        Executors.getExecutor().execute(() -> deleteUploadFileRecord(model));
    }

    public void refreshFiles() {
        Executors.getExecutor().execute(this::updateFileList);
    }

    /**
     * An Intent without data does nothing; the background import uses the application context
     * rather than the caller's.
     */
    public void importFileFromIntent(Intent intent) {
        final Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        final Context context = getApplication();
        Executors.getExecutor().execute(() -> importDocumentFile(context, uri));
    }

    private void updateFileList() {
        // Before anything has been posted, the old list is empty and every row diffs as an
        // insertion.
        final UploadFilesHolder oldHolder = uploadFiles.getValue();
        final List<UploadFileModel> previousFiles;
        if (oldHolder == null || oldHolder.files == null) {
            previousFiles = new ArrayList<>();
        } else {
            previousFiles = oldHolder.files;
        }
        final List<UploadFileModel> newFiles = FrpDatabase.getInstance(getApplication())
                .uploadFileDao()
                .getAll();
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return previousFiles.size();
            }

            @Override
            public int getNewListSize() {
                return newFiles.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                // Rows are matched by database id, so a row keeps its identity across reloads.
                return previousFiles.get(oldItemPosition).getId() == newFiles.get(newItemPosition).getId();
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                return true;
            }
        });
        final UploadFilesHolder newHolder = new UploadFilesHolder(diffResult, newFiles);
        uploadFiles.postValue(newHolder);
    }
}
