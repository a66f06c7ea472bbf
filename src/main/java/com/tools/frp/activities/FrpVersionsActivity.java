/*
 * Lists frp versions for the client or server, chosen by the "frp-type" extra, and lets the user
 * install or select one. onCreate shows a loading dialog that stays until a list arrives. The view
 * model loads versions through a split-install manager. It then pushes the versions, download
 * progress, a version label, the newly selected model and errors to observers here. Row taps are
 * forwarded to the view model. Progress updates drive the matching row's bar directly through its
 * view holder, not through the adapter.
 */
package com.tools.frp.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener;
import com.tools.frp.R;
import com.tools.frp.adapter.FrpVersionAdapter;
import com.tools.frp.databinding.ActivityFrpVersionsBinding;
import com.tools.frp.fragment.dialog.LoadingDialogFragment;
import com.tools.frp.model.FrpVersionModel;
import com.tools.frp.viewmodel.FrpVersionsViewModel;

import java.util.List;

public class FrpVersionsActivity extends AppCompatActivity {
    private ActivityFrpVersionsBinding binding;
    private SplitInstallManager installManager;
    private FrpVersionsViewModel viewModel;
    private LoadingDialogFragment loadingDialog;
    private int frpType;
    private FrpVersionAdapter adapter;
    /**
     * Has an empty body. onDestroy unregisters it from the install manager.
     */
    private final SplitInstallStateUpdatedListener installListener = new SplitInstallStateUpdatedListener() {
        @Override
        public void onStateUpdate(SplitInstallSessionState splitInstallSessionState) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityFrpVersionsBinding.inflate(getLayoutInflater(), null, false);
        setContentView(binding.getRoot());

        viewModel = new ViewModelProvider(this).get(FrpVersionsViewModel.class);

        // Must run before setupViews and observeViewModel, which read frpType and installManager.
        initArgs();

        setupViews();

        observeViewModel();

        // Shown after the load request; onVersionsLoaded dismisses it when the field is set.
        loadingDialog = LoadingDialogFragment.newInstance();
        loadingDialog.show(getSupportFragmentManager(), "loading");
    }

    private void initArgs() {
        frpType = getIntent().getIntExtra("frp-type", 0);
        installManager = SplitInstallManagerFactory.create(this);
    }

    private void setupViews() {
        // Fills the title's placeholder with "FRPC" for type 0 and "FRPS" for any other type.
        binding.toolbar.setTitle(getString(R.string.f, frpType == 0 ? "FRPC" : "FRPS"));

        binding.toolbar.setNavigationOnClickListener(this::onNavigationClick);

        adapter = new FrpVersionAdapter();
        binding.recyclerView.setAdapter(adapter);

        adapter.setOnItemInstallListener(this::onItemInstall);
        adapter.setOnItemSelectedListener(this::onItemSelected);
    }

    private void observeViewModel() {
        viewModel.versions.observe(this, this::onVersionsLoaded);
        viewModel.downloadProgress.observe(this, this::onDownloadProgress);
        viewModel.versionText.observe(this, binding.versionTextView::setText);
        viewModel.updatedModel.observe(this, this::onVersionSaved);
        viewModel.errorMessage.observe(this, this::showMessage);

        // The load starts only after every observer is attached.
        viewModel.loadFrpVersions(frpType, installManager);
    }

    private void onNavigationClick(View v) {
        getOnBackPressedDispatcher().onBackPressed();
    }

    /**
     * Starts the download for this model at this row. Progress comes back through
     * onDownloadProgress, keyed by the same position.
     */
    private void onItemInstall(View v, FrpVersionModel model, int position) {
        viewModel.downloadFrpVersion(model, position, frpType, installManager);
        // Rebinds the row so it shows the installing state.
        adapter.notifyItemChanged(position);
    }

    private void onItemSelected(View v, FrpVersionModel model, int position) {
        // onVersionSaved refreshes the row at this position.
        model.position = position;
        viewModel.selectFrpVersion(frpType, model);
    }

    /**
     * Every delivery dismisses the loading dialog. An empty list leaves the adapter's current rows
     * in place.
     */
    private void onVersionsLoaded(List<FrpVersionModel> versions) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (!versions.isEmpty()) {
            adapter.setData(versions);
        }
    }

    /**
     * The view holder lookup returns null when the row is off screen. In that case no bar moves,
     * and only the error or installed branches can react.
     */
    private void onDownloadProgress(FrpVersionsViewModel.DownloadProgressHolder progress) {
        FrpVersionModel m = progress.getModel();
        FrpVersionAdapter.ViewHolder vh = (FrpVersionAdapter.ViewHolder) binding.recyclerView.findViewHolderForAdapterPosition(progress.getPosition());
        Throwable error = progress.getThrowable();

        // totalBytes > 0 guards the division. 300 of 1200 bytes give p = 25.
        // Exactly 100 rebinds the row instead of moving the bar.
        if (vh != null && error == null && m.totalBytes > 0) {
            int p = (int) (m.downloadedBytes * 100 / m.totalBytes);
            if (p == 100) {
                // Finished
                adapter.notifyItemChanged(progress.getPosition());
            } else {
                vh.binding.progressBar.setIndeterminate(false);
                // Animated setProgress needs API 24 (N); older versions jump straight to the
                // value.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    vh.binding.progressBar.setProgress(p, true);
                } else {
                    vh.binding.progressBar.setProgress(p);
                }
            }
        } else if (error != null)  {
            String message = error.getMessage();
            if (message == null) {
                message = "Unknown error";
            }
            Snackbar.make(binding.getRoot(), message, Snackbar.LENGTH_SHORT).show();
        } else if (m.installed) {
            Snackbar.make(binding.getRoot(), getString(R.string.u), Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * m.position was stored in onItemSelected, so the tapped row is the one redrawn.
     */
    private void onVersionSaved(FrpVersionModel m) {
        // All rows are refreshed before this model is marked in use.
        adapter.refreshAll();
        m.inUse = true;
        adapter.notifyItemChanged(m.position);
    }

    private void showMessage(String message) {
        Snackbar.make(binding.getRoot(), message, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Removes the listener from the install manager that initArgs created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        installManager.unregisterListener(installListener);
    }
}
