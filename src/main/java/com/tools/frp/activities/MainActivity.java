/*
 * Hosts the main screen: a toolbar, and tabs bound to a view pager whose pages come from
 * FrpViewPagerAdapter. On Android 13 and later it asks for the notification permission when it is
 * not yet granted.
 */
package com.tools.frp.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tools.frp.R;
import com.tools.frp.common.FrpViewPagerAdapter;

public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.c);

        setSupportActionBar(findViewById(R.id.P));

        TabLayout tabLayout = findViewById(R.id.H);
        ViewPager viewPager = findViewById(R.id.I);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(new FrpViewPagerAdapter(getSupportFragmentManager()));

        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU). 1000 is the
        // request code returned with the permission result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1000);
            }
        }
    }
}
