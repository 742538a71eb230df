package com.galmerix.photodesign.activity;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmerix.photodesign.R;
import com.galmerix.photodesign.StoryModify;
import com.galmerix.photodesign.adapter.ViewPagerAdapter;
import com.galmerix.photodesign.data.Story;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditStoryActivityTest {
    /**
     * Saved pictures must land directly in this folder; savedFiles checks each file's parent
     * against it.
     */
    private static final File GALLERY = new File("/sdcard/StoryImage/");
    private final Application app = RuntimeEnvironment.getApplication();
    private EditStoryActivity activity;

    @After
    public void deleteSavedPictures() {
        // Every broadcast in these tests is a media scan naming one saved file, so this deletes
        // whatever the app saved. Saved pictures then do not outlive the test.
        for (Intent scan : shadowOf(app).getBroadcastIntents()) new File(scan.getData().getPath()).delete();
    }

    /** Saves story {@code name} with {@code pages} JPEG pages (cover = last page) and opens it. */
    private File[] open(String name, int pages) throws Exception {
        // Pages go in a cache folder named after the story, where the activity is expected to find
        // them.
        File dir = new File(app.getCacheDir(), name);
        dir.mkdirs();
        File[] files = new File[pages];
        for (int i = 0; i < pages; i++) {
            // The delete test relies on the pager showing these files in index order: page0 first
            // and the highest index last.
            files[i] = new File(dir, "page" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(files[i])) {
                // The picture's content doesn't matter; it only has to decode into a bitmap for
                // assertEveryPageHasPicture.
                Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // The last page's path is the cover. With no pages the cover is "", the same value
        // deleting the last page leaves.
        new StoryModify(app).addStory(new Story(name, pages > 0 ? files[pages - 1].getAbsolutePath() : ""));
        activity = Robolectric.buildActivity(EditStoryActivity.class,
                new Intent(app, EditStoryActivity.class).putExtra("namestory", name)).setup().get();
        // Runs work the activity posted while starting, so pages are loaded before any assert.
        shadowOf(Looper.getMainLooper()).idle();
        return files;
    }

    /**
     * A page whose drawable is missing or not a BitmapDrawable fails with an exception rather than
     * the "page i" message.
     */
    private static void assertEveryPageHasPicture(ViewPager pager, int pages) {
        PagerAdapter adapter = pager.getAdapter();
        assertEquals(pages, adapter.getCount());
        for (int i = 0; i < pages; i++) {
            ImageView im = ((ViewPagerAdapter) adapter).getItem(i).getView().findViewById(R.id.imPage);
            assertNotNull("page " + i, ((BitmapDrawable) im.getDrawable()).getBitmap());
        }
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Lets handlers posted by the click run before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void clickInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Every dialog button tested here must also close its dialog.
        assertFalse(dialog.isShowing());
    }

    /**
     * Reads the stored cover, not what the screen shows.
     */
    private String cover(String name) {
        return new StoryModify(app).findStoryByName(name).getImage();
    }

    // Job 6: the pager shows one picture page per file; with no page, lyEmpty shows and the page actions hide.
    @Test
    public void browsesPagesOrShowsEmpty() throws Exception {
        open("trip", 3);
        assertEquals("trip", ((TextView) activity.findViewById(R.id.tvNameStory)).getText().toString());
        assertEveryPageHasPicture((ViewPager) activity.findViewById(R.id.pager), 3);
        assertEquals(View.GONE, activity.findViewById(R.id.lyEmpty).getVisibility());

        // Replaces the activity field, so later lookups hit the empty story's screen.
        open("empty", 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lyEmpty).getVisibility());
        for (int id : new int[]{R.id.imDel, R.id.im_share, R.id.imSee, R.id.imrate}) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
    }

    // Job 7: imAdd shows the frames of assets frame/; a tapped frame asks for storage, then opens EditActivity.
    @Test
    public void addPagePicksFrameAndOpensEditor() throws Exception {
        open("trip", 1);
        View layoutFrame = activity.findViewById(R.id.layoutFrame);
        click(R.id.imAdd);
        assertEquals(View.VISIBLE, layoutFrame.getVisibility());
        String[] frames = activity.getAssets().list("frame");
        RecyclerView rvFrame = activity.findViewById(R.id.rvFrame);
        assertEquals(frames.length, rvFrame.getAdapter().getItemCount());
        click(R.id.imCLoseLy);
        assertEquals(View.GONE, layoutFrame.getVisibility());

        click(R.id.imAdd);
        View line = rvFrame.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.line);
        line.performClick();
        assertArrayEquals(StartActivity.PERMISSIONS,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Robolectric records a permission request as a started activity with this action. The
        // null after it shows the editor was not started.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", // the permission dialog, not the editor
                shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Granting only this permission is enough for the same tap to open the editor.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        line.performClick();
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        // Row 0 stands for frames[0], so rows follow the asset listing order.
        assertEquals(frames[0], edit.getStringExtra("template"));
        assertEquals("trip", edit.getStringExtra("namestory"));
        assertEquals(View.GONE, layoutFrame.getVisibility());

        // A row rebound to a frame not loaded yet drops its old frame at once, then shows the new one.
        ImageView imFrame = rvFrame.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imFrame);
        Drawable old = awaitFrame(imFrame);
        // This needs at least two frames. With one, row 0 is rebound to the same frame.
        rvFrame.getAdapter().bindViewHolder(rvFrame.findViewHolderForAdapterPosition(0), frames.length - 1);
        // Checked before idling: the old frame must be dropped at once, not after the new one
        // loads.
        assertNotSame(old, imFrame.getDrawable());
        assertNotSame(old, awaitFrame(imFrame));
    }

    /** Waits for Glide to show a 3:4 frame picture (not the square ic_photo) in the view. */
    private static Drawable awaitFrame(ImageView view) throws Exception {
        // Glide decodes off the main thread. Each try idles the looper to deliver results and then
        // sleeps; 100 tries of 50 ms allow about 5 s.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (view.getDrawable() instanceof BitmapDrawable) {
                Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
                // Integer cross-multiplying avoids rounding. For example, 300x400 gives 1200 ==
                // 1200, while the square ic_photo fails.
                if (shown.getWidth() * 4 == shown.getHeight() * 3) return view.getDrawable();
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no frame shown");
    }

    // Job 8: tvYes deletes the shown page's file, rebuilds the pager and moves the cover off a deleted last page.
    @Test
    public void deletesShownPageAndMovesCover() throws Exception {
        File[] files = open("trip", 3);
        ViewPager pager = activity.findViewById(R.id.pager);

        // The pager starts on the first page.
        click(R.id.imDel); // the first page: the cover stays
        clickInDialog(R.id.tvYes);
        assertFalse(files[0].exists());
        assertEveryPageHasPicture(pager, 2);
        assertEquals(files[2].getAbsolutePath(), cover("trip"));

        // Passing false skips the scroll animation, so the item changes at once. After the first
        // delete, the pages are files[1] and files[2]; index 1 is files[2].
        pager.setCurrentItem(1, false); // the last of two pages, which is the cover
        click(R.id.imDel);
        clickInDialog(R.id.tvYes);
        assertFalse(files[2].exists());
        assertTrue(files[1].exists());
        assertEveryPageHasPicture(pager, 1);
        // The cover moves to the new last page.
        assertEquals(files[1].getAbsolutePath(), cover("trip"));

        click(R.id.imDel); // the only page: no cover, nothing to show
        clickInDialog(R.id.tvYes);
        assertFalse(files[1].exists());
        assertEquals("", cover("trip"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lyEmpty).getVisibility());
    }

    // Job 9: tvPage saves the shown page, tvStory every page, as JPEGs in /sdcard/StoryImage with a media scan.
    @Test
    public void savesPageAndStoryToGallery() throws Exception {
        open("trip", 3);
        click(R.id.imSave);
        clickInDialog(R.id.tvPage);
        assertEquals("OK", ShadowToast.getTextOfLatestToast());
        assertEquals(1, savedFiles().size());

        Thread.sleep(5); // file names are stamped to the millisecond
        click(R.id.imSave);
        clickInDialog(R.id.tvStory);
        // 1 page plus 3 story pages gives 4. A reused name would count once and fail this.
        assertEquals(4, savedFiles().size());
    }

    /** The distinct existing JPEG files named by the media-scan broadcasts sent so far. */
    private Set<File> savedFiles() throws Exception {
        // A set, so repeated scans of one file count once.
        Set<File> files = new HashSet<>();
        for (Intent scan : shadowOf(app).getBroadcastIntents()) {
            // Any other kind of broadcast fails the test.
            assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", scan.getAction());
            File f = new File(scan.getData().getPath());
            assertEquals(GALLERY.getAbsolutePath(), f.getParent());
            try (FileInputStream in = new FileInputStream(f)) { // JPEG files start FF D8
                assertEquals(0xFF, in.read());
                assertEquals(0xD8, in.read());
            }
            files.add(f);
        }
        return files;
    }

    // Job 10: im_share saves the shown page and offers it in a chooser through the app's FileProvider.
    @Test
    public void sharesShownPageThroughProvider() throws Exception {
        open("trip", 2);
        click(R.id.im_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content URI from the provider, not a file URI.
        assertEquals("content", uri.getScheme());
        assertEquals("com.galmerix.photodesign.provider", uri.getAuthority());
        // Sharing first saves the page into the gallery folder.
        assertTrue(uri.getPath(), uri.getPath().endsWith("/StoryImage/" + EditStoryActivity.shareFile.getName()));
        assertTrue(EditStoryActivity.shareFile.exists());
    }

    // Job 11: imrate opens the market page, or toasts when no app can open it.
    @Test
    public void ratesInMarketOrToasts() throws Exception {
        open("trip", 1);
        click(R.id.imrate);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.galmerix.photodesign", market.getDataString());

        // With this set, startActivity throws when no activity resolves the intent. That sends the
        // market intent down the toast path.
        shadowOf(app).checkActivities(true);
        click(R.id.imrate);
        // The leading space is part of the matched text.
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
    }

    // Job 12: imSee opens SeeMoreActivity with namestory and size, which shows every page.
    @Test
    public void seeMoreShowsEveryPage() throws Exception {
        open("trip", 4);
        click(R.id.imSee);
        Intent see = shadowOf(activity).getNextStartedActivity();
        assertEquals(SeeMoreActivity.class.getName(), see.getComponent().getClassName());
        assertEquals("trip", see.getStringExtra("namestory"));
        // size carries the page count.
        assertEquals(4, see.getIntExtra("size", -1));

        SeeMoreActivity seeMore = Robolectric.buildActivity(SeeMoreActivity.class, see).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEveryPageHasPicture((ViewPager) seeMore.findViewById(R.id.pager), 4);
    }

    // Job 13: imBack closes the story.
    @Test
    public void backFinishes() throws Exception {
        open("trip", 1);
        click(R.id.imBack);
        // imBack only has to call finish().
        assertTrue(activity.isFinishing());
    }
}
