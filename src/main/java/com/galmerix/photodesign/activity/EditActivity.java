/*
 * Runs the page editor for one story. The intent's "template" extra picks one of thirteen layouts,
 * whose photo slots are filled from the gallery or from CustomImageActivity, and whose text fields
 * and sticker canvas take text and fonts. The page is then captured as a JPEG in a cache folder
 * named after the story. onCreate loads the story named by the "namestory" extra, binds the views,
 * attaches font watchers and reveals the template; after that, almost every branch keys off the
 * layout string, such as "Template 3.png". Each photo or edit-icon tap starts an activity with a
 * request code, and onActivityResult uses that code to write the returned URI or path into
 * listChoose and into the matching view. Saving lays the stickers onto the template overlay,
 * writes the drawing cache to disk, points the story at the last picture listed for it, and
 * deletes the files named in listChoose whose text contains "cache".
 */
package com.galmerix.photodesign.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.chrisbanes.photoview.PhotoView;
import com.galmerix.photodesign.AdmobController;
import com.galmerix.photodesign.Contains;
import com.galmerix.photodesign.HelloIconEvent.HelloIconEvent;
import com.galmerix.photodesign.R;
import com.galmerix.photodesign.StoryModify;
import com.galmerix.photodesign.adapter.FontAdapter;
import com.galmerix.photodesign.data.Font;
import com.galmerix.photodesign.data.Story;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.FlipHorizontallyEvent;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Adding a template means adding a matching branch in checkLayout, ColorPickListener,
 * SaveMenuListener and lsEditPhoto, in updateRvFont when it has text fields, and new request codes
 * in both its click listener and onActivityResult, because nothing here looks templates up from a
 * table.
 */
public class EditActivity extends AppCompatActivity {

    /**
     * Bar shown only while the soft keyboard is judged open; setKeyboardListener swaps it with
     * lyMenu on every open and close transition.
     */
    private LinearLayout lyKeyboard;
    /**
     * Bottom menu with the colour, text and save buttons, visible while the keyboard is down.
     */
    private LinearLayout lyMenu;
    /**
     * Horizontal font list. Its single item listener is swapped by the text watchers, so a tapped
     * font goes to whichever field was edited last.
     */
    private RecyclerView rvFont;
    /**
     * Colour swatch bar. The imBg button toggles it, while saving and the keyboard opening both
     * set it to GONE.
     */
    private LinearLayout lyColor;
    private ImageView color1;
    private ImageView color2;
    private ImageView color3;
    private ImageView color4;
    private ImageView color5;
    private ImageView imColor;
    private ImageView imText;
    private ImageView imRotate;
    private ImageView imSave;
    /**
     * Set back to false by the keyboard listener when the keyboard opens, together with hiding
     * lyColor.
     */
    private boolean isColor = false;

    /**
     * Template image name from the intent, for example "Template 11.png". Every per-template
     * branch compares against it, and saveSticker strips it to its digits to build the container
     * id name.
     */
    private String layout;
    /**
     * Story name from the intent. It selects mStory in onCreate and names the cache subfolder that
     * saveImageBitmap writes pages into.
     */
    private String nameStory;
    private StoryModify storyModify;
    /**
     * Story whose name equals nameStory. saveImage gives it the last picture of its folder as
     * image and stores it back through storyModify.
     */
    private Story mStory;
    private boolean isEdit = false;


    /**
     * One slot per photo position of the current template, with index 0 for the first view. A slot
     * holds "" until filled, then either a gallery content URI string or a path returned by
     * CustomImageActivity. lsEditPhoto reads it to decide which edit icons to show, and
     * CustomImageActivity receives it as the "customimage" extra. Both cleanup loops delete the
     * file when the text contains "cache".
     */
    private String[] listChoose = {"", "", "", ""};

    private ArrayList<Font> listFont = new ArrayList<>();
    private FontAdapter fontAdapter;
    private StickerView sticker1, sticker2, sticker3, sticker4, sticker5, sticker6, sticker7, sticker8, sticker9, sticker10, sticker11, sticker12, sticker13;
    private LinearLayout template11, template10, template12, template13, template9, template8, template7, template6, template5, template4, template3, template2, template1;
    /**
     * Aliases that updateRvFont points at the title and content fields of template 13, 5, 7 or 9,
     * so that the shared Edt13Title and Edt13Content watchers act on the right views.
     */
    EditText editTextTitle, editTextContent;
    private int color;
    /**
     * dialog holds the save prompt and dialogText the sticker text editor. Each is replaced by a
     * new Dialog every time showDialogSave or showDialogText runs.
     */
    private Dialog dialog, dialogText;
    private EditText edText;
    /**
     * One-element array, so the inner font listener of showDialogText can record the chosen font
     * file for the Yes handler; "" means no font was picked in the current dialog.
     */
    String[] selectedFontFile;

    /**
     * Picture list of the story's folder, reloaded by saveImage after each page is written.
     */
    private ArrayList<String> listImageStory;
    private ArrayList<Story> listStory = new ArrayList<>();
    private EditText edTitleLay2, edContentLay2, edTitleLay10, edContentLay10,
            edTitleLay12, edContentLay12, edTitleLay13, edContentLay13, edTitleLay5, edContentLay7, edContentLay5,
            edContentLay9, edTitleLay9, edTitleLay7;


    private ImageView imEdit;
    ImageView imEdit111, imEdit112, imEdit113, imEdit114;

    private ImageView imEdit7, imEdit8_1, imEdit8_2, imEdit9, imEdit10_1, imEdit10_2,
            imEdit1, imEdit2, imEdit3_1, imEdit3_2, imEdit4_1,
            imEdit4_2, imEdit5, imEdit13, imEdit6_1, imEdit61, imEdit62;
    ImageView imEdit82, imEdit81, imEdit102, imEdit101, imEdit31, imEdit32, imEdit121, imEdit122;

    private PhotoView imLay1, imLay2, imLay3_1, imLay3_2, imLay4_1, imLay4_2, imLay11_1, imLay11_2, imLay11_3, imLay11_4,
            imLay5, imLay6_1, imLay6_2, imLay9, imLay8_1, imLay8_2, imLay7, imLay10_1, imLay10_2, imLay12_1, imLay12_2, imLay13;
    private PhotoView photoView;
    /**
     * Base threshold in dp. EstimatedKeyboardDP below adds to it, giving 148 dp from Lollipop on
     * and 100 dp before.
     */
    private final int DefaultKeyboardDP = 100;
    // Keyboard detection threshold in dp, 48dp higher from Lollipop on
    private final int EstimatedKeyboardDP = DefaultKeyboardDP + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 48 : 0);

    // Determines if the keyboard was visible
    private boolean wasOpened;

    /**
     * Pixel gap between the root view height and the visible window frame, measured at the last
     * layout pass.
     */
    private int heightDiff;

    /**
     * Launching intent. onCreate reads the "template" and "namestory" extras from it before any
     * view is bound.
     */
    Intent intent;

    // Toggle state of the edit icons per template
    boolean editHidden11 = true, editHidden10 = true, editHidden12 = true, editHidden13 = true,
            editHidden2 = true, editHidden8 = true, editHidden4 = true, editHidden5 = true, editHidden6 = true,
            editHidden7 = true, editHidden9 = true, editHidden1 = true, editHidden3 = true;

    /**
     * Sets up the editor in a fixed order: content view, story lookup, view binding, keyboard
     * watcher, font list and watchers, then the template itself.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        intent = getIntent();
        // layout must be non-null, because updateRvFont, checkLayout and every click listener call
        // layout.equals on it.
        layout = intent.getStringExtra("template");
        nameStory = intent.getStringExtra("namestory");
        storyModify = new StoryModify(EditActivity.this);
        listStory = storyModify.getAllStory();
        // Linear scan of all stored stories; if several share the name, the last match wins, since
        // the loop never breaks.
        for (Story story : listStory
                ) {
            if (story.getName().equals(nameStory)) {
                mStory = story;
            }
        }
        // Must run before the calls below: updateRvFont and checkLayout use fields it binds, and
        // the keyboard listener changes lyKeyboard, lyMenu and lyColor.
        initView();

        color = getResources().getColor(R.color.color4);

        setKeyboardListener();
        // Closes any keyboard that was shown on launch; with no focused view, hideKeyboard takes
        // the token of a freshly made View.
        hideKeyboard(this);

        // Fills the font list and attaches text watchers only for the template that layout names.
        updateRvFont();

        // Makes that template visible and binds its photo views to their pick listener.
        checkLayout(layout);

        AdmobController.adFullScreen(getResources().getString(R.string.app_id),
                getResources().getString(R.string.full_ads_unit_id), getBaseContext(), 2, 21);
    }

    /**
     * Binds the views that all templates share: colour swatches, menu buttons, every template's
     * edit icons, several text fields and the sticker canvas. The photo views are bound later in
     * checkLayout, apart from imLay1 and imLay11_1, which are bound here.
     */
    private void initView() {
        lyKeyboard = findViewById(R.id.lyKeyboard);
        lyMenu = findViewById(R.id.lyMenu);
        rvFont = findViewById(R.id.rvFont);
        lyColor = findViewById(R.id.lyColor);
        template11 = findViewById(R.id.template11);
        imBg = findViewById(R.id.imBg);
        color1 = findViewById(R.id.color1);
        color2 = findViewById(R.id.color2);
        color3 = findViewById(R.id.color3);
        color4 = findViewById(R.id.color4);
        color5 = findViewById(R.id.color5);

        imLay11_1 = findViewById(R.id.imLay11_1);
        imLay1 = findViewById(R.id.imLay1);
        imEdit1 = findViewById(R.id.imEdit1);
        // lsLay1 also serves imLay1, which checkLayout wires; the listener tells the two views
        // apart by id.
        imEdit1.setOnClickListener(lsLay1);

        // All five swatches share one ColorPickListener, which switches on the tapped id.
        color1.setOnClickListener(lsColor);
        color2.setOnClickListener(lsColor);
        color3.setOnClickListener(lsColor);
        color4.setOnClickListener(lsColor);
        color5.setOnClickListener(lsColor);
        // imColor and imBg are looked up by the same id, so both fields hold one view.
        imColor = findViewById(R.id.imBg);
        imText = findViewById(R.id.imText);
        imRotate = findViewById(R.id.imRotate);
        imSave = findViewById(R.id.imSave);

        imEdit = findViewById(R.id.imEdit);
        imEdit111 = findViewById(R.id.imEdit111);
        imEdit112 = findViewById(R.id.imEdit112);
        imEdit113 = findViewById(R.id.imEdit113);
        imEdit114 = findViewById(R.id.imEdit114);
        imEdit101 = findViewById(R.id.imEdit101);
        imEdit102 = findViewById(R.id.imEdit102);

        imEdit31 = findViewById(R.id.imEdit31);
        imEdit32 = findViewById(R.id.imEdit32);
        imEdit121 = findViewById(R.id.imEdit121);
        imEdit122 = findViewById(R.id.imEdit122);
        imEdit13 = findViewById(R.id.imEdit13);
        imEdit2 = findViewById(R.id.imEdit2);
        imEdit32 = findViewById(R.id.imEdit32);
        imEdit5 = findViewById(R.id.imEdit5);
        imEdit5.setOnClickListener(lsLay5);
        imEdit4_1 = findViewById(R.id.imEdit41);
        imEdit4_2 = findViewById(R.id.imEdit42);
        imEdit4_1.setOnClickListener(lsLay4);
        imEdit4_2.setOnClickListener(lsLay4);
        imEdit82 = findViewById(R.id.imEdit82);
        imEdit81 = findViewById(R.id.imEdit81);
        imEdit81 = findViewById(R.id.imEdit81);
        imEdit61 = findViewById(R.id.imEdit61);
        imEdit62 = findViewById(R.id.imEdit62);
        // Edit icons of every template are bound here even while their template is hidden, so that
        // lsEditPhoto and SaveMenuListener can toggle them. Each icon's tap goes to its template's
        // listener, which picks the request code by view id.
        imEdit81.setOnClickListener(lsLay8);
        imEdit82.setOnClickListener(lsLay8);
        imEdit2.setOnClickListener(lsLay2);
        imEdit111.setOnClickListener(lsLay11);
        imEdit112.setOnClickListener(lsLay11);
        imEdit113.setOnClickListener(lsLay11);
        imEdit114.setOnClickListener(lsLay11);
        imEdit121.setOnClickListener(lsLay12);
        imEdit122.setOnClickListener(lsLay12);
        imEdit13.setOnClickListener(lsLay13);
        imEdit61.setOnClickListener(lsLay6);
        imEdit62.setOnClickListener(lsLay6);
        imEdit31.setOnClickListener(lsLay3);
        imEdit32.setOnClickListener(lsLay3);

        edTitleLay10 = findViewById(R.id.edTitleLay10);
        edContentLay10 = findViewById(R.id.edContentLay10);
        edTitleLay12 = findViewById(R.id.edTitleLay12);
        edContentLay12 = findViewById(R.id.edContentLay12);
        edTitleLay13 = findViewById(R.id.edTitleLay13);
        edContentLay13 = findViewById(R.id.edContentLay13);
        edTitleLay5 = findViewById(R.id.edTitleLay5);
        edContentLay5 = findViewById(R.id.edContentLay5);
        imEdit101.setOnClickListener(lsLay10);
        imEdit102.setOnClickListener(lsLay10);
        imEdit.setOnClickListener(lsEditPhoto);
        // imColor is imBg, and a view keeps only one click listener, so the listener set on imBg
        // below replaces this one: a tap toggles the colour bar instead of saving.
        imColor.setOnClickListener(lsMenu);
        imText.setOnClickListener(lsMenu);
        // imSave keeps lsMenu, which saves the current template at once, without the confirmation
        // dialog.
        imSave.setOnClickListener(lsMenu);
        imBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle: GONE becomes VISIBLE, and any other state becomes GONE.
                if (lyColor.getVisibility() == View.GONE) {
                    lyColor.setVisibility(View.VISIBLE);
                } else {
                    lyColor.setVisibility(View.GONE);
                }
            }
        });

        imStick = findViewById(R.id.imStick);

        // Four corner handles for the sticker canvas: delete at top left, scale at bottom right,
        // horizontal flip at top right, and a HelloIconEvent handle at bottom left.
        Drawable delDrawable = ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp);
        BitmapStickerIcon delIcon = new BitmapStickerIcon(delDrawable, BitmapStickerIcon.LEFT_TOP);
        delIcon.setIconEvent(new DeleteIconEvent());

        Drawable zoomDrawable = ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp);
        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(zoomDrawable, BitmapStickerIcon.RIGHT_BOTOM);
        zoomIcon.setIconEvent(new ZoomIconEvent());

        Drawable flipDrawable = ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp);
        BitmapStickerIcon flipIcon = new BitmapStickerIcon(flipDrawable, BitmapStickerIcon.RIGHT_TOP);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());

        Drawable heartDrawable = ContextCompat.getDrawable(this, R.drawable.ic_favorite_white_24dp);
        BitmapStickerIcon heartIcon = new BitmapStickerIcon(heartDrawable, BitmapStickerIcon.LEFT_BOTOM);
        heartIcon.setIconEvent(new HelloIconEvent());

        // setIcons makes these four the handles drawn around the selected sticker.
        imStick.setIcons(Arrays.asList(delIcon, zoomIcon, flipIcon, heartIcon));
        // White background for the canvas. saveSticker draws only the stickers onto the template,
        // not this view's background.
        imStick.setBackgroundColor(Color.WHITE);
        // Unlocked, so touches reach the stickers for moving, scaling and editing.
        imStick.setLocked(false);
        imStick.setConstrained(true);
        // A view keeps one click listener, so this replaces lsMenu set on imText above; each tap
        // adds one more default sticker to imStick.
        imText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSticker(imStick);
            }
        });
    }

    /**
     * Sticker canvas set up in initView. addSticker puts text stickers on it, and saveSticker
     * draws them over the template before a save.
     */
    StickerView imStick;

    /**
     * Adds one text sticker with fixed starting text, colour, centred alignment and the blackjack
     * asset font, then registers the operation listener again on the same view.
     */
    private void addSticker(StickerView stickerView) {
        TextSticker sticker = new TextSticker(this);
        sticker.setText("Beautiful day");
        sticker.setTextColor(getResources().getColor(R.color.textSTicker));
        sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        // createFromAsset loads the font file from assets on every call and throws a
        // RuntimeException if the asset cannot be read.
        sticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/blackjack.otf"));
        // Runs after the text and typeface are set, so the sticker is sized for the final text and
        // font.
        sticker.resizeText();

        stickerView.addSticker(sticker);
        // Redraws the canvas so the new sticker appears at once.
        stickerView.invalidate();
        // A view holds one operation listener, so every call replaces the previous one with an
        // instance that acts the same way, since both capture the same stickerView.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            // Only double taps act. The add, click, delete, drag, zoom and flip callbacks are
            // empty, so these events need no bookkeeping here.
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker tapped) {
                // The dialog is filled with the text of the tapped sticker, which the double tap
                // made the view's current sticker, the one the dialog's Yes button edits.
                showDialogText(stickerView, ((TextSticker) tapped).getText().toString());
            }
        });

    }

    /**
     * Builds the font list, then attaches title and content watchers for the templates that have
     * text fields. A field starts steering font taps only after its first edit, because the
     * watchers swap the adapter's listener only inside a text change.
     */
    private void updateRvFont() {
        // Each Font's getFont value is used below as a file name under assets/fonts.
        listFont = Contains.getListFont();
        fontAdapter = new FontAdapter(this, listFont);
        // Single horizontal row, not reversed.
        rvFont.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvFont.setAdapter(fontAdapter);
        if (layout.equals("Template 2.png")) {
            // The template 2, 7 and 9 fields are looked up here; the fields of templates 10, 12,
            // 13 and 5 come from initView.
            edTitleLay2 = findViewById(R.id.edTitleLay2);
            edContentLay2 = findViewById(R.id.edContentLay2);
            edTitleLay2.addTextChangedListener(new Edt2Title());
            edContentLay2.addTextChangedListener(new Edt2Content());
        } else if (layout.equals("Template 10.png")) {
            edTitleLay10.addTextChangedListener(new Edt10Title());
            edContentLay10.addTextChangedListener(new Edt10Content());

        } else if (layout.equals("Template 12.png")) {
            edTitleLay12.addTextChangedListener(new Edt12Title());
            edContentLay12.addTextChangedListener(new Edt12Content());

        } else if (layout.equals("Template 13.png")) {
            // The aliases are aimed at this template's fields, so the Edt13 watchers change the
            // right views; templates 5, 7 and 9 repeat this below.
            editTextTitle = edTitleLay13;
            editTextContent = edContentLay13;
            editTextTitle.addTextChangedListener(new Edt13Title());
            editTextContent.addTextChangedListener(new Edt13Content());

        } else if (layout.equals("Template 5.png")) {
            editTextTitle = edTitleLay5;
            editTextContent = edContentLay5;
            // Edt13Title is reused here: it acts on editTextTitle, which now points to
            // edTitleLay5.
            editTextTitle.addTextChangedListener(new Edt13Title());
            editTextContent.addTextChangedListener(new Edt13Content());

        } else if (layout.equals("Template 7.png")) {
            edContentLay7 = findViewById(R.id.edContentLay7);
            edTitleLay7 = findViewById(R.id.edTitleLay7);
            editTextTitle = edTitleLay7;
            editTextContent = edContentLay7;
            editTextTitle.addTextChangedListener(new Edt13Title());
            editTextContent.addTextChangedListener(new Edt13Content());

        } else if (layout.equals("Template 9.png")) {
            edContentLay9 = findViewById(R.id.edContentLay9);
            edTitleLay9 = findViewById(R.id.edTitleLay9);
            editTextTitle = edTitleLay9;
            editTextContent = edContentLay9;
            editTextTitle.addTextChangedListener(new Edt13Title());
            editTextContent.addTextChangedListener(new Edt13Content());

        }
    }

    /**
     * Shows the template named by layout and binds its photo views to that template's listener; a
     * name that matches no branch shows nothing. The container ids looked up here are spelled
     * lyTemlate.
     */
    private void checkLayout(String layout) {
        if (layout.equals("Template 11.png")) {
            // initView first bound template11 to R.id.template11. Here it is rebound to the
            // lyTemlate11 container, which ColorPickListener colours and SaveMenuListener
            // captures.
            template11 = findViewById(R.id.lyTemlate11);
            template11.setVisibility(View.VISIBLE);
            imLay11_1 = findViewById(R.id.imLay11_1);
            imLay11_1.setOnClickListener(lsLay11);
            imLay11_2 = findViewById(R.id.imLay11_2);
            imLay11_2.setOnClickListener(lsLay11);
            imLay11_3 = findViewById(R.id.imLay11_3);
            imLay11_3.setOnClickListener(lsLay11);
            imLay11_4 = findViewById(R.id.imLay11_4);
            imLay11_4.setOnClickListener(lsLay11);

        } else if (layout.equals("Template 1.png")) {
            template1 = findViewById(R.id.lyTemlate1);
            template1.setVisibility(View.VISIBLE);
            // imLay1 was bound in initView, so no lookup is needed before wiring it.
            imLay1.setOnClickListener(lsLay1);
        } else if (layout.equals("Template 2.png")) {
            template2 = findViewById(R.id.lyTemlate2);
            template2.setVisibility(View.VISIBLE);
            imLay2 = findViewById(R.id.imLay2);
            imLay2.setOnClickListener(lsLay2);
        } else if (layout.equals("Template 3.png")) {
            template3 = findViewById(R.id.lyTemlate3);
            template3.setVisibility(View.VISIBLE);
            imLay3_1 = findViewById(R.id.imLay3_1);
            imLay3_1.setOnClickListener(lsLay3);
            imLay3_2 = findViewById(R.id.imLay3_2);
            imLay3_2.setOnClickListener(lsLay3);
        } else if (layout.equals("Template 4.png")) {
            template4 = findViewById(R.id.lyTemlate4);
            template4.setVisibility(View.VISIBLE);
            imLay4_1 = findViewById(R.id.imLay4_1);
            imLay4_2 = findViewById(R.id.imLay4_2);
            imLay4_1.setOnClickListener(lsLay4);
            imLay4_2.setOnClickListener(lsLay4);
        } else if (layout.equals("Template 5.png")) {
            template5 = findViewById(R.id.lyTemlate5);
            template5.setVisibility(View.VISIBLE);
            imLay5 = findViewById(R.id.imLay5);
            imLay5.setOnClickListener(lsLay5);
        } else if (layout.equals("Template 6.png")) {
            template6 = findViewById(R.id.lyTemlate6);
            template6.setVisibility(View.VISIBLE);
            imLay6_1 = findViewById(R.id.imLay6_1);
            imLay6_1.setOnClickListener(lsLay6);
            imLay6_2 = findViewById(R.id.imLay6_2);
            imLay6_2.setOnClickListener(lsLay6);
        } else if (layout.equals("Template 7.png")) {
            template7 = findViewById(R.id.lyTemlate7);
            template7.setVisibility(View.VISIBLE);
            imLay7 = findViewById(R.id.imLay7);
            // Templates 7 and 9 also bind their edit icon here, since initView does not look those
            // two up.
            imLay7.setOnClickListener(lsLay7);
            imEdit7 = findViewById(R.id.imEdit7);
            imEdit7.setOnClickListener(lsLay7);
        } else if (layout.equals("Template 8.png")) {
            template8 = findViewById(R.id.lyTemlate8);
            template8.setVisibility(View.VISIBLE);
            imLay8_1 = findViewById(R.id.imLay8_1);
            imLay8_1.setOnClickListener(lsLay8);
            imLay8_2 = findViewById(R.id.imLay8_2);
            imLay8_2.setOnClickListener(lsLay8);

        } else if (layout.equals("Template 9.png")) {
            template9 = findViewById(R.id.lyTemlate9);
            template9.setVisibility(View.VISIBLE);
            imLay9 = findViewById(R.id.imLay9);
            imLay9.setOnClickListener(lsLay9);
            imEdit9 = findViewById(R.id.imEdit9);
            imEdit9.setOnClickListener(lsLay9);

        } else if (layout.equals("Template 10.png")) {
            template10 = findViewById(R.id.lyTemlate10);
            template10.setVisibility(View.VISIBLE);
            imLay10_1 = findViewById(R.id.imLay10_1);
            imLay10_1.setOnClickListener(lsLay10);
            imLay10_2 = findViewById(R.id.imLay10_2);
            imLay10_2.setOnClickListener(lsLay10);
        } else if (layout.equals("Template 12.png")) {
            template12 = findViewById(R.id.lyTemlate12);
            template12.setVisibility(View.VISIBLE);
            imLay12_1 = findViewById(R.id.imLay12_1);
            imLay12_1.setOnClickListener(lsLay12);
            imLay12_2 = findViewById(R.id.imLay12_2);
            imLay12_2.setOnClickListener(lsLay12);

        } else if (layout.equals("Template 13.png")) {
            template13 = findViewById(R.id.lyTemlate13);
            template13.setVisibility(View.VISIBLE);
            imLay13 = findViewById(R.id.imLay13);
            imLay13.setOnClickListener(lsLay13);

        }
    }

    /**
     * Watcher for template 10's title. Each edit runs beforeTextChanged and then onTextChanged, so
     * the adapter ends up holding Title10ChangedFont; both listeners set the tapped font on
     * edTitleLay10. Example: type in the title, then in the content, then tap a font, and the
     * content gets it.
     */
    class Edt10Title implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            fontAdapter.setOnClickItemListener(new Title10BeforeFont());
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            fontAdapter.setOnClickItemListener(new Title10ChangedFont());
        }

        /**
         * Nothing to do after the change; the listener swap has already happened.
         */
        @Override
        public void afterTextChanged(Editable s) {

        }

        class Title10BeforeFont implements FontAdapter.OnClickItemListener {

            /**
             * Builds a new Typeface from assets/fonts plus the font's file name on every tap.
             */
            @Override
            public void onClickItem(Font font) {
                edTitleLay10.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + font.getFont()));
            }
        }

        class Title10ChangedFont implements FontAdapter.OnClickItemListener {

            @Override
            public void onClickItem(Font font) {
                edTitleLay10.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + font.getFont()));
            }
        }
    }

    /**
     * Same pattern for template 10's content field: an edit here sends the next font taps to
     * edContentLay10.
     */
    class Edt10Content implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            fontAdapter.setOnClickItemListener(new Content10BeforeFont());
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            fontAdapter.setOnClickItemListener(new Content10ChangedFont());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        class Content10BeforeFont implements FontAdapter.OnClickItemListener {

            @Override
            public void onClickItem(Font font) {
                edContentLay10.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + font.getFont()));
            }
        }

        class Content10ChangedFont implements FontAdapter.OnClickItemListener {

            @Override
            public void onClickItem(Font font) {
                edContentLay10.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + font.getFont()));
            }
        }
    }

    /**
     * Template 2 title watcher: after an edit in edTitleLay2, tapped fonts go to it until another
     * watched field is edited.
     */
    class Edt2Title implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            fontAdapter.setOnClickItemListener(new Title2BeforeFont());
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            fontAdapter.setOnClickItemListener(new Title2ChangedFont());

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        class Title2ChangedFont implements FontAdapter.OnClickItemListener {

            @Override
            public void onClickItem(Font font) {
                edTitleLay2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + font.getFont()));
            }
        }

        class Title2BeforeFont implements FontAdapter.OnClickItemListener {

            @Override
            public void onClickItem(Font font) {
                edTitleLay2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + font.getFont()));
            }
        }

    }

    /**
     * Here the two callbacks target different fields. beforeTextChanged routes fonts to the title,
     * then onTextChanged routes them to the content, so after any edit the next tapped font lands
     * on edContentLay2.
     */
    class Edt2CrossWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            fontAdapter.setOnClickItemListener(new Title2MixFont());
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            fontAdapter.setOnClickItemListener(new Content2MixFont());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        class Content2MixFont implements FontAdapter.OnClickItemListener {

            @Override
            public void onClickItem(Font font) {
                edContentLay2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + font.getFont()));
            }
        }

        class Title2MixFont implements FontAdapter.OnClickItemListener {

            @Override
            public void onClickItem(Font font) {
                edTitleLay2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + font.getFont()));
            }
        }

    }

    /**
     * Template 2 content watcher: after an edit in edContentLay2, tapped fonts go to it.
     */
    class Edt2Content implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            fontAdapter.setOnClickItemListener(new Content2BeforeFont());

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            fontAdapter.setOnClickItemListener(new Content2ChangedFont());

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        class Content2ChangedFont implements FontAdapter.OnClickItemListener {

            @Override
            public void onClickItem(Font font) {
                edContentLay2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + font.getFont()));
            }
        }

        class Content2BeforeFont implements FontAdapter.OnClickItemListener {

            @Override
            public void onClickItem(Font font) {
                edContentLay2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + font.getFont()));
            }
        }

    }

    /**
     * Template 12 title watcher: an edit in edTitleLay12 sends later font taps to it.
     */
    class Edt12Title implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            fontAdapter.setOnClickItemListener(new Title12BeforeFont());

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            fontAdapter.setOnClickItemListener(new Title12ChangedFont());

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        class Title12ChangedFont implements FontAdapter.OnClickItemListener {

            @Override
            public void onClickItem(Font font) {
                edTitleLay12.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + font.getFont()));
            }
        }

        class Title12BeforeFont implements FontAdapter.OnClickItemListener {

            @Override
            public void onClickItem(Font font) {
                edTitleLay12.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + font.getFont()));
            }
        }

    }

    /**
     * Template 12 content watcher: an edit in edContentLay12 sends later font taps to it.
     */
    class Edt12Content implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            fontAdapter.setOnClickItemListener(new Content12BeforeFont());
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            fontAdapter.setOnClickItemListener(new Content12ChangedFont());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        class Content12ChangedFont implements FontAdapter.OnClickItemListener {

            @Override
            public void onClickItem(Font font) {
                edContentLay12.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + font.getFont()));
            }
        }

        class Content12BeforeFont implements FontAdapter.OnClickItemListener {

            @Override
            public void onClickItem(Font font) {
                edContentLay12.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + font.getFont()));
            }
        }

    }

    /**
     * Shared title watcher for templates 13, 5, 7 and 9. It reads editTextTitle at tap time, so it
     * follows whichever field updateRvFont assigned.
     */
    class Edt13Title implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            fontAdapter.setOnClickItemListener(new Title13BeforeFont());
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            fontAdapter.setOnClickItemListener(new Title13ChangedFont());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        class Title13ChangedFont implements FontAdapter.OnClickItemListener {

            @Override
            public void onClickItem(Font font) {
                // editTextTitle is read when the font is tapped, not when this listener was
                // created.
                editTextTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + font.getFont()));
            }
        }

        class Title13BeforeFont implements FontAdapter.OnClickItemListener {

            @Override
            public void onClickItem(Font font) {
                editTextTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + font.getFont()));
            }
        }
    }

    /**
     * Shared content watcher for templates 13, 5, 7 and 9, acting on editTextContent in the same
     * way.
     */
    class Edt13Content implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            fontAdapter.setOnClickItemListener(new Content13BeforeFont());
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            fontAdapter.setOnClickItemListener(new Content13ChangedFont());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        class Content13ChangedFont implements FontAdapter.OnClickItemListener {

            @Override
            public void onClickItem(Font font) {
                editTextContent.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + font.getFont()));
            }
        }

        class Content13BeforeFont implements FontAdapter.OnClickItemListener {

            @Override
            public void onClickItem(Font font) {
                editTextContent.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + font.getFont()));
            }
        }
    }

    /**
     * Template 10 click handler. Photo views open the system image picker, and edit icons open
     * CustomImageActivity with the slot's current value. Codes 101 and 102 mark gallery picks for
     * slots 0 and 1, and 10101 and 10102 mark custom results; onActivityResult uses the same
     * numbers to choose the slot and the view.
     */
    private View.OnClickListener lsLay10 = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.imLay10_1:
                    intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, 101);
                    break;
                case R.id.imLay10_2:
                    intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, 102);
                    break;
                case R.id.imEdit101:
                    intent = new Intent(EditActivity.this, CustomImageActivity.class);
                    // The slot's current value, which is "", a URI string or a path, goes out as
                    // the "customimage" extra.
                    intent.putExtra("customimage", listChoose[0]);
                    startActivityForResult(intent, 10101);
                    break;
                case R.id.imEdit102:
                    intent = new Intent(EditActivity.this, CustomImageActivity.class);
                    intent.putExtra("customimage", listChoose[1]);
                    startActivityForResult(intent, 10102);
                    break;
            }
        }
    };

    /**
     * Template 11 has four slots. Edit icons imEdit111 to imEdit114 use codes 10111 to 10114 and
     * pass listChoose[0] to [3]; photo views use 111 to 114. Example: imEdit113 sends
     * listChoose[2] with code 10113, and the result fills listChoose[2] and imLay11_3.
     */
    private View.OnClickListener lsLay11 = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.imEdit111:
                    intent = new Intent(EditActivity.this, CustomImageActivity.class);
                    intent.putExtra("customimage", listChoose[0]);
                    startActivityForResult(intent, 10111);
                    break;
                case R.id.imEdit112:
                    intent = new Intent(EditActivity.this, CustomImageActivity.class);
                    intent.putExtra("customimage", listChoose[1]);
                    startActivityForResult(intent, 10112);
                    break;
                case R.id.imEdit113:
                    intent = new Intent(EditActivity.this, CustomImageActivity.class);
                    intent.putExtra("customimage", listChoose[2]);
                    startActivityForResult(intent, 10113);
                    break;
                case R.id.imEdit114:
                    intent = new Intent(EditActivity.this, CustomImageActivity.class);
                    intent.putExtra("customimage", listChoose[3]);
                    startActivityForResult(intent, 10114);
                    break;
                case R.id.imLay11_1:
                    intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, 111);
                    break;
                case R.id.imLay11_2:
                    intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, 112);
                    break;
                case R.id.imLay11_3:
                    intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, 113);
                    break;
                case R.id.imLay11_4:
                    intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, 114);
                    break;
            }
        }
    };

    /**
     * Template 12: photo views use codes 121 and 122, edit icons use 10121 and 10122 with slots 0
     * and 1.
     */
    private View.OnClickListener lsLay12 = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.imEdit121:
                    intent = new Intent(EditActivity.this, CustomImageActivity.class);
                    intent.putExtra("customimage", listChoose[0]);
                    startActivityForResult(intent, 10121);
                    break;
                case R.id.imEdit122:
                    intent = new Intent(EditActivity.this, CustomImageActivity.class);
                    intent.putExtra("customimage", listChoose[1]);
                    startActivityForResult(intent, 10122);
                    break;
                case R.id.imLay12_1:
                    intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, 121);
                    break;
                case R.id.imLay12_2:
                    intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, 122);
                    break;
            }
        }
    };

    /**
     * Template 13 has one slot: the photo uses code 13, and the edit icon uses 1013 with
     * listChoose[0].
     */
    private View.OnClickListener lsLay13 = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.imLay13:
                    intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, 13);
                    break;
                case R.id.imEdit13:
                    intent = new Intent(EditActivity.this, CustomImageActivity.class);
                    intent.putExtra("customimage", listChoose[0]);
                    startActivityForResult(intent, 1013);
                    break;
            }
        }
    };

    /**
     * Template 7 has one slot: the photo uses code 7, and the edit icon uses 507.
     */
    private View.OnClickListener lsLay7 = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.imLay7:
                    intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, 7);
                    break;
                case R.id.imEdit7:
                    intent = new Intent(EditActivity.this, CustomImageActivity.class);
                    intent.putExtra("customimage", listChoose[0]);
                    startActivityForResult(intent, 507);
                    break;
            }
        }
    };

    /**
     * Template 3: edit icons use 1031 and 1032 with slots 0 and 1, photos use 31 and 32.
     */
    private View.OnClickListener lsLay3 = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.imEdit31:
                    intent = new Intent(EditActivity.this, CustomImageActivity.class);
                    intent.putExtra("customimage", listChoose[0]);
                    startActivityForResult(intent, 1031);
                    break;
                case R.id.imEdit32:
                    intent = new Intent(EditActivity.this, CustomImageActivity.class);
                    intent.putExtra("customimage", listChoose[1]);
                    startActivityForResult(intent, 1032);
                    break;
                case R.id.imLay3_1:
                    intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, 31);
                    break;
                case R.id.imLay3_2:
                    intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, 32);
                    break;
            }
        }
    };

    /**
     * Template 2 has one slot: the photo uses code 2, and the edit icon uses 502.
     */
    private View.OnClickListener lsLay2 = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.imLay2:
                    intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, 2);
                    break;
                case R.id.imEdit2:
                    intent = new Intent(EditActivity.this, CustomImageActivity.class);
                    intent.putExtra("customimage", listChoose[0]);
                    startActivityForResult(intent, 502);
                    break;
            }
        }
    };

    /**
     * Template 4: photos use 41 and 42, and the icons with ids imEdit41 and imEdit42, held in
     * imEdit4_1 and imEdit4_2, use 1041 and 1042.
     */
    private View.OnClickListener lsLay4 = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.imLay4_1:
                    intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, 41);
                    break;
                case R.id.imLay4_2:
                    intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, 42);
                    break;
                case R.id.imEdit41:
                    intent = new Intent(EditActivity.this, CustomImageActivity.class);
                    intent.putExtra("customimage", listChoose[0]);
                    startActivityForResult(intent, 1041);
                    break;
                case R.id.imEdit42:
                    intent = new Intent(EditActivity.this, CustomImageActivity.class);
                    intent.putExtra("customimage", listChoose[1]);
                    startActivityForResult(intent, 1042);
                    break;
            }
        }
    };

    /**
     * Template 5 has one slot: the photo uses code 5, and the edit icon uses 505.
     */
    private View.OnClickListener lsLay5 = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.imLay5:
                    intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, 5);
                    break;
                case R.id.imEdit5:
                    intent = new Intent(EditActivity.this, CustomImageActivity.class);
                    intent.putExtra("customimage", listChoose[0]);
                    startActivityForResult(intent, 505);
                    break;
            }
        }
    };

    /**
     * Template 9 has one slot: the photo uses code 9, and the edit icon uses 509.
     */
    private View.OnClickListener lsLay9 = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.imLay9:
                    intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, 9);
                    break;
                case R.id.imEdit9:
                    intent = new Intent(EditActivity.this, CustomImageActivity.class);
                    intent.putExtra("customimage", listChoose[0]);
                    startActivityForResult(intent, 509);
                    break;
            }
        }
    };
    /**
     * Template 6: photos use 61 and 62, edit icons use 1061 and 1062 with slots 0 and 1.
     */
    private View.OnClickListener lsLay6 = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.imLay6_1:
                    intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, 61);
                    break;
                case R.id.imLay6_2:
                    intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, 62);
                    break;
                case R.id.imEdit61:
                    intent = new Intent(EditActivity.this, CustomImageActivity.class);
                    intent.putExtra("customimage", listChoose[0]);
                    startActivityForResult(intent, 1061);
                    break;
                case R.id.imEdit62:
                    intent = new Intent(EditActivity.this, CustomImageActivity.class);
                    intent.putExtra("customimage", listChoose[1]);
                    startActivityForResult(intent, 1062);
                    break;
            }
        }
    };

    /**
     * Template 8: photos use 81 and 82, edit icons use 1081 and 1082 with slots 0 and 1.
     */
    private View.OnClickListener lsLay8 = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.imLay8_1:
                    intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, 81);
                    break;
                case R.id.imLay8_2:
                    intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, 82);
                    break;
                case R.id.imEdit81:
                    intent = new Intent(EditActivity.this, CustomImageActivity.class);
                    intent.putExtra("customimage", listChoose[0]);
                    startActivityForResult(intent, 1081);
                    break;
                case R.id.imEdit82:
                    intent = new Intent(EditActivity.this, CustomImageActivity.class);
                    intent.putExtra("customimage", listChoose[1]);
                    startActivityForResult(intent, 1082);
                    break;
            }
        }
    };

    /**
     * Opens the image picker with code 2, so onActivityResult treats the pick as template 2's slot
     * 0 and shows it in imLay2.
     */
    class PickImageClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, 2);
        }
    }

    /**
     * Opens CustomImageActivity with slot 0 and code 502, so the returned path lands in
     * listChoose[0] and imLay2.
     */
    class CustomImageClickListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            Intent intent = new Intent(EditActivity.this, CustomImageActivity.class);
            intent.putExtra("customimage", listChoose[0]);
            startActivityForResult(intent, 502);
        }
    }

    class NoOpClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Path from the "result" extra of the latest CustomImageActivity result; each custom case
     * overwrites it before using it.
     */
    String pickedPath;

    /**
     * Routes every result by request code. Gallery codes are 1, 2, 5, 7, 9 and 13, plus two- and
     * three-digit codes whose last digit is the 1-based position; they store the URI string and
     * load it through Glide. Custom codes are 501 to 509 and the four- and five-digit codes; they
     * read a file path from the "result" extra, store it in the same slot and decode it straight
     * into the view.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri tmp;
        // Only RESULT_OK is handled, so a cancelled picker leaves the slot and the view unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // getData is the content URI of the chosen image.
                    tmp = data.getData();
                    // The slot keeps the URI string, not a file path; the cleanup loops skip it
                    // unless its text contains "cache".
                    listChoose[0] = tmp.toString();
                    // Glide.with(this) ties the load to this activity's lifecycle and delivers the
                    // bitmap later on the main thread, so the view updates after this method
                    // returns. Codes 1 and 2 add centerCrop; the other gallery cases load without
                    // a transformation.
                    Glide.with(this).load(tmp).asBitmap().centerCrop().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            imLay1.setImageBitmap(resource);
                        }
                    });
                    break;
                case 2:
                    tmp = data.getData();
                    listChoose[0] = tmp.toString();
                    Glide.with(this).load(tmp).asBitmap().centerCrop().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            imLay2.setImageBitmap(resource);
                        }
                    });
                    break;
                // Two-slot templates: code 31 writes slot 0 and 32 writes slot 1, and the pairs
                // 41/42, 61/62, 81/82, 101/102 and 121/122 follow the same rule.
                case 31:
                    tmp = data.getData();
                    listChoose[0] = tmp.toString();
                    Glide.with(this).load(tmp).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            imLay3_1.setImageBitmap(resource);
                        }
                    });
                    break;
                case 32:
                    tmp = data.getData();
                    listChoose[1] = tmp.toString();
                    Glide.with(this).load(tmp).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            imLay3_2.setImageBitmap(resource);
                        }
                    });
                    break;
                case 41:
                    tmp = data.getData();
                    listChoose[0] = tmp.toString();
                    Glide.with(this).load(tmp).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            imLay4_1.setImageBitmap(resource);
                        }
                    });
                    break;
                case 42:
                    tmp = data.getData();
                    listChoose[1] = tmp.toString();
                    Glide.with(this).load(tmp).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            imLay4_2.setImageBitmap(resource);
                        }
                    });
                    break;
                case 5:
                    tmp = data.getData();
                    listChoose[0] = tmp.toString();
                    Glide.with(this).load(tmp).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            imLay5.setImageBitmap(resource);
                        }
                    });
                    break;
                case 61:
                    tmp = data.getData();
                    listChoose[0] = tmp.toString();
                    Glide.with(this).load(tmp).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            imLay6_1.setImageBitmap(resource);
                        }
                    });
                    break;
                case 62:
                    tmp = data.getData();
                    listChoose[1] = tmp.toString();
                    Glide.with(this).load(tmp).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            imLay6_2.setImageBitmap(resource);
                        }
                    });
                    break;
                case 7:
                    tmp = data.getData();
                    listChoose[0] = tmp.toString();
                    Glide.with(this).load(tmp).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            imLay7.setImageBitmap(resource);
                        }
                    });
                    break;
                case 101:
                    tmp = data.getData();
                    listChoose[0] = tmp.toString();
                    Glide.with(this).load(tmp).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            imLay10_1.setImageBitmap(resource);
                        }
                    });
                    break;
                case 102:
                    tmp = data.getData();
                    listChoose[1] = tmp.toString();
                    Glide.with(this).load(tmp).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            imLay10_2.setImageBitmap(resource);
                        }
                    });
                    break;
                case 111:
                    tmp = data.getData();
                    listChoose[0] = tmp.toString();
                    Glide.with(this).load(tmp).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            imLay11_1.setImageBitmap(resource);
                        }
                    });
                    break;
                case 112:
                    tmp = data.getData();
                    listChoose[1] = tmp.toString();
                    Glide.with(this).load(tmp).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            imLay11_2.setImageBitmap(resource);
                        }
                    });
                    break;
                // Code 113 is the third position of template 11, hence slot 2.
                case 113:
                    tmp = data.getData();
                    listChoose[2] = tmp.toString();
                    Glide.with(this).load(tmp).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            imLay11_3.setImageBitmap(resource);
                        }
                    });
                    break;
                case 114:
                    tmp = data.getData();
                    listChoose[3] = tmp.toString();
                    Glide.with(this).load(tmp).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            imLay11_4.setImageBitmap(resource);
                        }
                    });
                    break;
                case 121:
                    tmp = data.getData();
                    listChoose[0] = tmp.toString();
                    Glide.with(this).load(tmp).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            imLay12_1.setImageBitmap(resource);
                        }
                    });
                    break;
                case 122:
                    tmp = data.getData();
                    listChoose[1] = tmp.toString();
                    Glide.with(this).load(tmp).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            imLay12_2.setImageBitmap(resource);
                        }
                    });
                    break;
                case 13:
                    tmp = data.getData();
                    listChoose[0] = tmp.toString();
                    Glide.with(this).load(tmp).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            imLay13.setImageBitmap(resource);
                        }
                    });
                    break;
                case 81:
                    tmp = data.getData();
                    listChoose[0] = tmp.toString();
                    Glide.with(this).load(tmp).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            imLay8_1.setImageBitmap(resource);
                        }
                    });
                    break;
                case 82:
                    tmp = data.getData();
                    listChoose[1] = tmp.toString();
                    Glide.with(this).load(tmp).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            imLay8_2.setImageBitmap(resource);
                        }
                    });
                    break;
                case 9:
                    tmp = data.getData();
                    listChoose[0] = tmp.toString();
                    Glide.with(this).load(tmp).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            imLay9.setImageBitmap(resource);
                        }
                    });
                    break;
                // Custom results are decoded synchronously on the main thread with
                // BitmapFactory.decodeFile; a path that cannot be decoded gives null, which clears
                // the view.
                case 501:
                    pickedPath = data.getStringExtra("result");
                    // Only this case also keeps the decoded bitmap, in decodedBitmap.
                    decodedBitmap = BitmapFactory.decodeFile(pickedPath);
                    listChoose[0] = pickedPath;
                    imLay1.setImageBitmap(decodedBitmap);
                    break;
                case 502:
                    pickedPath = data.getStringExtra("result");
                    listChoose[0] = pickedPath;
                    imLay2.setImageBitmap(BitmapFactory.decodeFile(pickedPath));
                    break;
                case 505:
                    pickedPath = data.getStringExtra("result");
                    listChoose[0] = pickedPath;
                    imLay5.setImageBitmap(BitmapFactory.decodeFile(pickedPath));
                    break;
                case 507:
                    pickedPath = data.getStringExtra("result");
                    listChoose[0] = pickedPath;
                    imLay7.setImageBitmap(BitmapFactory.decodeFile(pickedPath));
                    break;
                case 509:
                    pickedPath = data.getStringExtra("result");
                    listChoose[0] = pickedPath;
                    imLay9.setImageBitmap(BitmapFactory.decodeFile(pickedPath));
                    break;
                // From here on, codes are 10 followed by the template and position: 1031 is
                // template 3, position 1, and 10122 is template 12, position 2; 1013 is template
                // 13's single slot.
                case 1031:
                    pickedPath = data.getStringExtra("result");
                    listChoose[0] = pickedPath;
                    imLay3_1.setImageBitmap(BitmapFactory.decodeFile(pickedPath));
                    break;
                case 1032:
                    pickedPath = data.getStringExtra("result");
                    listChoose[1] = pickedPath;

                    imLay3_2.setImageBitmap(BitmapFactory.decodeFile(pickedPath));
                    break;
                case 1041:
                    pickedPath = data.getStringExtra("result");
                    listChoose[0] = pickedPath;

                    imLay4_1.setImageBitmap(BitmapFactory.decodeFile(pickedPath));
                    break;
                case 1042:
                    pickedPath = data.getStringExtra("result");
                    listChoose[1] = pickedPath;

                    imLay4_2.setImageBitmap(BitmapFactory.decodeFile(pickedPath));
                    break;
                case 1061:
                    pickedPath = data.getStringExtra("result");
                    listChoose[0] = pickedPath;

                    imLay6_1.setImageBitmap(BitmapFactory.decodeFile(pickedPath));
                    break;
                case 1062:
                    pickedPath = data.getStringExtra("result");
                    listChoose[1] = pickedPath;

                    imLay6_2.setImageBitmap(BitmapFactory.decodeFile(pickedPath));
                    break;

                case 1081:
                    pickedPath = data.getStringExtra("result");
                    listChoose[0] = pickedPath;

                    imLay8_1.setImageBitmap(BitmapFactory.decodeFile(pickedPath));
                    break;
                case 1082:
                    pickedPath = data.getStringExtra("result");
                    listChoose[1] = pickedPath;

                    imLay8_2.setImageBitmap(BitmapFactory.decodeFile(pickedPath));
                    break;
                case 10101:
                    pickedPath = data.getStringExtra("result");
                    listChoose[0] = pickedPath;

                    imLay10_1.setImageBitmap(BitmapFactory.decodeFile(pickedPath));
                    break;
                case 10102:
                    pickedPath = data.getStringExtra("result");
                    listChoose[1] = pickedPath;

                    imLay10_2.setImageBitmap(BitmapFactory.decodeFile(pickedPath));
                    break;
                case 10111:
                    pickedPath = data.getStringExtra("result");
                    listChoose[0] = pickedPath;

                    imLay11_1.setImageBitmap(BitmapFactory.decodeFile(pickedPath));
                    break;
                case 10112:
                    pickedPath = data.getStringExtra("result");
                    listChoose[1] = pickedPath;

                    imLay11_2.setImageBitmap(BitmapFactory.decodeFile(pickedPath));
                    break;
                case 10113:
                    pickedPath = data.getStringExtra("result");
                    listChoose[2] = pickedPath;

                    imLay11_3.setImageBitmap(BitmapFactory.decodeFile(pickedPath));

                    break;
                case 10114:
                    pickedPath = data.getStringExtra("result");
                    listChoose[3] = pickedPath;

                    imLay11_4.setImageBitmap(BitmapFactory.decodeFile(pickedPath));
                    break;
                case 10121:
                    pickedPath = data.getStringExtra("result");
                    listChoose[0] = pickedPath;

                    imLay12_1.setImageBitmap(BitmapFactory.decodeFile(pickedPath));
                    break;
                case 10122:
                    pickedPath = data.getStringExtra("result");
                    listChoose[1] = pickedPath;

                    imLay12_2.setImageBitmap(BitmapFactory.decodeFile(pickedPath));
                    break;
                case 1013:
                    pickedPath = data.getStringExtra("result");
                    listChoose[0] = pickedPath;

                    imLay13.setImageBitmap(BitmapFactory.decodeFile(pickedPath));
                    break;
            }
        }
    }

    /**
     * Bitmap from template 1's custom result, code 501.
     */
    Bitmap decodedBitmap;
    /**
     * Colour-bar toggle button; imColor refers to the same view.
     */
    ImageView imBg;
    private ImageView imEdit12_1, imEdit12_2;

    /**
     * Sets the background colour of the visible template container; the swatch id picks one of
     * five fixed colours.
     */
    class ColorPickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // template is set only when layout names one of the listed templates.
            LinearLayout template = null;
            if (layout.equals("Template 11.png")) {
                template = template11;
            } else if (layout.equals("Template 1.png")) {
                template = template1;
            } else if (layout.equals("Template 10.png")) {
                template = template10;
            } else if (layout.equals("Template 12.png")) {
                template = template12;
            } else if (layout.equals("Template 13.png")) {
                template = template13;
            } else if (layout.equals("Template 2.png")) {
                template = template2;
            } else if (layout.equals("Template 3.png")) {
                template = template3;
            } else if (layout.equals("Template 4.png")) {
                template = template4;
            } else if (layout.equals("Template 5.png")) {
                template = template5;
            } else if (layout.equals("Template 6.png")) {
                template = template6;
            } else if (layout.equals("Template 7.png")) {
                template = template7;
            } else if (layout.equals("Template 8.png")) {
                template = template8;
                // Besides choosing the container, this branch looks up template 8's photo views
                // and edit icons again and binds them to lsLay8 on every swatch tap.
                imLay8_1 = findViewById(R.id.imLay8_1);
                imLay8_1.setOnClickListener(lsLay8);
                imLay8_2 = findViewById(R.id.imLay8_2);
                imLay8_2.setOnClickListener(lsLay8);
                imEdit81 = findViewById(R.id.imEdit81);
                imEdit82 = findViewById(R.id.imEdit82);
                imEdit81.setOnClickListener(lsLay8);
                imEdit82.setOnClickListener(lsLay8);
            } else if (layout.equals("Template 9.png")) {
                template = template9;
            }

            // Color.parseColor reads each #AARRGGBB string; an id other than the five swatches
            // leaves the background as it was.
            switch (v.getId()) {
                case R.id.color1:
                    template.setBackgroundColor(Color.parseColor("#ff42a5f5"));
                    break;
                case R.id.color2:
                    template.setBackgroundColor(Color.parseColor("#fff06292"));
                    break;
                case R.id.color3:
                    template.setBackgroundColor(Color.parseColor("#fff44336"));
                    break;
                case R.id.color4:
                    template.setBackgroundColor(Color.parseColor("#ffffffff"));
                    break;
                case R.id.color5:
                    template.setBackgroundColor(Color.parseColor("#ffffc107"));
                    break;
            }
        }
    }

    /**
     * Built when the activity object is created. It reads layout and the template fields only at
     * tap time, after onCreate has set them.
     */
    private View.OnClickListener lsColor = new ColorPickListener();

    /**
     * Same timing as lsColor: the fields this listener reads are filled in onCreate, before any
     * tap can arrive.
     */
    private View.OnClickListener lsMenu = new SaveMenuListener();

    /**
     * Captures the visible template. Each branch hides the colour bar and that template's edit
     * icons, calls saveImage, and finishes the activity only when it returns true; on false the
     * editor stays open with those icons hidden.
     */
    class SaveMenuListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (layout.equals("Template 11.png")) {
                lyColor.setVisibility(View.GONE);
                // The edit icons and the colour bar are hidden before the capture so they do not
                // appear in the saved picture. Once the page is saved, the activity finishes.
                imEdit111.setVisibility(View.GONE);
                imEdit112.setVisibility(View.GONE);
                imEdit113.setVisibility(View.GONE);
                imEdit114.setVisibility(View.GONE);
                if (saveImage(template11))
                    finish();
            } else if (layout.equals("Template 1.png")) {
                lyColor.setVisibility(View.GONE);
                imEdit1.setVisibility(View.GONE);
                if (saveImage(template1))
                    finish();
            } else if (layout.equals("Template 10.png")) {
                lyColor.setVisibility(View.GONE);
                imEdit101.setVisibility(View.GONE);
                imEdit102.setVisibility(View.GONE);

                if (saveImage(template10))
                    finish();
            } else if (layout.equals("Template 12.png")) {

                lyColor.setVisibility(View.GONE);
                imEdit121.setVisibility(View.GONE);
                imEdit122.setVisibility(View.GONE);
                if (saveImage(template12))
                    finish();
            } else if (layout.equals("Template 13.png")) {
                lyColor.setVisibility(View.GONE);
                imEdit13.setVisibility(View.GONE);
                if (saveImage(template13))
                    finish();
            } else if (layout.equals("Template 2.png")) {
                lyColor.setVisibility(View.GONE);
                imEdit2.setVisibility(View.GONE);
                if (saveImage(template2))
                    finish();
            } else if (layout.equals("Template 3.png")) {
                lyColor.setVisibility(View.GONE);
                // Template 3 hides imEdit31 and imEdit32, the icons bound in initView and served
                // by lsLay3.
                imEdit31.setVisibility(View.GONE);
                imEdit32.setVisibility(View.GONE);
                if (saveImage(template3))
                    finish();

            } else if (layout.equals("Template 4.png")) {
                lyColor.setVisibility(View.GONE);
                imEdit4_1.setVisibility(View.GONE);
                imEdit4_2.setVisibility(View.GONE);
                if (saveImage(template4))
                    finish();

            } else if (layout.equals("Template 5.png")) {
                lyColor.setVisibility(View.GONE);
                imEdit5.setVisibility(View.GONE);
                if (saveImage(template5))
                    finish();

            } else if (layout.equals("Template 6.png")) {
                lyColor.setVisibility(View.GONE);
                imEdit61.setVisibility(View.GONE);
                imEdit62.setVisibility(View.GONE);
                if (saveImage(template6))
                    finish();

            } else if (layout.equals("Template 7.png")) {
                lyColor.setVisibility(View.GONE);
                imEdit7.setVisibility(View.GONE);
                if (saveImage(template7))
                    finish();

            } else if (layout.equals("Template 8.png")) {
                lyColor.setVisibility(View.GONE);
                imEdit81.setVisibility(View.GONE);
                imEdit82.setVisibility(View.GONE);
                if (saveImage(template8))
                    finish();

            } else if (layout.equals("Template 9.png")) {
                lyColor.setVisibility(View.GONE);
                imEdit9.setVisibility(View.GONE);
                if (saveImage(template9))
                    finish();
            }
        }
    }


    /**
     * Yes and the close icon of the save dialog share this listener: both close the dialog, and Yes
     * then saves the page as the save button does.
     */
    private View.OnClickListener lsSave = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Dismissed first for either button, so the prompt is already closed when the capture
            // runs.
            dialog.dismiss();
            if (v.getId() == R.id.tvYes) {
                // SaveMenuListener ignores the view it is given and branches only on layout.
                lsMenu.onClick(v);
            }
        }
    };

    private View.OnClickListener lsText = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // No and the close icon only dismiss, so text typed in the dialog is dropped and the
            // sticker keeps its old text and font.
            switch (v.getId()) {
                case R.id.tvNo:
                    dialogText.dismiss();
                    break;
                case R.id.imClose:
                    dialogText.dismiss();
                    break;
            }
        }
    };

    /**
     * Template 1: a photo tap opens the image picker with code 1, and the edit icon sends
     * listChoose[0] with code 501.
     */
    private View.OnClickListener lsLay1 = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.imLay1:
                    intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, 1);
                    break;
                case R.id.imEdit1:
                    intent = new Intent(EditActivity.this, CustomImageActivity.class);
                    intent.putExtra("customimage", listChoose[0]);
                    startActivityForResult(intent, 501);
                    break;
            }
        }
    };
    private ImageView imEdit11_1;
    private ImageView imEdit11_2;
    private ImageView imEdit11_3;
    private ImageView imEdit11_4;

    /**
     * saveImage calls this with the template name. imStick draws the stickers over the template,
     * outside the template's own drawing, so they are laid on the template's overlay, without the
     * selection frame and icons, for the capture to hold them.
     */
    private void saveSticker(String name) {
        // Example: "Template 11.png" loses every non-digit to give "11", so the lookup is the id
        // named lyTemlate11 in this package. getIdentifier returns 0 when no such id exists.
        final View template = findViewById(getResources().getIdentifier(
                "lyTemlate" + name.replaceAll("\\D", ""), "id", getPackageName()));
        // The transparent ColorDrawable only carries the overridden draw, so none of its own
        // colour is painted.
        template.getOverlay().add(new ColorDrawable(Color.TRANSPARENT) {
            @Override
            public void draw(Canvas canvas) {
                // Shifts the canvas by the template's offset in its parent before drawing, and
                // shifts it back afterwards so the overlay canvas is left as it was for anything
                // drawn later.
                canvas.translate(-template.getLeft(), -template.getTop());
                imStick.drawStickers(canvas);
                canvas.translate(template.getLeft(), template.getTop());
            }
        });
    }

    /**
     * The order matters. The layout is captured and written first, then the picture list is read
     * back so the new file is included, then the story is updated, and only then are the temporary
     * cache files removed. A page that could not be written changes nothing, and false is
     * returned.
     */
    private boolean saveImage(LinearLayout scan_layout) {
        // Runs before the cache is built, so the stickers are already on the overlay when the
        // template is rendered.
        saveSticker(layout);
        // Building the drawing cache renders the template, its children and its overlay into the
        // bitmap that getDrawingCache returns.
        scan_layout.setDrawingCacheEnabled(true);
        scan_layout.buildDrawingCache();
        if (!saveImageBitmap(scan_layout.getDrawingCache()))
            return false;
        listImageStory = Contains.getListPicture(this, nameStory);
        // The story's image becomes the last entry that Contains.getListPicture returns for the
        // story's folder.
        mStory.setImage(listImageStory.get(listImageStory.size() - 1));
        storyModify.updateStory(mStory);
        // Slots whose text contains "cache" go to deleteDir; "" and any string without it are
        // skipped.
        for (String temp : listChoose) {
            if (temp.contains("cache")) {
                deleteDir(temp);
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never closes the editor directly; the save prompt, opened
        // with check true, decides what happens.
        showDialogSave(true);
    }

    /**
     * Edit-icon toggle for the visible template. A tap while the template's editHidden flag is
     * true clears the flag and shows the icon of each filled slot; the next tap sets it and hides
     * them all. Example for template 10 with only slot 0 filled: the first tap shows imEdit101
     * alone, the second hides both. The flag flips even when no slot is filled, so that tap shows
     * nothing and the next one is a hide pass.
     */
    private View.OnClickListener lsEditPhoto = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (layout.equals("Template 11.png")) {
                String temp1 = listChoose[0];
                String temp2 = listChoose[1];
                String temp3 = listChoose[2];
                String temp4 = listChoose[3];
                if (editHidden11) {
                    editHidden11 = false;
                    // An empty slot has no image to edit, so its icon stays hidden. listChoose
                    // starts as "" strings, so equals is never called on null.
                    if (!temp1.equals(""))
                        imEdit111.setVisibility(View.VISIBLE);
                    if (!temp2.equals(""))
                        imEdit112.setVisibility(View.VISIBLE);
                    if (!temp3.equals(""))
                        imEdit113.setVisibility(View.VISIBLE);
                    if (!temp4.equals(""))
                        imEdit114.setVisibility(View.VISIBLE);
                } else {
                    editHidden11 = true;
                    imEdit114.setVisibility(View.GONE);
                    imEdit113.setVisibility(View.GONE);
                    imEdit112.setVisibility(View.GONE);
                    imEdit111.setVisibility(View.GONE);
                }


            } else if (layout.equals("Template 10.png")) {
                String temp1 = listChoose[0];
                String temp2 = listChoose[1];
                if (editHidden10) {
                    editHidden10 = false;
                    if (!temp1.equals(""))
                        imEdit101.setVisibility(View.VISIBLE);
                    if (!temp2.equals(""))
                        imEdit102.setVisibility(View.VISIBLE);
                } else {
                    editHidden10 = true;
                    imEdit101.setVisibility(View.GONE);
                    imEdit102.setVisibility(View.GONE);
                }

            } else if (layout.equals("Template 12.png")) {
                String temp1 = listChoose[0];
                String temp2 = listChoose[1];
                if (editHidden12) {
                    editHidden12 = false;
                    if (!temp1.equals(""))
                        imEdit121.setVisibility(View.VISIBLE);
                    if (!temp2.equals(""))
                        imEdit122.setVisibility(View.VISIBLE);
                } else {
                    editHidden12 = true;
                    imEdit121.setVisibility(View.GONE);
                    imEdit122.setVisibility(View.GONE);
                }

            } else if (layout.equals("Template 13.png")) {
                String temp1 = listChoose[0];
                if (editHidden13) {
                    editHidden13 = false;
                    if (!temp1.equals(""))
                        imEdit13.setVisibility(View.VISIBLE);
                } else {
                    editHidden13 = true;
                    imEdit13.setVisibility(View.GONE);
                }

            } else if (layout.equals("Template 1.png")) {
                String temp1 = listChoose[0];
                if (editHidden1) {
                    editHidden1 = false;
                    if (!temp1.equals(""))
                        imEdit1.setVisibility(View.VISIBLE);
                } else {
                    editHidden1 = true;
                    imEdit1.setVisibility(View.GONE);
                }

            } else if (layout.equals("Template 3.png")) {
                String temp1 = listChoose[0];
                String temp2 = listChoose[1];
                if (editHidden3) {
                    editHidden3 = false;
                    if (!temp1.equals(""))
                        imEdit31.setVisibility(View.VISIBLE);
                    if (!temp2.equals(""))
                        imEdit32.setVisibility(View.VISIBLE);
                } else {
                    editHidden3 = true;
                    imEdit31.setVisibility(View.GONE);
                    imEdit32.setVisibility(View.GONE);
                }

            } else if (layout.equals("Template 2.png")) {
                String temp1 = listChoose[0];
                if (editHidden2) {
                    editHidden2 = false;
                    if (!temp1.equals(""))
                        imEdit2.setVisibility(View.VISIBLE);
                } else {
                    editHidden2 = true;
                    imEdit2.setVisibility(View.GONE);
                }

            } else if (layout.equals("Template 8.png")) {
                String temp1 = listChoose[0];
                String temp2 = listChoose[1];
                if (editHidden8) {
                    editHidden8 = false;
                    if (!temp1.equals(""))
                        imEdit81.setVisibility(View.VISIBLE);
                    if (!temp2.equals(""))
                        imEdit82.setVisibility(View.VISIBLE);
                } else {
                    editHidden8 = true;
                    imEdit82.setVisibility(View.GONE);
                    imEdit81.setVisibility(View.GONE);
                }

            } else if (layout.equals("Template 4.png")) {
                String temp1 = listChoose[0];
                String temp2 = listChoose[1];
                if (editHidden4) {
                    editHidden4 = false;
                    if (!temp1.equals(""))
                        imEdit4_1.setVisibility(View.VISIBLE);
                    if (!temp2.equals(""))
                        imEdit4_2.setVisibility(View.VISIBLE);
                } else {
                    editHidden4 = true;
                    imEdit4_1.setVisibility(View.GONE);
                    imEdit4_2.setVisibility(View.GONE);
                }

            } else if (layout.equals("Template 5.png")) {
                String temp1 = listChoose[0];

                if (editHidden5) {
                    editHidden5 = false;
                    if (!temp1.equals(""))
                        imEdit5.setVisibility(View.VISIBLE);
                } else {
                    editHidden5 = true;
                    imEdit5.setVisibility(View.GONE);
                }
            } else if (layout.equals("Template 6.png")) {
                String temp1 = listChoose[0];
                String temp2 = listChoose[1];
                if (editHidden6) {
                    editHidden6 = false;
                    if (!temp1.equals(""))
                        imEdit61.setVisibility(View.VISIBLE);
                    if (!temp2.equals(""))
                        imEdit62.setVisibility(View.VISIBLE);
                } else {
                    editHidden6 = true;
                    imEdit61.setVisibility(View.GONE);
                    imEdit62.setVisibility(View.GONE);
                }

            } else if (layout.equals("Template 7.png")) {
                String temp1 = listChoose[0];

                if (editHidden7) {
                    editHidden7 = false;
                    if (!temp1.equals(""))
                        imEdit7.setVisibility(View.VISIBLE);
                } else {
                    editHidden7 = true;
                    imEdit7.setVisibility(View.GONE);
                }

            } else if (layout.equals("Template 9.png")) {
                String temp1 = listChoose[0];
                if (editHidden9) {
                    editHidden9 = false;
                    if (!temp1.equals(""))
                        imEdit9.setVisibility(View.VISIBLE);
                } else {
                    editHidden9 = true;
                    imEdit9.setVisibility(View.GONE);
                }

            }
        }
    };

    /**
     * Captures scan_layout itself and writes it as a JPEG at quality 100 into cacheDir/folder,
     * naming the file after the current time in milliseconds. Any exception is only printed, and
     * the method returns nothing.
     */
    public void saveImageBitmap(LinearLayout scan_layout, String folder) {

        scan_layout.setDrawingCacheEnabled(true);
        scan_layout.buildDrawingCache();
        Bitmap b = scan_layout.getDrawingCache();
        String dir = getApplicationContext().getCacheDir().getAbsolutePath();
        String name = "/" + folder;
        // mkdirs also creates missing parents; if it fails, the FileNotFoundException from opening
        // the stream is caught below.
        if (!new File(dir + name).exists())
            new File(dir + name).mkdirs();
        // The file name is the millisecond count as a decimal string, with no extension.
        File file = new File(dir + name, Calendar.getInstance().getTimeInMillis() + "");
        try {
            FileOutputStream fOut = new FileOutputStream(file);
            b.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This overload always writes into the folder of the current story name and takes a bitmap the
     * caller has already captured. Returns whether the page was written; a file left half
     * written is removed.
     */
    public boolean saveImageBitmap(Bitmap b) {
        // getCacheDir is app-private storage that the system may clear when space runs low; pages
        // go into a subfolder named after nameStory.
        String dir = getCacheDir().getAbsolutePath();

        String name = "/" + nameStory;
        if (!new File(dir + name).exists())
            new File(dir + name).mkdirs();
        File file = new File(dir + name, Calendar.getInstance().getTimeInMillis() + "");
        // try-with-resources closes the stream on every path, including the early return.
        try (FileOutputStream fOut = new FileOutputStream(file)) {
            // compress returns false when the bitmap cannot be encoded; that path falls through to
            // the delete and returns false.
            if (b.compress(Bitmap.CompressFormat.JPEG, 100, fOut)) {
                fOut.flush();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after an exception or a failed compress.
        file.delete();
        return false;
    }

    /**
     * When check is true, No closes the editor and removes the temporary cache files. When it is
     * false, No only closes the dialog. Yes and the close icon share lsSave.
     */
    private void showDialogSave(final boolean check) {

        // Each call makes a new dialog and replaces the one in the field that lsSave dismisses.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_save_detail);
        // Not cancelable, so Back and taps outside do nothing; one of the three controls must be
        // used.
        dialog.setCancelable(false);

        TextView tvNo = dialog.findViewById(R.id.tvNo);
        TextView tvYes = dialog.findViewById(R.id.tvYes);

        tvYes.setOnClickListener(lsSave);

        ImageView imClose = dialog.findViewById(R.id.imClose);

        imClose.setOnClickListener(lsSave);

        // A tap on No dismisses the dialog
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check) {
                    dialog.dismiss();
                    // finish only schedules the close, so the loop below still runs and deletes
                    // the files in listChoose whose text contains "cache".
                    finish();
                    for (String temp : listChoose) {
                        if (temp.contains("cache"))
                            deleteDir(temp);
                    }
                } else {
                    dialog.dismiss();
                }

            }
        });

        dialog.show();
    }

    /**
     * Removes the file at str with File.delete; a directory is removed only if it is empty, and
     * the boolean result is ignored, so a failed delete passes silently.
     */
    public void deleteDir(String str) {
        new File(str).delete();
    }


    /**
     * Watches every global layout pass of the activity's root view and compares the visible window
     * height with the root height to judge whether the soft keyboard is shown. On each change of
     * that judgement it swaps lyKeyboard and lyMenu, and it closes the colour bar when the
     * keyboard opens.
     */
    public final void setKeyboardListener() {

        // Child 0 of android.R.id.content is the root view of activity_edit, set in onCreate.
        final View activityRootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            // One Rect reused on every pass and filled by getWindowVisibleDisplayFrame.
            private final Rect r = new Rect();

            @Override
            public void onGlobalLayout() {
                // Convert the dp to pixels.
                int estimatedKeyboardHeight = (int) TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, EstimatedKeyboardDP, activityRootView.getResources().getDisplayMetrics());

                // Conclude whether the keyboard is shown or not.
                activityRootView.getWindowVisibleDisplayFrame(r);
                // Example: with a root height of 1920 px and a visible frame of 1000 px,
                // heightDiff is 920. At density 3.0 the 148 dp threshold is 444 px, so the
                // keyboard counts as shown; a 60 px gap from system bars stays below the
                // threshold.
                heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
                boolean isShown = heightDiff >= estimatedKeyboardHeight;

                // Acts only on transitions: wasOpened holds the last judgement, so repeated passes
                // with the same result return here.
                if (isShown == wasOpened) {
                    return;
                }
                wasOpened = isShown;
                // Keyboard up: the keyboard bar replaces the menu, and the colour bar closes with
                // isColor cleared. Keyboard down: the menu returns and the keyboard bar goes away.
                if (isShown) {
                    lyKeyboard.setVisibility(View.VISIBLE);
                    lyMenu.setVisibility(View.GONE);
                    lyColor.setVisibility(View.GONE);
                    isColor = false;
                } else {
                    lyMenu.setVisibility(View.VISIBLE);
                    lyKeyboard.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Static, so it needs only the activity passed in; flag 0 asks for a plain hide with no
     * conditions.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void animFadeIn(View view) {

        // This fades the view in from fully transparent to opaque over 1000ms,
        // starting fast and slowing down.
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(1000);
        view.setAnimation(anim);

    }

    private void animFadeOut(View view) {

        // This fades the view out from opaque to transparent. It waits 1000ms
        // and then fades for 1000ms, so it finishes 2000ms after start. setAnimation only attaches
        // the animation and does not start it.
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0f);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setStartOffset(1000);
        anim.setDuration(1000);
        view.setAnimation(anim);
    }


    /**
     * Opens the sticker text editor, prefilled with text. The text and font chosen here reach the
     * view's current sticker only when Yes is tapped.
     */
    private void showDialogText(StickerView sticker, String text) {

        dialogText = new Dialog(this);
        dialogText.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogText.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogText.setContentView(R.layout.dialog_text);
        dialogText.setCancelable(false);

        ImageView imClose = dialogText.findViewById(R.id.imClose);
        TextView tvNo = dialogText.findViewById(R.id.tvNo);
        TextView tvYes = dialogText.findViewById(R.id.tvYes);

        edText = dialogText.findViewById(R.id.edText);
        // setText runs before the watcher is attached, so prefilling the field does not fire it.
        edText.setText(text);
        // A fresh holder for each dialog, so a font picked in an earlier dialog is not applied
        // again.
        selectedFontFile = new String[]{""};
        edText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // From the first typed change on, font taps go to the dialog's field instead of
                // the template fields; a font tapped before any typing goes to the listener that
                // was set last.
                fontAdapter.setOnClickItemListener(new FontPickListener());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            class FontPickListener implements FontAdapter.OnClickItemListener {

                @Override
                public void onClickItem(Font f) {
                    Typeface face = Typeface.createFromAsset(getAssets(), "fonts/" + f.getFont());
                    edText.setTypeface(face);
                    // Keeps the file name, so that Yes can build the same Typeface for the
                    // sticker.
                    selectedFontFile[0] = f.getFont();
                }
            }
        });
        imClose.setOnClickListener(lsText);
        tvNo.setOnClickListener(lsText);

        // A tap on Yes applies the edit and dismisses the dialog
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdmobController.adFullScreen(getResources().getString(R.string.app_id),
                        getResources().getString(R.string.full_ads_unit_id), getBaseContext(), 2, 2);
                ((TextSticker) sticker.getCurrentSticker()).setText(edText.getText().toString()).resizeText();
                // Empty means no font was tapped in this dialog, so the sticker keeps its current
                // typeface.
                if (selectedFontFile[0].length() > 0) {
                    Typeface face = Typeface.createFromAsset(getAssets(), "fonts/" + selectedFontFile[0]);
                    ((TextSticker) sticker.getCurrentSticker()).setTypeface(face);
                }
                // The edited sticker is passed back through replace and the view is redrawn, so
                // its new text, size and font show.
                sticker.replace(sticker.getCurrentSticker());
                sticker.invalidate();
                // Closes the keyboard opened for the dialog's field before the dialog goes away.
                hideKeyboard(EditActivity.this);
                dialogText.dismiss();
            }
        });

        dialogText.show();
    }
}
