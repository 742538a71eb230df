/*
 * Shows one story's pages in a ViewPager and lets the user add, delete, save, share and preview
 * them. onCreate binds the views, fills the horizontal frame strip from the assets and loads the
 * story record by the name passed in the "namestory" extra. onResume then reloads the page paths
 * for that name and rebuilds the pager, so pages made in EditActivity appear on return. The page
 * listener tracks the index of the page on screen, and the delete, share and save-page actions act
 * on that page. Delete and save go through dialogs whose buttons route to the two inner listeners.
 */
package com.galmerix.photodesign.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galmerix.photodesign.AdmobController;
import com.galmerix.photodesign.Contains;
import com.galmerix.photodesign.R;
import com.galmerix.photodesign.StoryModify;
import com.galmerix.photodesign.adapter.FrameAdapter;
import com.galmerix.photodesign.adapter.ViewPagerAdapter;
import com.galmerix.photodesign.data.Story;
import com.galmerix.photodesign.fragment.PagerFragment;
import com.galmerix.photodesign.utils.Utility;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class EditStoryActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Holds the image file to share, read by sharePage for its path and name. Being static, its
     * value outlives this activity and is shared with any code that writes it; nothing in this
     * class assigns it.
     */
    public static File shareFile;
    /**
     * Save dialog, replaced with a new instance on every tap of the save button; SaveClickListener
     * dismisses whichever instance was created last.
     */
    private Dialog dialog;
    /**
     * Delete dialog, rebuilt on every tap of the delete button and dismissed by
     * DeleteClickListener.
     */
    private Dialog dialogDel;
    private ImageView imCloseLy, imBack, imAdd, imSee, imDel, imSave;
    ImageView imrate, im_share;
    private RelativeLayout layoutFrame;
    private ViewPager pager;
    private TextView tvNameStory;
    private RecyclerView rvFrame;
    private FrameAdapter frameAdapter;
    private ViewPagerAdapter pagerAdapter;
    /**
     * Asset file names from the "frame" folder, shown as templates in rvFrame.
     */
    private ArrayList<String> listFrame;
    /**
     * Paths of this story's page images, loaded in onResume and kept in the same order as the
     * pager's fragments, so one index serves both.
     */
    private ArrayList<String> listImage;
    private RelativeLayout lyEmpty;
    private StoryModify modify;
    /**
     * Stored record for nameStory; its image field is rewritten when the final page is deleted.
     */
    private Story mStory;
    /**
     * Position of the page on screen, set by PageChangeListener and reset to 0 whenever the pager
     * is rebuilt. It indexes listImage for delete, share and save page.
     */
    private int indexPage;
    private TextView tvChoose;
    /**
     * Created at construction so every dialog built later reuses the same listener objects.
     */
    private View.OnClickListener lsDel = new DeleteClickListener();
    private View.OnClickListener lsSave = new SaveClickListener();
    private String nameStory = "";


    /**
     * Handles the delete dialog. Close and No only dismiss it, while Yes removes the file of the
     * page on screen, adjusts the cover if needed, drops the page from both lists and rebuilds the
     * pager.
     */
    class DeleteClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.imClose:
                    dialogDel.dismiss();
                    break;
                case R.id.tvNo:
                    dialogDel.dismiss();
                    break;
                case R.id.tvYes:
                    dialogDel.dismiss();

                    AdmobController.adFullScreen(getResources().getString(R.string.app_id), getResources().getString(R.string.full_ads_unit_id), getBaseContext(), 2, 1);

                    // The path is read from listImage before the entry is removed. The result of
                    // File.delete is not checked, so the page leaves the list even if the file
                    // stays on disk.
                    deleteDir(listImage.get(indexPage));

                    // When the last page is deleted, the cover falls back to the page before it.
                    // With 3 pages and index 2 deleted, the cover becomes entry 1. With a single
                    // page the cover is cleared.
                    if (indexPage == listImage.size() - 1) {
                        if (listImage.size() > 1) {
                            mStory.setImage(listImage.get(listImage.size() - 2));
                        } else {
                            mStory.setImage("");
                        }
                        modify.updateStory(mStory);
                    }

                    // Removing from listImage shifts later pages down by one, which is why the
                    // cover check above has to run first, while the list size still counts the
                    // deleted entry.
                    listImage.remove(indexPage);
                    pagerAdapter.remove(indexPage);

                    // Rebuilding creates a fresh adapter from listImage and returns to page 0;
                    // with no pages left it switches to the empty layout instead.
                    setupViewPager();
                    break;
            }
        }
    }

    /**
     * Handles the save dialog: tvPage exports the page on screen and tvStory exports every page.
     * Either one then closes the dialog and shows a confirmation toast.
     */
    class SaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.imClose:
                    dialog.dismiss();
                    break;
                case R.id.tvPage:
                    savePage();
                    dialog.dismiss();
                    Toast.makeText(EditStoryActivity.this, "OK", Toast.LENGTH_LONG).show();
                    AdmobController.adFullScreen(getResources().getString(R.string.app_id), getResources().getString(R.string.full_ads_unit_id), getBaseContext(), 2, 1);
                    break;
                case R.id.tvStory:
                    saveStory();
                    dialog.dismiss();
                    Toast.makeText(EditStoryActivity.this, "OK", Toast.LENGTH_LONG).show();
                    AdmobController.adFullScreen(getResources().getString(R.string.app_id), getResources().getString(R.string.full_ads_unit_id), getBaseContext(), 2, 1);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_story);

        init();

        // Has to be set before onResume, which reloads pages by this name, and before the story
        // lookup below.
        nameStory = getIntent().getStringExtra("namestory");

        addFrame();

        // get data
        tvNameStory.setText(nameStory);
        tvNameStory.setTypeface(Typeface.createFromAsset(this.getAssets(), "logo/SF-UI-Display-Light.otf"));
        modify = new StoryModify(this);
        // The record is looked up by name, so story names act as keys; MainActivity refuses a
        // duplicate name when creating a story.
        mStory = modify.getStoryByName(nameStory);

        AdmobController.adFullScreen(getResources().getString(R.string.app_id), getResources().getString(R.string.full_ads_unit_id), getBaseContext(), 2, 1);

    }

    /**
     * Binds every view and makes this activity the click listener for the eight toolbar buttons;
     * rvFrame, layoutFrame and lyEmpty get no listener here.
     */
    private void init() {
        pager = findViewById(R.id.pager);
        tvNameStory = findViewById(R.id.tvNameStory);
        imCloseLy = findViewById(R.id.imCLoseLy);
        imBack = findViewById(R.id.imBack);
        imAdd = findViewById(R.id.imAdd);
        imSee = findViewById(R.id.imSee);
        imSave = findViewById(R.id.imSave);
        imrate = findViewById(R.id.imrate);
        rvFrame = findViewById(R.id.rvFrame);
        layoutFrame = findViewById(R.id.layoutFrame);
        imDel = findViewById(R.id.imDel);
        im_share = findViewById(R.id.im_share);
        tvChoose = findViewById(R.id.tvChoose);
        tvChoose.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/SF-UI-Display-Regular.otf"));
        lyEmpty = findViewById(R.id.lyEmpty);
        imSave.setOnClickListener(this);
        imSee.setOnClickListener(this);
        imAdd.setOnClickListener(this);
        imDel.setOnClickListener(this);
        imCloseLy.setOnClickListener(this);
        imBack.setOnClickListener(this);
        im_share.setOnClickListener(this);
        imrate.setOnClickListener(this);
    }

    /**
     * Chooses between the pager and the empty layout by the size of listImage. With pages it
     * builds a new adapter holding one PagerFragment per path, in list order, and shows the
     * buttons that act on a page. With none it hides those buttons and shows lyEmpty; imSave
     * becomes INVISIBLE rather than GONE, so it keeps its place in the layout.
     */
    private void setupViewPager() {
        pager = findViewById(R.id.pager);
        if (listImage.size() > 0) {
            pager.setVisibility(View.VISIBLE);
            imSave.setVisibility(View.VISIBLE);
            lyEmpty.setVisibility(View.GONE);
            imSee.setVisibility(View.VISIBLE);
            imDel.setVisibility(View.VISIBLE);
            imrate.setVisibility(View.VISIBLE);
            im_share.setVisibility(View.VISIBLE);
            pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
            int size = listImage.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    pagerAdapter.addFragment(PagerFragment.newInstance(listImage.get(i)));
                }
                pager.setAdapter(pagerAdapter);
                // Setting the off-screen limit to the page count keeps every fragment alive, so
                // swiping never recreates one.
                pager.setOffscreenPageLimit(size);
                pager.setCurrentItem(0);
                // keep the selected index in step with the page shown
                indexPage = 0;
                pager.setClipToPadding(false);
                // With clipping off, the 200 px side padding lets the neighbouring pages show at
                // the edges, and the 120 px margin sets the gap between pages.
                pager.setPadding(200, 0, 200, 0);
                pager.setPageMargin(120);
                // Another listener is added to the same pager on each rebuild; each one only
                // copies the selected position into indexPage.
                pager.addOnPageChangeListener(new PageChangeListener());
            }

        } else {

            pager.setVisibility(View.GONE);
            lyEmpty.setVisibility(View.VISIBLE);
            imSee.setVisibility(View.GONE);
            imDel.setVisibility(View.GONE);
            im_share.setVisibility(View.GONE);
            imrate.setVisibility(View.GONE);
            imSave.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate picks up pages that EditActivity added before
        // control came back to this screen.
        listImage = Contains.getListPicture(this, nameStory);
        setupViewPager();
    }

    /**
     * Lists the file names under the assets folder "frame" and shows them in a horizontal strip.
     * If the listing throws, the empty array stays in place and the strip has no items. A tapped
     * name goes to FrameItemClickListener.
     */
    private void addFrame() {
        String[] frame = new String[0];
        try {
            frame = getApplicationContext().getAssets().list("frame");
        } catch (IOException e) {
            e.printStackTrace();
        }
        listFrame = new ArrayList<>(Arrays.asList(frame));
        frameAdapter = new FrameAdapter(this, listFrame);
        rvFrame.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvFrame.setAdapter(frameAdapter);
        frameAdapter.setOnItemClickedListener(new FrameItemClickListener());
    }

    /**
     * Opens EditActivity with request code 1 for the tapped template and this story, then hides
     * the frame panel. On API 23 and above without write-storage permission it only requests
     * StartActivity.PERMISSIONS. That tap then opens nothing, and the user has to tap a template
     * again once permission is granted.
     */
    class FrameItemClickListener implements FrameAdapter.OnItemClickedListener {
        @SuppressLint("WrongConstant")
        @Override
        public void onItemClick(String name) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(StartActivity.PERMISSIONS, 0);
                } else {
                    Intent edit = new Intent(EditStoryActivity.this, EditActivity.class);
                    edit.putExtra("template", name);
                    edit.putExtra("namestory", nameStory);
                    startActivityForResult(edit, 1);
                    layoutFrame.setVisibility(View.GONE);
                }
            } else {
                Intent edit = new Intent(EditStoryActivity.this, EditActivity.class);
                edit.putExtra("template", name);
                edit.putExtra("namestory", nameStory);
                startActivityForResult(edit, 1);
                layoutFrame.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imAdd:
                // The panel is made visible first so that its slide up from 500 px below can be
                // seen.
                layoutFrame.setVisibility(View.VISIBLE);
                animationUp(layoutFrame);
                break;
            case R.id.imBack:
                finish();
                break;
            case R.id.imCLoseLy:
                layoutFrame.setVisibility(View.GONE);
                animationDown(layoutFrame);
                break;
            case R.id.imDel: {
                // The dialog is not cancelable, so back and outside taps do nothing; only its
                // three buttons, routed to lsDel, close it.
                dialogDel = new Dialog(this);
                dialogDel.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogDel.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialogDel.setContentView(R.layout.dialog_delete);
                dialogDel.setCancelable(false);
                TextView tvNo = dialogDel.findViewById(R.id.tvNo);
                TextView tvYes = dialogDel.findViewById(R.id.tvYes);
                ImageView imClose = dialogDel.findViewById(R.id.imClose);
                imClose.setOnClickListener(lsDel);
                tvNo.setOnClickListener(lsDel);
                tvYes.setOnClickListener(lsDel);
                dialogDel.show();
                break;
            }
            case R.id.imSave: {
                dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_save);
                dialog.setCancelable(false);
                TextView tvStory = dialog.findViewById(R.id.tvStory);
                ImageView imClose = dialog.findViewById(R.id.imClose);
                TextView tvPage = dialog.findViewById(R.id.tvPage);
                tvPage.setOnClickListener(lsSave);
                tvStory.setOnClickListener(lsSave);
                imClose.setOnClickListener(lsSave);
                dialog.show();
                break;
            }
            case R.id.imSee:

                AdmobController.adFullScreen(getResources().getString(R.string.app_id), getResources().getString(R.string.full_ads_unit_id), getBaseContext(), 2, 3);

                Intent intent = new Intent(this, SeeMoreActivity.class);
                intent.putExtra("namestory", nameStory);
                // SeeMoreActivity receives the story name and the current page count.
                intent.putExtra("size", listImage.size());
                startActivity(intent);
                break;
            // The share button
            case R.id.im_share:

                // Shares the page on screen, as tracked by indexPage.
                sharePage(listImage.get(indexPage));

                break;

            case R.id.imrate:
                String appPackageName = getPackageName();
                // The market scheme opens this app's store listing; if no installed app handles
                // it, the ActivityNotFoundException becomes a toast.
                Uri rateUri = Uri.parse("market://details?id=" + appPackageName);
                Intent rateIntent = new Intent(Intent.ACTION_VIEW, rateUri);
                try {
                    startActivity(rateIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
    /**
     * Writes the page bitmap through Contains, then hands shareFile's path and name to
     * Utility.shareImageDialog.
     */
    private void sharePage(String pagePath) {
        // Saving the current page is expected to set the static shareFile. The path and name read
        // below depend on it, so this call must come first.
        Contains.createDirectoryAndSaveFile(Contains.getListBitmap(this, pagePath), this);
        Utility.shareImageDialog(this, shareFile.getPath(), shareFile.getName(), "All");

    }

    /**
     * Only onPageSelected does anything; the scroll callbacks are left empty.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int i) {
            indexPage = i;
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    /**
     * Exports every page in list order, using the same save call that exports a single page. With
     * an empty list nothing is written, but the caller still shows its toast.
     */
    private void saveStory() {
        for (String d : listImage) {
            Contains.createDirectoryAndSaveFile(Contains.getListBitmap(this, d), this);
        }
    }

    /**
     * Exports only the page on screen, picked by indexPage.
     */
    private void savePage() {
        Contains.createDirectoryAndSaveFile(Contains.getListBitmap(this, listImage.get(indexPage)), this);
    }

    /**
     * Removes what File.delete can remove at the path, which is a file or an empty folder. A
     * failure returns false rather than throwing, and that result is ignored.
     */
    public void deleteDir(String dir) {
        new File(dir).delete();
    }

    /**
     * Slides the view from 500 px below up to its place over 400 ms. REVERSE only matters with a
     * repeat count above zero, and none is set, so the slide plays once.
     */
    private void animationUp(View v) {
        Animation animationUp = new TranslateAnimation(0, 0, 500, 0);
        animationUp.setDuration(400);
        animationUp.setRepeatMode(Animation.REVERSE);
        v.startAnimation(animationUp);
    }

    /**
     * Mirror of animationUp: slides the view from its place to 500 px below over 400 ms.
     */
    private void animationDown(View v) {
        Animation animationDown = new TranslateAnimation(0, 0, 0, 500);
        animationDown.setDuration(400);
        animationDown.setRepeatMode(Animation.REVERSE);
        v.startAnimation(animationDown);
    }
}
