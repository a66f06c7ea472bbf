package com.tools.frp.model;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

/**
 * Carries a DiffUtil result and a files list together as one immutable pair of references.
 */
public class UploadFilesHolder {

    public final DiffUtil.DiffResult diffResult;
    public final List files;

    public UploadFilesHolder(DiffUtil.DiffResult diffResult, List files) {
        this.diffResult = diffResult;
        this.files = files;
    }
}
