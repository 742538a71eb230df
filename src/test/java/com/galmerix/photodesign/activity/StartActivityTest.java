/*
 * One Robolectric test of the first screen. It checks that the card list has one item per file
 * under the assets folder start/, that StartActivity.PERMISSIONS is requested when the activity
 * starts, and that tapping tvStart starts MainActivity.
 */
package com.galmerix.photodesign.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.galmerix.photodesign.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void showsCardsAsksForStorageAndStartsTheStoryList() throws Exception {
        StartActivity activity = Robolectric.setupActivity(StartActivity.class);

        RecyclerView rvCard = activity.findViewById(R.id.rvCard);
        assertEquals(activity.getAssets().list("start").length, rvCard.getAdapter().getItemCount());
        // The permission request is made during setup, without any click, so it is checked right
        // after launch.
        assertArrayEquals(StartActivity.PERMISSIONS,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        activity.findViewById(R.id.tvStart).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
