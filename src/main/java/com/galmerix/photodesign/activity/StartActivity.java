/*
 * Lists the asset folder start in a horizontal RecyclerView through ShopAdapter and wires tvStart
 * to open MainActivity. On API 23 and above it also requests both storage permissions when writing
 * is not yet granted.
 */
package com.galmerix.photodesign.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galmerix.photodesign.R;
import com.galmerix.photodesign.adapter.ShopAdapter;

import java.io.IOException;
import java.util.Arrays;

/**
 * The launcher: shows the start cards from assets "start/", asks for storage access, and opens the
 * story list.
 */
public class StartActivity extends AppCompatActivity {

    /**
     * Both permissions are requested together under request code 0; this class handles no
     * permission result.
     */
    public static String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        // Starts empty, so when listing the assets throws, the adapter gets an empty list instead
        // of null.
        String[] cards = new String[0];
        try {
            cards = getAssets().list("start");
        } catch (IOException e) {
            e.printStackTrace();
        }
        RecyclerView rvCard = findViewById(R.id.rvCard);
        rvCard.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvCard.setAdapter(new ShopAdapter(Arrays.asList(cards)));

        findViewById(R.id.tvStart).setOnClickListener(new StartClickListener());

        // Only the write permission is checked; once it is granted, read is not asked for even if
        // it is missing. Runtime requests exist only from API 23.
        if (Build.VERSION.SDK_INT >= 23
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(PERMISSIONS, 0);
        }
    }

    class StartClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Starts MainActivity without finishing this one, so Back comes back here.
            startActivity(new Intent(StartActivity.this, MainActivity.class));
        }
    }
}
