/*
 * Edits one frp configuration as plain text. The "type" extra picks the client config (0) or the
 * server config (any other value). The view model loads that config's text into the editor and
 * reports save outcomes, and the activity observes both. The first loaded text is kept as a
 * baseline, so a back press from the toolbar or the system asks about unsaved changes only when
 * the editor differs from it. Menu items save the text, insert snippets, or replace it with a
 * bundled default in a chosen format. The chosen format is stored in app preferences under a
 * per-type key, which also decides which menu items show.
 */
package com.tools.frp.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.tools.frp.R;
import com.tools.frp.Utils;
import com.tools.frp.fragment.dialog.AlertDialogFragment;
import com.tools.frp.fragment.dialog.FrpAddConfigDialogFragment;
import com.tools.frp.fragment.dialog.InsertFileBottomSheetDialogFragment;
import com.tools.frp.preferences.AppConfig;
import com.tools.frp.utils.StringUtils;
import com.tools.frp.utils.ToastUtil;
import com.tools.frp.viewmodel.FrpEditConfigViewModel;

import java.util.Objects;

import java.io.InputStream;

public class FrpEditConfigActivity extends AppCompatActivity implements FrpAddConfigDialogFragment.OnInsertConfig {
    private FrpEditConfigViewModel viewModel;
    private EditText editor;
    private int configType;
    /**
     * Baseline for the unsaved-changes check. Only the first delivered content sets it, and it
     * stays null until then.
     */
    private String originalContent;
    /**
     * Preference key that holds the chosen format extension for this type. It is read by
     * onPrepareOptionsMenu and passed to the add-config dialog.
     */
    private String configTypeKey;
    private boolean firstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = new ViewModelProvider(this).get(FrpEditConfigViewModel.class);

        setContentView(R.layout.g);

        configType = getIntent().getIntExtra("type", 0);

        Toolbar toolbar = findViewById(R.id.P);
        editor = findViewById(R.id.u);

        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        observeViewModel();
        viewModel.loadConfigContent(configType);

        // Must be set within onCreate, before the options menu is prepared and before any menu
        // action can read it.
        configTypeKey = configType == 0 ? "frpc_config_file_type" : "frps_config_file_type";

        // Registered with this activity as lifecycle owner, so every system back press goes
        // through handleBack instead of finishing directly.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBack();
            }
        });
    }

    private void observeViewModel() {
        viewModel.getConfigContent().observe(this, this::setConfigContent);
        viewModel.getSaveStatus().observe(this, this::onSaveStatus);
    }

    /**
     * Null becomes an empty string. Only the first delivery sets the baseline. Later deliveries
     * replace the editor text without resetting it, and the caret moves to the end each time.
     */
    private void setConfigContent(String content) {
        if (content == null) {
            content = "";
        }
        editor.setText(content);
        if (firstLoad) {
            firstLoad = false;
            originalContent = content;
        }
        editor.setSelection(content.length());
    }

    /**
     * Null means there is no save result yet and is ignored. Success shows a toast, returns
     * RESULT_OK to the caller and closes. Failure only shows a toast and keeps the editor open.
     */
    private void onSaveStatus(Boolean success) {
        if (success == null) {
            return;
        }
        if (success) {
            ToastUtil.show(R.string.o);
            setResult(RESULT_OK);
            finish();
        } else {
            ToastUtil.show(R.string.w);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.b, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Save sends the raw editor text with false as the third argument and consumes the event.
        // The other branches fall through to the superclass result.
        if (item.getItemId() == R.id.m) {
            viewModel.saveFrpConfig(configType, editor.getText().toString(), false);
            return true;
        } else if (item.getItemId() == R.id.a) {
            showAddConfigDialog();
        } else if (item.getItemId() == R.id.e) {
            showOverrideDialog("ini");
        } else if (item.getItemId() == R.id.g) {
            showOverrideDialog("toml");
        } else if (item.getItemId() == R.id.h) {
            showOverrideDialog("yaml");
        } else if (item.getItemId() == R.id.f) {
            showOverrideDialog("json");
        } else if (item.getItemId() == R.id.b) {
            InsertFileBottomSheetDialogFragment.newInstance().show(getSupportFragmentManager(), "insert_file");
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads this type's bundled default for the given extension from assets, under a "def_"
     * prefix, decoded as UTF-8. A null read or any exception leaves the editor empty. Either way
     * the extension is stored as the current format, and the menu is invalidated so its format
     * title updates. For example, type 0 with "toml" stores "toml" under frpc_config_file_type.
     */
    private void loadDefaultConfig(String fileExt, DialogInterface dialog, int which) {
        try {
            Context context = getApplication();

            InputStream in = context.getAssets().open("def_" + Utils.getDefaultConfigFile(configType, fileExt));
            String config = StringUtils.readStream(in, "utf-8");

            if (config != null) {
                editor.setText(config);
                editor.setSelection(config.length());
            } else {
                editor.setText("");
            }
        } catch (Exception e) {
            editor.setText("");
        }

        AppConfig.getInstance().putString(configTypeKey, fileExt);
        invalidateOptionsMenu();
    }

    /**
     * The format defaults to "ini" when nothing is stored. Add-config is hidden for type 1, or
     * whenever the format is yaml or json. So type 0 with "toml" keeps it, and type 0 with "json"
     * hides it. The item with id d shows the format name as its title.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        String currentConfigExt = AppConfig
                .getInstance()
                .getString(configTypeKey, "ini");

        MenuItem addConfig = menu.findItem(R.id.a);
        if (addConfig != null && (configType == 1 || Objects.equals(currentConfigExt, "yaml") || Objects.equals(currentConfigExt, "json"))) {
            addConfig.setVisible(false);
        }
        MenuItem menuItem = menu.findItem(R.id.d);
        if (menuItem != null) {
            menuItem.setTitle(currentConfigExt);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Asks for confirmation before the editor text is replaced. Only the positive button loads the
     * default for ext; the negative button just dismisses.
     */
    private void showOverrideDialog(String ext) {
        AlertDialogFragment fragment = AlertDialogFragment
                .newInstance(getString(R.string.h), getString(R.string.g));
        fragment.configure(builder -> {
            builder.setNegativeButton(R.string.b, null);
            builder.setPositiveButton(R.string.n, (dialog, which) -> loadDefaultConfig(ext, dialog, which));
        });
        fragment.show(getSupportFragmentManager(), "frp_config_override");
    }

    /**
     * Hands the dialog this type's format key. This activity implements OnInsertConfig, whose
     * onInsertText receives the chosen text.
     */
    private void showAddConfigDialog() {
        FrpAddConfigDialogFragment
                .newInstance(configTypeKey)
                .show(getSupportFragmentManager(), "frp_add_config_dialog");
    }

    /**
     * Appends at the end of the text, after moving the caret there.
     */
    @Override
    public void onInsertText(String content) {
        editor.setSelection(editor.length());
        editor.append(content);
    }

    /**
     * Text equal to the baseline finishes at once; any difference asks whether to save first.
     */
    private void handleBack() {
        if (originalContent.equals(editor.getText().toString())) {
            finish();
            return;
        }
        showUnsavedDialog();
    }

    private void showUnsavedDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.a)
                .setMessage(R.string.e)
                .setPositiveButton(R.string.n, this::saveAndExit)
                .setNegativeButton(R.string.b, this::discardAndExit)
                .show();
    }

    /**
     * Finishes right after requesting the save, without waiting for onSaveStatus.
     */
    private void saveAndExit(DialogInterface dialog, int which) {
        viewModel.saveFrpConfig(configType, editor.getText().toString(), false);
        finish();
    }

    private void discardAndExit(DialogInterface dialog, int which) {
        finish();
    }

    private void onNavigationClick(View v) {
        handleBack();
    }

    /**
     * Builds the launch intent. Type 0 selects the client config and its preference key; other
     * values select the server ones.
     */
    public static Intent createIntent(Context context, int type) {
        Intent intent = new Intent(context, FrpEditConfigActivity.class);
        intent.putExtra("type", type);
        return intent;
    }
}
