/*
 * Pairs a DiffUtil result with the file list it was computed against, so an adapter can swap the
 * list and dispatch the updates together.
 */
package com.tools.frp.model;

import androidx.recyclerview.widget.DiffUtil;

import com.tools.frp.database.entity.UploadFileModel;

import java.util.List;

public class UploadFilesHolder {

    public final DiffUtil.DiffResult diffResult;
    public final List<UploadFileModel> files;

    public UploadFilesHolder(DiffUtil.DiffResult diffResult, List<UploadFileModel> files) {
        this.diffResult = diffResult;
        this.files = files;
    }
}
