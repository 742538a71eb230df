/*
 * Robolectric tests of EditActivity across its thirteen templates: the container shown, slot
 * picking, font styling, background colour, text stickers, per-slot editing and saving. open adds
 * the story through StoryModify and starts the activity with a template name and story. container
 * finds lyTemlateN by resource name, and views collects matching views depth-first, so tests can
 * loop over every slot and field. pick and edit answer the started requests with
 * callOnActivityResult, and the save test reads the written page back with ImageIO.
 */
package com.galmerix.photodesign.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.galmerix.photodesign.R;
import com.galmerix.photodesign.StoryModify;
import com.galmerix.photodesign.data.Story;
import com.github.chrisbanes.photoview.PhotoView;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    // Job 14: each template name shows its own container and no other.
    @Test
    public void eachTemplateShowsOnlyItsContainer() {
        // Each round opens a fresh activity for template n and checks all thirteen containers.
        for (int n = 1; n <= 13; n++) {
            EditActivity a = open(n, "Trip");
            for (int m = 1; m <= 13; m++) {
                assertEquals("Template " + n + " lyTemlate" + m, m == n ? View.VISIBLE : View.GONE,
                        container(a, m).getVisibility());
            }
        }
    }

    // Job 15: every slot of every template asks the gallery and shows the returned picture.
    @Test
    public void everySlotPicksFromTheGallery() throws Exception {
        for (int n = 1; n <= 13; n++) {
            EditActivity a = open(n, "Trip");
            // Every slot is answered with an 8x8 white JPEG under the same file name, rewritten
            // for each pick.
            for (PhotoView slot : views(container(a, n), PhotoView.class)) pick(a, slot, jpeg("p", 8, 8));
        }
    }

    // Job 16: a font tap styles the field last typed in, and only that field.
    @Test
    public void fontTapStylesTheFieldLastTypedIn() {
        for (int n = 1; n <= 13; n++) {
            EditActivity a = open(n, "Trip");
            List<EditText> fields = views(container(a, n), EditText.class);
            for (EditText typed : fields) {
                List<Typeface> before = new ArrayList<>();
                // Typefaces are recorded first, so the check can tell the changed field from the
                // untouched ones by identity.
                for (EditText f : fields) before.add(f.getTypeface());
                // Setting the text stands for typing and marks this field for the next font tap.
                typed.setText("x");
                tapFont(a);
                for (int j = 0; j < fields.size(); j++) {
                    Typeface now = fields.get(j).getTypeface();
                    // Compares references: the typed field must get a new, non-null Typeface
                    // object, and every other field must keep the object it had.
                    assertTrue("Template " + n + " field " + j, fields.get(j) == typed
                            ? now != null && now != before.get(j) : now == before.get(j));
                }
            }
        }
    }

    // Job 17: imBg shows the colour bar; color1 paints the shown template's background.
    @Test
    public void colourBarPaintsTheShownTemplate() {
        for (int n = 1; n <= 13; n++) {
            EditActivity a = open(n, "Trip");
            a.findViewById(R.id.imBg).performClick();
            assertEquals(View.VISIBLE, a.findViewById(R.id.lyColor).getVisibility());
            a.findViewById(R.id.color1).performClick();
            ColorDrawable background = (ColorDrawable) container(a, n).getBackground();
            // color1 must put this exact ARGB value on the container, whichever template is shown.
            assertEquals("Template " + n, 0xff42a5f5, background.getColor());
        }
    }

    // Job 18: imText adds a sticker; a double tap edits its text and font (Yes) or not (No).
    @Test
    public void textStickerIsEditedThroughItsDialog() {
        EditActivity a = open(2, "Trip");
        StickerView stick = a.findViewById(R.id.imStick);
        a.findViewById(R.id.imText).performClick();
        // The first imText click adds one TextSticker, whose default text is checked next.
        assertEquals(1, stick.getStickerCount());
        TextSticker sticker = (TextSticker) stick.getCurrentSticker();
        assertEquals("Beautiful day", sticker.getText());
        Typeface font = sticker.getTypeface();

        // Start times far apart keep each double tap separate from the one before.
        Dialog dialog = doubleTap(stick, 1000);
        ((EditText) dialog.findViewById(R.id.edText)).setText("Hello");
        // The font tap happens while the dialog is open, so Yes applies the font along with the
        // text.
        tapFont(a);
        dialog.findViewById(R.id.tvYes).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Hello", sticker.getText());
        // Only identity is checked: the font tap must install a different Typeface object.
        assertNotSame(font, sticker.getTypeface());

        dialog = doubleTap(stick, 5000);
        ((EditText) dialog.findViewById(R.id.edText)).setText("Bye");
        // No discards the typed text, so the sticker keeps Hello.
        dialog.findViewById(R.id.tvNo).performClick();
        assertEquals("Hello", sticker.getText());

        a.findViewById(R.id.imText).performClick(); // a second sticker, dragged off the first
        float x = stick.getWidth() / 2f, y = stick.getHeight() / 2f;
        // A drag down 150 px from the centre moves the second sticker away, so the next double tap
        // at the centre lands on the first.
        stick.dispatchTouchEvent(MotionEvent.obtain(9000, 9000, MotionEvent.ACTION_DOWN, x, y, 0));
        stick.dispatchTouchEvent(MotionEvent.obtain(9000, 9050, MotionEvent.ACTION_MOVE, x, y + 150, 0));
        stick.dispatchTouchEvent(MotionEvent.obtain(9000, 9100, MotionEvent.ACTION_UP, x, y + 150, 0));
        dialog = doubleTap(stick, 10000);
        // The dialog is filled with the text of the sticker under the tap, which shows that the
        // first sticker was found.
        assertEquals("Hello", ((EditText) dialog.findViewById(R.id.edText)).getText().toString());
    }

    // Job 19: imEdit toggles filled slots' icons; an icon edits its slot's entry; the result replaces it.
    @Test
    public void editIconsEditTheirOwnSlot() throws Exception {
        for (int n = 1; n <= 13; n++) {
            EditActivity a = open(n, "Trip");
            View imEdit = a.findViewById(R.id.imEdit);
            List<PhotoView> slots = views(container(a, n), PhotoView.class);
            // Before any picture is picked, the toggle shows no icon on any slot.
            imEdit.performClick();
            for (PhotoView slot : slots) assertEquals(View.GONE, icon(slot).getVisibility());
            imEdit.performClick();
            for (int i = 0; i < slots.size(); i++) pick(a, slots.get(i), jpeg("p" + i, 8, 8));
            // With every slot filled, successive clicks alternate between showing and hiding all
            // icons.
            for (int shown : new int[]{View.VISIBLE, View.GONE, View.VISIBLE}) {
                imEdit.performClick();
                for (PhotoView slot : slots) assertEquals("Template " + n, shown, icon(slot).getVisibility());
            }
            for (int i = 0; i < slots.size(); i++) {
                File edited = jpeg("r" + i, 24, 12);
                // The first edit sends the picked file's URI as customimage and puts the
                // 24-pixel-wide result into the slot.
                assertEquals("T" + n, Uri.fromFile(jpeg("p" + i, 8, 8)).toString(), edit(a, slots.get(i), edited));
                assertEquals("T" + n, 24, ((BitmapDrawable) slots.get(i).getDrawable()).getBitmap().getWidth());
                // A second edit sends the previous result's path instead, so each slot keeps its
                // own latest entry.
                assertEquals("T" + n, edited.getPath(), edit(a, slots.get(i), edited));
            }
        }
    }

    // Job 20: imSave, Back+Yes: page saved as cover with its sticker, edited photos dropped, closed; Back+No: no page.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // draws the sticker's text for real
    public void saveWritesTheCoverPageAndCloses() throws Exception {
        EditActivity a = open(1, "One");
        PhotoView slot = a.findViewById(R.id.imLay1);
        File picked = jpeg("p", 8, 8), edited = jpeg("r", 24, 12);
        pick(a, slot, picked);
        a.findViewById(R.id.imEdit).performClick();
        edit(a, slot, edited);
        a.findViewById(R.id.imBg).performClick();
        a.findViewById(R.id.imText).performClick();
        // The darkness check below reads this same rectangle on the page, which assumes imStick
        // and the page share their origin.
        RectF text = ((StickerView) a.findViewById(R.id.imStick)).getCurrentSticker().getMappedBound();
        a.findViewById(R.id.imSave).performClick();
        assertSaved(a, "One");
        BufferedImage page = ImageIO.read(new File(a.getCacheDir(), "One").listFiles()[0]);
        // The page is written at the container's size.
        assertEquals(container(a, 1).getWidth(), page.getWidth());
        assertEquals(container(a, 1).getHeight(), page.getHeight());
        assertTrue(darkest(page, text) < 100); // the sticker's text, on the white photo
        assertTrue(darkest(page, new RectF(0, 0, 4, 4)) > 245); // the template's white corner
        assertEquals(View.GONE, icon(slot).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.lyColor).getVisibility());
        // Saving deletes the edited file but keeps the gallery pick.
        assertFalse(edited.exists());
        assertTrue(picked.exists());

        a = open(1, "Full"); // a file holds the story folder's name, so the page can't be written
        pick(a, slot = a.findViewById(R.id.imLay1), picked);
        a.findViewById(R.id.imEdit).performClick();
        edit(a, slot, edited = jpeg("r", 24, 12));
        // Created after the edit, so only the page write is blocked.
        assertTrue(new File(a.getCacheDir(), "Full").createNewFile());
        a.findViewById(R.id.imSave).performClick();
        // The failed save leaves the editor open, keeps the edited file and leaves the cover
        // empty.
        assertFalse(a.isFinishing());
        assertTrue(edited.exists());
        assertEquals("", new StoryModify(a).findStoryByName("Full").getImage());

        a = open(2, "Two");
        a.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvYes).performClick();
        assertSaved(a, "Two");

        a = open(3, "Three");
        a.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Closing with the cross neither saves nor leaves.
        dialog.findViewById(R.id.imClose).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvNo).performClick();
        assertTrue(a.isFinishing());
        // No leaves without writing any story folder.
        assertFalse(new File(a.getCacheDir(), "Three").exists());
    }

    private static EditActivity open(int n, String story) {
        // Runs on every open, so a name used again, such as Trip, is added again each time, with
        // an empty cover.
        new StoryModify(getApplication()).addStory(new Story(story, ""));
        Intent intent = new Intent(getApplication(), EditActivity.class)
                .putExtra("template", "Template " + n + ".png").putExtra("namestory", story);
        return Robolectric.buildActivity(EditActivity.class, intent).setup().get();
    }

    private static ViewGroup container(Activity a, int n) {
        // Looks up lyTemlate1 to lyTemlate13 by name through getIdentifier, so the tests need no
        // list of ids.
        return a.findViewById(a.getResources().getIdentifier("lyTemlate" + n, "id", a.getPackageName()));
    }

    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        // The loop runs only when root is a ViewGroup, so leaves end the recursion; the order is
        // root first, then children depth-first.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /** The slot's edit icon. */
    private static View icon(PhotoView slot) {
        // The icon is taken to be the first other ImageView under the slot's parent, which relies
        // on one such image beside each slot.
        for (ImageView v : views((View) slot.getParent(), ImageView.class)) if (v != slot) return v;
        throw new AssertionError("no edit icon");
    }

    private static File jpeg(String name, int w, int h) throws Exception {
        File file = new File(getApplication().getCacheDir(), name + ".jpg");
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(java.awt.Color.WHITE); // so that a sticker's text shows on it
        graphics.fillRect(0, 0, w, h);
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /** The darkest channel value of the page's pixels inside r. */
    private static int darkest(BufferedImage page, RectF r) {
        int min = 255;
        // Both bounds are checked, so a rectangle reaching past the page is clipped, and an empty
        // rectangle leaves 255.
        for (int y = (int) r.top; y < r.bottom && y < page.getHeight(); y++) {
            for (int x = (int) r.left; x < r.right && x < page.getWidth(); x++) {
                int c = page.getRGB(x, y);
                // Takes the lowest of the blue, green and red bytes, so a pixel that is dark in
                // any channel lowers the result.
                min = Math.min(min, Math.min(c & 0xff, Math.min(c >> 8 & 0xff, c >> 16 & 0xff)));
            }
        }
        return min;
    }

    private static void pick(EditActivity a, ImageView slot, File file) throws Exception {
        Drawable before = slot.getDrawable();
        slot.performClick();
        IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        assertEquals("image/*", request.intent.getType());
        // The gallery's answer carries the file's URI as its data.
        Intent data = new Intent().setData(Uri.fromFile(file));
        shadowOf(a).callOnActivityResult(request.requestCode, Activity.RESULT_OK, data);
        // Polls up to 100 times, 50 ms apart (about five seconds), because the picture may load
        // off the main thread; each idle runs whatever the load posted back.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (slot.getDrawable() != before && slot.getDrawable() instanceof BitmapDrawable) return;
            Thread.sleep(50);
        }
        fail("no picture in " + slot.getResources().getResourceEntryName(slot.getId()));
    }

    /** Edits the slot into `result`; returns the `customimage` sent. */
    private static String edit(EditActivity a, PhotoView slot, File result) {
        icon(slot).performClick();
        IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CustomImageActivity.class.getName(), request.intent.getComponent().getClassName());
        // The editor's answer carries the result path in the result extra.
        Intent data = new Intent().putExtra("result", result.getPath());
        shadowOf(a).callOnActivityResult(request.requestCode, Activity.RESULT_OK, data);
        return request.intent.getStringExtra("customimage");
    }

    /** Shows the font bar (no soft keyboard opens here) and taps the first font. */
    private static void tapFont(EditActivity a) {
        // The bar is shown by hand and the looper idled, so rvFont lays out its rows before the
        // first is read.
        a.findViewById(R.id.lyKeyboard).setVisibility(View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) a.findViewById(R.id.rvFont)).getChildAt(0).findViewById(R.id.tvFont).performClick();
    }

    private static Dialog doubleTap(View view, long time) {
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        // Two down-up pairs 100 ms apart, each 50 ms long, fall within the double-tap timeout.
        for (long t : new long[]{time, time + 100}) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    private static void assertSaved(EditActivity a, String story) {
        File[] pages = new File(a.getCacheDir(), story).listFiles();
        // Exactly one page in the story folder, recorded as the story's cover, with the activity
        // finished.
        assertEquals(1, pages.length);
        assertEquals(pages[0].getPath(), new StoryModify(a).findStoryByName(story).getImage());
        assertTrue(a.isFinishing());
    }
}
