package com.tools.frp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.tools.frp.R;
import com.tools.frp.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FrpEditConfigActivityTest {
    @Test
    public void savesTheEditedFrpcConfigAndFinishes() throws Exception {
        File config = new File(RuntimeEnvironment.getApplication().getFilesDir(), "frpc.ini");
        Files.write(config.toPath(), "[common]\n".getBytes());

        FrpEditConfigActivity activity = Robolectric.buildActivity(FrpEditConfigActivity.class,
                FrpEditConfigActivity.createIntent(RuntimeEnvironment.getApplication(), 0)).setup().get();
        EditText editor = activity.findViewById(R.id.u);
        Wait.until(() -> editor.getText().toString().equals("[common]\n"));

        editor.setText("[common]\nserver_port = 7001\n");
        shadowOf(activity).clickMenuItem(R.id.m);
        Wait.until(activity::isFinishing);

        assertEquals("[common]\nserver_port = 7001\n", new String(Files.readAllBytes(config.toPath())));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
