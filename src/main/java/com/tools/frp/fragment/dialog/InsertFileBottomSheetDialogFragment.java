/*
 * Bottom sheet over InsertFileBottomSheetViewModel that lists imported files and lets the user
 * import, delete or pick one. The view model's uploadFiles delivers a new list together with a
 * precomputed diff, which the inner adapter applies; errorMessage appears as a toast. Imports go
 * through the system document picker, and its result is handed to the view model. Picking a file
 * sends its stored path to the host activity through FrpAddConfigDialogFragment.OnInsertConfig and
 * closes the sheet, so the host must implement that interface.
 */
package com.tools.frp.fragment.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.tools.frp.R;
import com.tools.frp.database.entity.UploadFileModel;
import com.tools.frp.model.UploadFilesHolder;
import com.tools.frp.utils.ToastUtil;
import com.tools.frp.viewmodel.InsertFileBottomSheetViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the imported files; a tap hands a file's path to the activity, which inserts it.
 */
public class InsertFileBottomSheetDialogFragment extends BottomSheetDialogFragment {
    private static final int REQUEST_OPEN_DOCUMENT = 1;
    private InsertFileBottomSheetViewModel viewModel;
    /**
     * Created with the fragment, so its list outlives a recreated view and the next diff is
     * applied against it.
     */
    private final FilesAdapter adapter = new FilesAdapter();

    public static InsertFileBottomSheetDialogFragment newInstance() {
        return new InsertFileBottomSheetDialogFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.insert_file_bottom_sheet, container, false);
        // Scoped to this sheet, so the view model and its data survive configuration changes.
        viewModel = new ViewModelProvider(this).get(InsertFileBottomSheetViewModel.class);
        RecyclerView recyclerView = view.findViewById(R.id.upload_files);
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.add_file).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*"),
                REQUEST_OPEN_DOCUMENT));
        // Tied to the view's lifecycle, so observers stop with the view and are not added twice
        // when the view is recreated.
        viewModel.uploadFiles.observe(getViewLifecycleOwner(), this::onFiles);
        viewModel.errorMessage.observe(getViewLifecycleOwner(), ToastUtil::show);
        // Called after the observers are attached so that the first result reaches the adapter.
        viewModel.refreshFiles();
        return view;
    }

    @SuppressWarnings("unchecked")
    private void onFiles(UploadFilesHolder holder) {
        // The list must be swapped before the diff is dispatched, because the insert and remove
        // notifications make the RecyclerView read positions from the new list.
        adapter.files = holder.files;
        holder.diffResult.dispatchUpdatesTo(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns no data, so nothing is imported then.
        if (requestCode == REQUEST_OPEN_DOCUMENT && data != null) {
            viewModel.importFileFromIntent(data);
        }
    }

    private void onFileClick(UploadFileModel model) {
        ((FrpAddConfigDialogFragment.OnInsertConfig) requireActivity()).onInsertText(model.getPath());
        dismiss();
    }

    private class FilesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<UploadFileModel> files = new ArrayList<>();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_upload_file, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            UploadFileModel model = files.get(position);
            ((TextView) holder.itemView.findViewById(R.id.file_name)).setText(model.getName());
            // Listeners are set on every bind and capture that row's model, so a recycled view
            // reports the file it shows now.
            holder.itemView.setOnClickListener(v -> onFileClick(model));
            // The shown list changes only when uploadFiles delivers a new holder, so the row stays
            // until then.
            holder.itemView.findViewById(R.id.delete_file).setOnClickListener(v -> viewModel.deleteUploadFile(model));
        }

        @Override
        public int getItemCount() {
            return files.size();
        }
    }
}
