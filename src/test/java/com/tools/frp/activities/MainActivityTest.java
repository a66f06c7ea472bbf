/*
 * Checks that the main screen starts with exactly two tabs, whose titles read FRPC and FRPS in
 * that order.
 */
package com.tools.frp.activities;

import static org.junit.Assert.assertEquals;

import com.google.android.material.tabs.TabLayout;
import com.tools.frp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void showsTheFrpcAndFrpsTabs() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TabLayout tabs = activity.findViewById(R.id.H);
        assertEquals(2, tabs.getTabCount());
        assertEquals("FRPC", tabs.getTabAt(0).getText());
        assertEquals("FRPS", tabs.getTabAt(1).getText());
    }
}
