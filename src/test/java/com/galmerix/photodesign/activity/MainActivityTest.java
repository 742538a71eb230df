/*
 * Robolectric tests for MainActivity's story list. Each test first seeds stories through
 * StoryModify, then starts a new activity, because the list is only read when the activity starts.
 * It then works the activity's views and checks the stored stories, the started intent, toasts,
 * dialogs and page files. The helpers share that flow: start builds the activity, item lays out
 * the list so its rows exist, create fills in and confirms the add dialog, and longPress sends
 * real touch events.
 */
package com.galmerix.photodesign.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import com.galmerix.photodesign.R;
import com.galmerix.photodesign.StoryModify;
import com.galmerix.photodesign.data.Story;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Gives each test the same story store the activity reads and writes, so stories seeded here
     * show in the list and changes made by the activity can be counted here.
     */
    private final StoryModify modify = new StoryModify(RuntimeEnvironment.getApplication());

    private MainActivity start() {
        return Robolectric.setupActivity(MainActivity.class);
    }

    private View item(MainActivity activity, int position) {
        RecyclerView rvHistory = activity.findViewById(R.id.rvHistory);
        // The RecyclerView is measured and laid out with a fixed 320 by 1000 box so its view
        // holders get created; without a layout pass findViewHolderForAdapterPosition returns null
        // and itemView would throw.
        rvHistory.measure(0, 0);
        rvHistory.layout(0, 0, 320, 1000);
        return rvHistory.findViewHolderForAdapterPosition(position).itemView;
    }

    private void assertStarted(MainActivity activity, String name) {
        // getNextStartedActivity removes the intent it returns from the queue, so each intent can
        // be checked only once.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditStoryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(name, next.getStringExtra("namestory"));
    }

    // Job 2: the saved stories show with their names; with none, lyNull shows.
    @Test
    public void listsStoriesOrShowsTheEmptyView() {
        MainActivity empty = start();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.lyNull).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.rvHistory).getVisibility());

        // Both stories are stored before the second start, so the new activity loads two rows; the
        // second added, Party, is expected at position 1.
        modify.addStory(new Story("Trip", ""));
        modify.addStory(new Story("Party", ""));
        MainActivity activity = start();
        assertEquals(View.GONE, activity.findViewById(R.id.lyNull).getVisibility());
        RecyclerView rvHistory = activity.findViewById(R.id.rvHistory);
        assertEquals(2, rvHistory.getAdapter().getItemCount());
        assertEquals("Party", ((TextView) item(activity, 1).findViewById(R.id.tvNameStory)).getText().toString());
    }

    private void create(MainActivity activity, String name) {
        activity.findViewById(R.id.imAdd).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edNameStory)).setText(name);
        dialog.findViewById(R.id.tvCreate).performClick();
    }

    // Job 3: a new name adds the story and opens it; an empty or used name adds no row.
    @Test
    public void createsAStoryWithANewNameOnly() {
        modify.addStory(new Story("Trip", ""));
        MainActivity activity = start();

        create(activity, "Beach");
        // Trip plus Beach gives two stored stories.
        assertEquals(2, modify.getAllStory().size());
        assertStarted(activity, "Beach");

        // An empty name and a name already used each end in a toast; neither adds a story, so the
        // count stays at two.
        create(activity, "");
        assertEquals("No name selected", ShadowToast.getTextOfLatestToast());
        create(activity, "Trip");
        assertEquals("Select other name", ShadowToast.getTextOfLatestToast());
        assertEquals(2, modify.getAllStory().size());
        // Null here because the Beach intent was already consumed by assertStarted, so neither
        // rejected name started anything.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // Job 4: tapping a story opens it by name.
    @Test
    public void tapOpensTheStory() {
        modify.addStory(new Story("Trip", ""));
        MainActivity activity = start();
        item(activity, 0).performClick();
        assertStarted(activity, "Trip");
    }

    /** A finger held on the view past the long-press time, then lifted. */
    private static void longPress(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Idling the looper for twice the long-press timeout lets the pending long-press callback
        // run before the finger lifts.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() * 2L, TimeUnit.MILLISECONDS);
        // The up event keeps the original down time t, so both events form one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper();
    }

    // Job 5: a held touch shows only the delete dialog; Yes deletes the row and its pages; No keeps them.
    @Test
    public void longPressDeletesTheStoryAndItsPagesOnYesOnly() throws Exception {
        modify.addStory(new Story("Trip", ""));
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Trip");
        folder.mkdirs();
        // A page file inside the cache folder named after the story, used to check that Yes
        // deletes the story's pages as well as its row.
        File page = new File(folder, "1000");
        assertTrue(page.createNewFile());
        MainActivity activity = start();

        longPress(item(activity, 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The held touch must open only the dialog, so no tap may start EditStoryActivity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        dialog.findViewById(R.id.tvNo).performClick();
        assertEquals(1, modify.getAllStory().size());
        assertTrue(page.exists());

        // The touch path is already covered, so performLongClick is enough to reopen the dialog.
        item(activity, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvYes).performClick();
        assertEquals(0, modify.getAllStory().size());
        assertFalse(page.exists());
        // With the last story gone the empty view shows again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lyNull).getVisibility());
    }
}
