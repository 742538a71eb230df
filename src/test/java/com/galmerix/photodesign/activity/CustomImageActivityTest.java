/*
 * Robolectric tests of CustomImageActivity's loading, mirror, rotate, blend, text-sticker and save
 * paths, each on a fresh activity. picture writes a two-colour JPEG. open starts the activity with
 * the customimage extra and drains the main looper. shown, size and box read back imMain's bitmap
 * and the layout size of lyRs. The text test also runs TextActivity and feeds its result back, so
 * it checks both activities and StickerView together.
 */
package com.galmerix.photodesign.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.galmerix.photodesign.R;
import com.galmerix.photodesign.StickerView.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomImageActivityTest {

    /** Writes a w x h JPEG, left half red and right half blue. */
    private static File picture(File dir, int w, int h) throws Exception {
        // A pixel's column is i % w, and columns below w / 2 are red, so a 200-wide picture is red
        // at x 0 to 99 and blue at x 100 to 199.
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) pixels[i] = i % w < w / 2 ? Color.RED : Color.BLUE;
        // The folder is made first so the stream can open; the name is fixed, so a second call in
        // the same folder overwrites the first picture.
        dir.mkdirs();
        File file = new File(dir, "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG stays lossy even at quality 100, which is why the colour checks go by nearest
            // colour and not exact values.
            Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /** Opens the editor the way EditActivity's edit icon does, and lets the posted load run. */
    private static CustomImageActivity open(String customImage) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomImageActivity.class)
                .putExtra("customimage", customImage);
        CustomImageActivity activity = Robolectric.buildActivity(CustomImageActivity.class, intent).setup().get();
        // setup only brings the activity to resumed; idling the main looper runs the work it
        // posted before any assertion reads imMain.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Opens the editor on a 200x100 picture in the app cache. */
    private static CustomImageActivity openCached() throws Exception {
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        return open(picture(new File(cache, "edit"), 200, 100).getPath());
    }

    private static Bitmap shown(Activity activity) {
        // The casts expect imMain to hold a BitmapDrawable; any other drawable, or none, makes the
        // helper throw and the test fail.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imMain)).getDrawable()).getBitmap();
    }

    private static String size(Activity activity) {
        return shown(activity).getWidth() + "x" + shown(activity).getHeight();
    }

    private static String box(Activity activity) {
        ViewGroup.LayoutParams params = activity.findViewById(R.id.lyRs).getLayoutParams();
        // Reads the layout params, not the measured size, so the value is the one set in code
        // whether or not a layout pass has run.
        return params.width + "x" + params.height;
    }

    // Job 21: a cached file and a file:// URI both load into imMain, and lyRs is fitted to the photo in its 320x300 box.
    @Test
    public void loadsCachedFileAndUriFittedIntoTheBox() throws Exception {
        CustomImageActivity cached = openCached();
        assertEquals("200x100", size(cached));
        // Fitting 200x100 into 320x300 takes the smaller scale, 320/200 = 1.6 against 300/100 = 3,
        // giving 320x160.
        assertEquals("320x160", box(cached));

        // Robolectric's MediaStore.getBitmap does not read the file: it is told the size.
        Uri uri = Uri.fromFile(picture(RuntimeEnvironment.getApplication().getFilesDir(), 100, 200));
        // The hints make the decoded bitmap 100x200, matching the file.
        ShadowBitmapFactory.provideWidthAndHeightHints(uri, 100, 200);
        CustomImageActivity fromUri = open(uri.toString());
        assertEquals("100x200", size(fromUri));
        // A tall 100x200 picture is limited by height: min(320/100, 300/200) = 1.5 gives 150x300.
        assertEquals("150x300", box(fromUri));
    }

    // Job 22: imMirror flips the pixels left to right; imRotate swaps width and height and refits lyRs.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mirrorFlipsAndRotateTurnsAndRefits() throws Exception { // NATIVE: legacy bitmaps drop pixels under a Matrix
        CustomImageActivity activity = openCached();
        // Before mirroring, pixel (10, 50) lies in the red left half.
        assertEquals(Color.RED, nearest(shown(activity).getPixel(10, 50))); // JPEG: nearest colour

        activity.findViewById(R.id.imMirror).performClick();
        assertEquals(Color.BLUE, nearest(shown(activity).getPixel(10, 50)));
        // After the flip, the right edge holds what was the red left edge.
        assertEquals(Color.RED, nearest(shown(activity).getPixel(190, 50)));

        activity.findViewById(R.id.imRotate).performClick();
        // A quarter turn makes 200x100 into 100x200, refitted to 150x300 as in the URI case.
        assertEquals("100x200", size(activity));
        assertEquals("150x300", box(activity));
    }

    private static int nearest(int pixel) {
        return Color.red(pixel) > Color.blue(pixel) ? Color.RED : Color.BLUE;
    }

    // Job 23: a colour tints imBlend and shows the seek bar, which sets its alpha; tapping it again clears the check.
    @Test
    public void blendTintsOverlaySetsOpacityAndUnchecks() throws Exception {
        CustomImageActivity activity = openCached();
        RecyclerView rvBlend = activity.findViewById(R.id.rvBlend);
        SeekBar seekBar = activity.findViewById(R.id.seekbar);
        ImageView imBlend = activity.findViewById(R.id.imBlend);

        // Position 2 is the third colour, and Blend numbers start at 1, so the expected tint is
        // mcolor3.
        View item = rvBlend.findViewHolderForAdapterPosition(2).itemView;
        item.performClick();
        // Idling applies the adapter's rebinding after the click before any view is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getResources().getColor(R.color.mcolor3),
                ((ColorDrawable) imBlend.getBackground()).getColor());
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        assertEquals(View.VISIBLE, item.findViewById(R.id.imEdit).getVisibility());
        // Opacity follows progress over max, whatever the starting progress is.
        assertEquals((float) seekBar.getProgress() / seekBar.getMax(), imBlend.getAlpha(), 0.001f);

        seekBar.setProgress(51);
        // 0.2 equals 51 over 255, which matches a seek bar maximum of 255.
        assertEquals(0.2f, imBlend.getAlpha(), 0.001f);

        rvBlend.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only children that are currently laid out are checked, and each must have its edit mark
        // hidden.
        for (int i = 0; i < rvBlend.getChildCount(); i++) {
            assertEquals(View.GONE, rvBlend.getChildAt(i).findViewById(R.id.imEdit).getVisibility());
        }
    }

    // Job 24: imText opens TextActivity; its text comes back as a picture laid over the photo as a sticker that its delete corner removes.
    @Test
    public void typedTextBecomesStickerThatDeleteCornerRemoves() throws Exception {
        CustomImageActivity activity = openCached();
        activity.findViewById(R.id.imText).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TextActivity.class.getName(), started.intent.getComponent().getClassName());
        // The editor must ask for text under this request code; the result is delivered back below
        // under the same request.
        assertEquals(66, started.requestCode);

        TextActivity empty = Robolectric.buildActivity(TextActivity.class, started.intent).setup().get();
        empty.findViewById(R.id.tvYes).performClick();
        Intent none = shadowOf(empty).getResultIntent();
        // An empty field must finish the activity; a null result intent and one without text_path
        // both count as no text.
        assertTrue(empty.isFinishing() && (none == null || !none.hasExtra("text_path")));

        TextActivity text = Robolectric.buildActivity(TextActivity.class, started.intent).setup().get();
        ((EditText) text.findViewById(R.id.edText)).setText("Hello");
        text.findViewById(R.id.tvYes).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        Intent data = shadowOf(text).getResultIntent();
        Bitmap picture = BitmapFactory.decodeFile(data.getStringExtra("text_path"));
        // Decoding proves that a real, non-empty image was written at the returned path.
        assertTrue(picture.getWidth() > 0 && picture.getHeight() > 0);

        ViewGroup lyRs = activity.findViewById(R.id.lyRs);
        int before = lyRs.getChildCount();
        // Delivering TextActivity's result under the original request must add exactly one
        // StickerView to lyRs.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, lyRs.getChildCount());
        StickerView sticker = (StickerView) lyRs.getChildAt(before);

        // StickerView centres its bitmap, so (left, top) is the bitmap's top-left corner and the
        // centre of its delete circle.
        float left = (sticker.getWidth() - picture.getWidth()) / 2f;
        float top = (sticker.getHeight() - picture.getHeight()) / 2f;
        // A press 30 px in on both axes is about 42 px from the corner, beyond the 24 px delete
        // radius, so it only selects the sticker.
        touch(sticker, left + 30, top + 30);
        assertEquals(before + 1, lyRs.getChildCount());
        // The delete corner answers only while inEdit is set, so this removal relies on the first
        // press having put the sticker in edit.
        touch(sticker, left, top);
        assertEquals(before, lyRs.getChildCount());
        // Removal must also empty the activity's mViews, not just lyRs.
        assertTrue(activity.mViews.isEmpty());
    }

    private static void touch(View view, float x, float y) {
        // A single down event is enough, because every hit decision in StickerView is made on
        // ACTION_DOWN.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    // Job 25: imSave → tvYes returns a JPEG in the cache folder customimage; imClose and Back → tvNo leave cancelled.
    @Test
    public void saveReturnsJpegCloseAndBackNoCancel() throws Exception {
        CustomImageActivity failed = openCached();
        File blocked = new File(failed.getCacheDir(), "customimage");
        assertTrue(blocked.createNewFile()); // a file holds the folder's name, so the write fails
        failed.findViewById(R.id.imSave).performClick();
        // A failed write must leave the activity open and set no result.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvYes).performClick();
        assertFalse(failed.isFinishing());
        assertNull(shadowOf(failed).getResultIntent());
        blocked.delete();

        CustomImageActivity saved = openCached();
        // A file already in the folder; the new save must land next to it under a different name.
        File older = new File(saved.getCacheDir(), "customimage/1000000000000");
        older.getParentFile().mkdirs();
        older.createNewFile();
        saved.findViewById(R.id.imSave).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvNo).performClick();
        // tvNo in the save dialog only closes the dialog, and the editor stays open.
        assertFalse(saved.isFinishing());
        saved.findViewById(R.id.imSave).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvYes).performClick();
        assertTrue(saved.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(saved).getResultCode());
        File file = new File(shadowOf(saved).getResultIntent().getStringExtra("result"));
        assertEquals(older.getParentFile(), file.getParentFile());
        assertFalse(file.equals(older));
        try (FileInputStream in = new FileInputStream(file)) { // JPEG magic FF D8
            // read returns each byte as 0 to 255, so shifting the first by 8 and or-ing in the
            // second rebuilds the two-byte mark.
            assertEquals(0xFFD8, in.read() << 8 | in.read());
        }

        CustomImageActivity closed = openCached();
        closed.findViewById(R.id.imSave).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.imClose).performClick();
        assertTrue(closed.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).getResultCode());
        // Closing the save dialog with its cross cancels the whole editor, with no result intent.
        assertNull(shadowOf(closed).getResultIntent());

        CustomImageActivity back = openCached();
        back.onBackPressed();
        // Back opens a dialog too; tvNo there leaves without saving, unlike tvNo after imSave.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvNo).performClick();
        assertTrue(back.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
    }
}
