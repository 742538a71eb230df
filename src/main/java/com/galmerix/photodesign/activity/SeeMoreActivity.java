/*
 * Fills a ViewPager with one PagerFragment for each picture path that Contains.getListPicture
 * returns for the story named in the intent, in that list's order.
 */
package com.galmerix.photodesign.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.galmerix.photodesign.Contains;
import com.galmerix.photodesign.R;
import com.galmerix.photodesign.adapter.ViewPagerAdapter;
import com.galmerix.photodesign.fragment.PagerFragment;

/**
 * Shows every page of the story named by the "namestory" extra, keeping "size" pages alive.
 */
public class SeeMoreActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_more);

        String nameStory = getIntent().getStringExtra(Contains.NAMESTORY);
        // Falls back to 1 when the intent has no SIZE extra.
        int size = getIntent().getIntExtra(Contains.SIZE, 1);

        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        for (String path : Contains.getListPicture(this, nameStory)) {
            pagerAdapter.addFragment(PagerFragment.newInstance(path));
        }
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        // The limit comes from the SIZE extra, not from the number of paths, so the two can
        // differ; ViewPager treats a limit below 1 as 1.
        pager.setOffscreenPageLimit(size);
    }
}
