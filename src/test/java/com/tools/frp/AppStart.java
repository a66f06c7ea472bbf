/*
 * Starts whichever activity the manifest declares for the launcher, then reports its toolbar
 * title, its tab titles and a PNG of its window.
 */
package com.tools.frp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, its host here: launches the manifest's LAUNCHER activity as
 * Android does, prints what it shows and saves a screenshot. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Limiting the query to this package keeps out launcher activities of other installed
        // packages.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match and throws if the manifest declares none.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        // asSubclass fails at once if the declared class is not an Activity.
        Class<? extends Activity> activityClass = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup() drives create, start, post-create, resume and post-resume. visible() attaches
        // the window, so the decor view gets a size.
        Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().visible().get();

        System.out.println("Started " + activityClass.getName());
        // This cast needs the launcher activity to be an AppCompatActivity with a support action
        // bar, otherwise it throws.
        System.out.println("Toolbar title: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        // The view found here is read as a TabLayout. A null lookup would throw in the loop.
        TabLayout tabs = activity.findViewById(R.id.H);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab: " + tabs.getTabAt(i).getText());
        }

        View window = activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, which is why the window must be made
        // visible first.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // The native graphics mode makes this draw produce real pixels.
        window.draw(new Canvas(bitmap));
        // The path is relative to the directory the tests run from; if the target folder is
        // missing, the write fails.
        File screenshot = new File("target/screenshot.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(screenshot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + screenshot);
    }
}
