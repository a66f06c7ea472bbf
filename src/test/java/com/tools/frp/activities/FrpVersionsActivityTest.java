/*
 * Opens the versions list for type 0. It checks the three listed versions, switching the selected
 * version back and forth through settings, and the message shown when an install fails.
 */
package com.tools.frp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.tools.frp.R;
import com.tools.frp.Wait;
import com.tools.frp.adapter.FrpVersionAdapter;
import com.tools.frp.model.FrpVersionModel;
import com.tools.frp.preferences.AppConfig;
import com.tools.frp.viewmodel.FrpVersionsViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FrpVersionsActivityTest {
    private FrpVersionsActivity activity;
    private RecyclerView recyclerView;
    private List<FrpVersionModel> versions;

    @Before
    public void openFrpcVersions() {
        // The type travels as the "frp-type" extra; 0 maps to frpc, as in FrpUtil.getFrpName.
        activity = Robolectric.buildActivity(FrpVersionsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FrpVersionsActivity.class).putExtra("frp-type", 0)).setup().get();
        recyclerView = activity.findViewById(R.id.recyclerView);
        // Rows load asynchronously, and exactly three are expected.
        Wait.until(() -> recyclerView.getAdapter().getItemCount() == 3);
        // ViewModelProvider on the same activity returns the instance the activity uses, so this
        // is the list the adapter shows.
        versions = new ViewModelProvider(activity).get(FrpVersionsViewModel.class).versions.getValue();
        recyclerView.measure(0, 0);
        // Giving the list a size lets it bind rows, so row() can find their view holders.
        recyclerView.layout(0, 0, 480, 800);
    }

    private FrpVersionAdapter.ViewHolder row(int position) {
        return (FrpVersionAdapter.ViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void listsAndSelectsVersions() {
        assertEquals("0.58.1", versions.get(0).getInfo().get("version"));
        assertEquals("0.57.0", versions.get(1).getInfo().get("version"));
        assertEquals("0.55.1", versions.get(2).getInfo().get("version"));
        // With no stored version, the first row starts out checked.
        assertTrue(row(0).binding.radioButton.isChecked());
        TextView versionText = activity.findViewById(R.id.versionTextView);

        new ViewModelProvider(activity).get(FrpVersionsViewModel.class).selectFrpVersion(0, versions.get(2));
        Wait.until(() -> versionText.getText().toString().contains("0.55.1"));
        // The key is the executable name plus "_version", the same key FrpUtil.getVersionText
        // reads.
        assertEquals("0.55.1", AppConfig.getInstance().getString("frpc_version", null));

        row(0).binding.radioButton.performClick();
        Wait.until(() -> versionText.getText().toString().contains("0.58.1"));
        // Picking the first row removes the key instead of storing 0.58.1.
        assertNull(AppConfig.getInstance().getString("frpc_version", null));
    }

    @Test
    public void showsWhyAnInstallFails() {
        // Presses the install button on the second row.
        row(1).binding.installButton.performClick();
        Wait.until(() -> activity.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        TextView message = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        // The message must contain -14. The text doubles as the assertion message, so a failure
        // shows what was displayed.
        assertTrue(message.getText().toString(), message.getText().toString().contains("-14"));
        // A failed install leaves the model marked as not installed.
        assertFalse(versions.get(1).installed);
        // No broadcast receiver may stay registered after the failure.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
    }
}
