/*
 * Shows the about screen from a view-binding layout. The toolbar's back arrow goes through the
 * back-press dispatcher, and a public handler opens a web page through an ACTION_VIEW intent.
 */
package com.tools.frp.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.tools.frp.databinding.AboutLayoutBinding;

public class AboutActivity extends AppCompatActivity {
    private void onNavigationClick(View v) {
        getOnBackPressedDispatcher().onBackPressed();
    }

    /**
     * Takes a View so it fits the click-handler signature. startActivity throws
     * ActivityNotFoundException when no app handles the intent.
     */
    public void aboutFrp(View v) {
        startActivity(
                new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://github.com/example-user/frp/wiki/Frpc-For-Android-And-iOS"))
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AboutLayoutBinding binding = AboutLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);

        binding.toolbar.setNavigationOnClickListener(this::onNavigationClick);
    }
}
