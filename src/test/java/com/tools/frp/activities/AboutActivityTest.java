/*
 * Checks that clicking the about screen's link view starts a view intent for the expected address.
 */
package com.tools.frp.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tools.frp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    @Test
    public void theLinkOpensTheWiki() {
        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
        activity.findViewById(R.id.link).performClick();
        // Robolectric records the started intent instead of launching it. With none recorded this
        // is null and the next line throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://github.com/example-user/frp/wiki/Frpc-For-Android-And-iOS", intent.getDataString());
    }
}
