/*
 * Edits one picture on an Android screen. The picture arrives as a cache file path or a content
 * URI in the "customimage" extra, and the user can mirror or rotate it, tint it with a colour
 * overlay whose opacity follows a seek bar, and place text stickers returned by TextActivity.
 * Loading is posted to lyRs so its laid-out size is known, and that size is stored in width and
 * height as the box every later refit uses. Saving captures the whole lyRs layout as a JPEG in the
 * cache folder "customimage" and hands its path back as the "result" extra with RESULT_OK. The
 * back button asks first and can return RESULT_CANCELED.
 */
package com.galmerix.photodesign.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galmerix.photodesign.AdmobController;
import com.galmerix.photodesign.Contains;
import com.galmerix.photodesign.R;
import com.galmerix.photodesign.StickerView.StickerView;
import com.galmerix.photodesign.adapter.EffectAdapter;
import com.galmerix.photodesign.data.Blend;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;

public class CustomImageActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener,View.OnClickListener {

    /**
     * Working bitmap, null until a load task runs; mirror and rotate replace it with their result.
     */
    private Bitmap bmImage;
    private ImageView imMain, imBlend, imSave, imRotate, imMirror;
    private RecyclerView rvBlend;
    private ArrayList<Blend> listBlend = new ArrayList<>();
    private EffectAdapter adapter;
    private SeekBar seekBar;
    private RelativeLayout lyRs;
    /**
     * Measured size of lyRs, captured once by the load task; it is zero before that task runs.
     */
    private int width, height;
    /**
     * The layout params object of lyRs itself, changed in place by setParamslayout and applied
     * with requestLayout.
     */
    private RelativeLayout.LayoutParams params;
    /**
     * A value containing "cache" is decoded as a file path, and anything else is parsed as a
     * content URI.
     */
    private String strImage;
    private Dialog dialog;
    private View.OnClickListener lsClick = new ToolbarClickListener();
    private View.OnClickListener lsSave = new SaveDialogClickListener();
    /**
     * Last overlay opacity set from the seek bar, from 0 to 1.
     */
    float alpha;
    /**
     * The stickers of this editor and the one in edit.
     */
    public StickerView mCurrentView;
    /**
     * Stickers in their list order; onTop moves one to the end and delete removes it.
     */
    public ArrayList<View> mViews = new ArrayList<>();
    ImageView imText;
    String str_path;
    /**
     * Request code for TextActivity, matched again in onActivityResult.
     */
    int textRequestCode = 66;
    /**
     * Starts as "1" and is set to "2" once a text bitmap decodes and becomes a sticker.
     */
    String str_checkSticker = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AdmobController.adFullScreen(getResources().getString(R.string.app_id),
                getResources().getString(R.string.full_ads_unit_id),
                getBaseContext()
                , 2
                , 1);
        setContentView(R.layout.activity_custom_image);

        rvBlend = findViewById(R.id.rvBlend);
        imMain = findViewById(R.id.imMain);
        imBlend = findViewById(R.id.imBlend);
        seekBar = findViewById(R.id.seekbar);
        imSave = findViewById(R.id.imSave);
        imRotate = findViewById(R.id.imRotate);
        imMirror = findViewById(R.id.imMirror);
        seekBar.setOnSeekBarChangeListener(this);
        imSave.setOnClickListener(lsClick);
        imRotate.setOnClickListener(lsClick);
        imMirror.setOnClickListener(lsClick);
        lyRs = findViewById(R.id.lyRs);
        // Starts the overlay at about a quarter opacity until the seek bar is moved.
        imBlend.setAlpha(0.25098039f);
        params = (RelativeLayout.LayoutParams) lyRs.getLayoutParams();

        strImage = getIntent().getStringExtra("customimage");
        if (strImage.contains("cache")) {
            // Posting delays loading until lyRs has been laid out, so getWidth and getHeight
            // return real sizes instead of zero.
            lyRs.post(new LoadFileImageTask());
        } else {
            lyRs.post(new LoadUriImageTask());
        }
        listBlend = Contains.getListBlend(this);
        adapter = new EffectAdapter(this, listBlend);
        rvBlend.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvBlend.setAdapter(adapter);
        // Picking an entry only changes the overlay colour; its opacity stays with the seek bar.
        adapter.setOnItemClickedListener(new BlendColorSelectListener());



        imText = findViewById(R.id.imText);
        imText.setOnClickListener(this);
    }

    /**
     * isClose is true from the back button, where No cancels and finishes; from the save button it
     * is false and No only dismisses the dialog. Close and Yes are both handled by
     * SaveDialogClickListener.
     */
    private void showDialogSave(final boolean isClose) {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_save_detail);
        // Not cancelable, so only the dialog's own buttons dismiss it.
        dialog.setCancelable(false);
        ImageView imClose = dialog.findViewById(R.id.imClose);
        TextView tvNo = dialog.findViewById(R.id.tvNo);
        TextView tvYes = dialog.findViewById(R.id.tvYes);
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClose) {
                    setResult(RESULT_CANCELED, new Intent());
                    finish();
                }
                dialog.dismiss();
            }
        });
        imClose.setOnClickListener(lsSave);
        tvYes.setOnClickListener(lsSave);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        showDialogSave(true);
    }

    class ToolbarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imSave:


                    // Takes the sticker in edit out of edit mode before the dialog, so a save
                    // captures it in that state.
                    resetSticker();


                    showDialogSave(false);
                    break;
                case R.id.imMirror:
                    // Unlike rotate, mirror does not call setParamslayout, so the holder keeps its
                    // current size.
                    bmImage = Contains.mirrorImage(bmImage);
                    imMain.setImageBitmap(bmImage);
                    break;
                case R.id.imRotate:
                    // The rotated bitmap is refitted to the stored box because its proportions may
                    // differ from before.
                    bmImage = Contains.rotateImage(bmImage, 90);
                    imMain.setImageBitmap(bmImage);
                    setParamslayout(bmImage);
            }
        }
    }

    class SaveDialogClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Close finishes without calling setResult, so the caller gets the activity's default
            // result instead of a path.
            if (v.getId() == R.id.imClose) {
                AdmobController.adFullScreen(getResources().getString(R.string.app_id),
                        getResources().getString(R.string.full_ads_unit_id),
                        getBaseContext()
                        , 2
                        , 1);
                finish();
            } else if (v.getId() == R.id.tvYes) {

                AdmobController.adFullScreen(getResources().getString(R.string.app_id),
                        getResources().getString(R.string.full_ads_unit_id),
                        getBaseContext()
                        , 2
                        , 1);

                // A failed save returns nothing and leaves the editor open.
                if (saveImageBitmap()) {
                    ArrayList<String> arr = Contains.getListPicture(CustomImageActivity.this, "customimage");
                    Intent intent = new Intent();
                    // Takes the last entry of the folder listing as the file just written: the
                    // names are times in milliseconds, so the newest sorts last.
                    intent.putExtra("result", arr.get(arr.size()-1));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
            // Reached on every branch, including after finish, so the dialog is closed before the
            // activity goes.
            dialog.dismiss();
        }
    }

    /**
     * Saves what lyRs shows, meaning the image, the blend overlay and the stickers, not bmImage
     * alone. The file name is the current time in milliseconds, so each save makes a new file.
     * Returns whether the picture was written.
     */
    public boolean saveImageBitmap() {
        // The cache is built from lyRs, so the captured bitmap has the size lyRs was given by
        // setParamslayout.
        lyRs.setDrawingCacheEnabled(true);
        lyRs.buildDrawingCache();
        // getDrawingCache can return null; compress then throws inside the try.
        final Bitmap bmCustomImage = lyRs.getDrawingCache();
        String strRootFolder = getApplicationContext().getCacheDir().getAbsolutePath();
        File mFolder = new File(strRootFolder + "/customimage");
        // Creates the folder on first save; the listing in SaveDialogClickListener reads this same
        // folder.
        if (!mFolder.exists()) mFolder.mkdirs();
        final String strNameFile = Calendar.getInstance().getTimeInMillis() + "";
        // try-with-resources closes the stream whether compress succeeds or throws.
        try (OutputStream outputStream = new FileOutputStream(new File(mFolder, strNameFile))) {
            boolean written = bmCustomImage.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            return written;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Fits the image inside the width by height box while keeping its aspect ratio. Example with a
     * 1080x1500 box: a 2000x1000 image is width-bound, giving 1080x540. A 1000x3000 image is
     * height-bound, giving 500x1500. The division is integer, so fractions are truncated.
     */
    private void setParamslayout(Bitmap image) {
        if (ratio(image)) {
            params.width = width;
            params.height = params.width * image.getHeight() / image.getWidth();
            lyRs.requestLayout();
        } else {
            params.height = height;
            params.width = params.height * image.getWidth() / image.getHeight();
            lyRs.requestLayout();
        }
    }

    private boolean ratio(Bitmap image) {
        // True when the image is relatively wider than the box. For 2000x1000 in 1080x1500, 1.85 >
        // 0.67, so width is the limit.
        return ((float) image.getWidth() / width > (float) image.getHeight() / height);
    }

    /**
     * Receives the position chosen in the EffectAdapter list built from Contains.getListBlend.
     */
    private class BlendColorSelectListener implements EffectAdapter.OnItemClickedListener {

        @Override
        public void onItemClick(int number) {
            // Each number from 1 to 18 maps to color resource mcolorN; adding items to the list
            // needs a matching case here.
            seekBar.setVisibility(View.VISIBLE);
            switch (number) {
                case 0:
                    // Number 0 sets no color; the overlay keeps whichever color it had before,
                    // but the seek bar still appears.
                    break;
                case 1:
                    imBlend.setBackgroundColor(getResources().getColor(R.color.mcolor1));
                    break;
                case 2:
                    imBlend.setBackgroundColor(getResources().getColor(R.color.mcolor2));
                    break;
                case 3:
                    imBlend.setBackgroundColor(getResources().getColor(R.color.mcolor3));
                    break;
                case 4:
                    imBlend.setBackgroundColor(getResources().getColor(R.color.mcolor4));
                    break;
                case 5:
                    imBlend.setBackgroundColor(getResources().getColor(R.color.mcolor5));
                    break;
                case 6:
                    imBlend.setBackgroundColor(getResources().getColor(R.color.mcolor6));
                    break;
                case 7:
                    imBlend.setBackgroundColor(getResources().getColor(R.color.mcolor7));
                    break;
                case 8:
                    imBlend.setBackgroundColor(getResources().getColor(R.color.mcolor8));
                    break;
                case 9:
                    imBlend.setBackgroundColor(getResources().getColor(R.color.mcolor9));
                    break;
                case 10:
                    imBlend.setBackgroundColor(getResources().getColor(R.color.mcolor10));
                    break;
                case 11:
                    imBlend.setBackgroundColor(getResources().getColor(R.color.mcolor11));
                    break;
                case 12:
                    imBlend.setBackgroundColor(getResources().getColor(R.color.mcolor12));
                    break;
                case 13:
                    imBlend.setBackgroundColor(getResources().getColor(R.color.mcolor13));
                    break;
                case 14:
                    imBlend.setBackgroundColor(getResources().getColor(R.color.mcolor14));
                    break;
                case 15:
                    imBlend.setBackgroundColor(getResources().getColor(R.color.mcolor15));
                    break;
                case 16:
                    imBlend.setBackgroundColor(getResources().getColor(R.color.mcolor16));
                    break;
                case 17:
                    imBlend.setBackgroundColor(getResources().getColor(R.color.mcolor17));
                    break;
                case 18:
                    imBlend.setBackgroundColor(getResources().getColor(R.color.mcolor18));
                    break;
            }
        }
    }

    class LoadFileImageTask implements Runnable {

        @Override
        public void run() {
            // decodeFile returns null for an unreadable file; the editor then closes, cancelled.
            bmImage = BitmapFactory.decodeFile(strImage);
            if (bmImage == null) {
                finish();
                return;
            }
            // The only place width and height are set; later rotations refit to this same box.
            width = lyRs.getWidth();
            height = lyRs.getHeight();
            // Sizes the holder before the image is shown, so the image appears in its fitted
            // frame.
            setParamslayout(bmImage);
            imMain.setImageBitmap(bmImage);
        }
    }

    class LoadUriImageTask implements Runnable {

        @Override
        public void run() {
            try {
                bmImage = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(strImage));
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If loading fails, bmImage stays null and the editor closes, cancelled.
            if (bmImage == null) {
                finish();
                return;
            }
            // Same fitting as the file task, so both load paths leave the holder sized the same
            // way.
            width = lyRs.getWidth();
            height = lyRs.getHeight();
            setParamslayout(bmImage);
            imMain.setImageBitmap(bmImage);
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Reads the bar's own progress over its maximum. For example, a maximum of 100 and
        // progress 25 give opacity 0.25, while progress 0 hides the overlay.
        alpha = (float) seekBar.getProgress() / seekBar.getMax();
        imBlend.setAlpha(alpha);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the text request and only when the result carries a "text_path" extra;
        // resultCode is not checked, so any result carrying the path is used.
        if (requestCode == textRequestCode && data != null && data.getExtras() != null && data.getExtras().containsKey("text_path"))
        {
            String text_path = data.getStringExtra("text_path");
            if (text_path != null && text_path.length() != 0)
            {
                try
                {
                    // show sticker on image here

                    final Bitmap bit = BitmapFactory.decodeFile(text_path);
                    // An undecodable file adds no sticker, and any exception in this block is
                    // swallowed, leaving the editor unchanged.
                    if (bit == null) return;
                    System.out.println("text_path....................." + bit.getHeight());
                    str_checkSticker = "2";
                    initStickerBitmap(bit);
                }
                catch (Exception e) {

                }
            }
        }
    }

    /**
     * Wraps the bitmap in a StickerView and adds it over the whole of lyRs, so saveImageBitmap
     * captures it with the picture. The new sticker becomes the one in edit.
     */
    private void initStickerBitmap(Bitmap bitmap) {
        final StickerView stickerView = new StickerView(this);

        stickerView.setBitmap(bitmap);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Log.d("Tag", "width" + width);
        Log.d("Tag", "height" + height);

        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Deleting removes the sticker from both the list and the layout, so neither keeps
                // a stale entry.
                mViews.remove(stickerView);
                lyRs.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // mCurrentView is non-null here, because setCurrentEdit set it when the first
                // sticker was added.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // Moves the sticker to the end of mViews. [A,B,C] with onTop(A) becomes [B,C,A],
                // and one already last is left as is.
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                mViews.add(mViews.remove(position));
            }
        });

        // MATCH_PARENT makes each sticker view cover lyRs, so it scales with the fitted holder.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        lyRs.addView(stickerView, layoutParams);

        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Keeps at most one sticker in edit: the previous one is switched off before the new one is
     * switched on.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imText) {

            // Opens the text screen; the bitmap path it returns arrives in onActivityResult under
            // code 66.
            startActivityForResult(new Intent(getApplicationContext(), TextActivity.class), textRequestCode);
        }
    }


    /**
     * Does nothing when no sticker has been added yet.
     */
    private void resetSticker() {
        if (null != mCurrentView ) {
            mCurrentView.setInEdit(false);
        }
    }
}
