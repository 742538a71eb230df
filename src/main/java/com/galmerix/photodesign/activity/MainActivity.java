/*
 * Home screen that lists the stored stories in a two-column grid and lets the user create or
 * delete them. updateRvStory runs on every resume; it reloads all stories from StoryModify and
 * shows either the grid or an empty placeholder. Tapping a story, or creating one through the name
 * dialog, opens EditStoryActivity with the name in the "namestory" extra. A long press stores the
 * story's id and name in fields, and the delete dialog's Yes button then uses them to remove the
 * record and its page files.
 */
package com.galmerix.photodesign.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galmerix.photodesign.AdmobController;
import com.galmerix.photodesign.Contains;
import com.galmerix.photodesign.R;
import com.galmerix.photodesign.StoryModify;
import com.galmerix.photodesign.adapter.StoryAdapter;
import com.galmerix.photodesign.data.Story;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private Dialog dialog, dialogDel;
    private ImageView imAdd, imClose;
    private RecyclerView rvHistory;
    /**
     * Last loaded story list. The create dialog checks new names against it, and updateRvStory
     * reloads it on each resume.
     */
    private ArrayList<Story> listStory = new ArrayList<>();
    private StoryModify modify;
    private StoryAdapter adapter;
    private LinearLayout lyNull;
    private EditText edNameStory;
    private TextView tvCreate;
    /**
     * Id and name of the story last long-pressed; StoryLongClickListener writes them and the
     * delete confirmation reads them.
     */
    private int idSt;
    private String nameStory;


    /**
     * Opens the tapped story by name; the callback carries a name, not an id.
     */
    class StoryItemClickListener implements StoryAdapter.OnItemClickedListener {

        @Override
        public void onItemClick(String name) {
            Intent intent = new Intent(MainActivity.this, EditStoryActivity.class);
            intent.putExtra("namestory", name);
            startActivity(intent);
        }
    }

    /**
     * Yes deletes the record by id, then the page files listed under the same story name, then
     * reloads the grid. Close and No only dismiss the dialog.
     */
    class DeleteStoryClickListener implements View.OnClickListener {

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
                    modify.deleteStory(idSt);

                    ArrayList<String> listPicture = Contains.getListPicture(MainActivity.this, nameStory);
                    Iterator<String> imgPath = listPicture.listIterator();

                    // Each listed path goes to deleteDir in turn; a path that cannot be removed is
                    // passed over without notice.
                    while (imgPath.hasNext()) {
                        deleteDir(imgPath.next());
                    }
                    updateRvStory();
                    break;
            }
        }
    }

    /**
     * Remembers which story was long-pressed and shows a non-cancelable delete dialog wired to
     * lsDel.
     */
    class StoryLongClickListener implements StoryAdapter.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(int idStory, String nameStoryNew) {
            idSt = idStory;
            nameStory = nameStoryNew;
            dialogDel = new Dialog(MainActivity.this);
            dialogDel.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogDel.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogDel.setContentView(R.layout.dialog_delete);
            dialogDel.setCancelable(false);
            imClose = dialogDel.findViewById(R.id.imClose);
            TextView tvNo = dialogDel.findViewById(R.id.tvNo);
            TextView tvYes = dialogDel.findViewById(R.id.tvYes);
            imClose.setOnClickListener(lsDel);
            tvNo.setOnClickListener(lsDel);
            tvYes.setOnClickListener(lsDel);
            dialogDel.show();

            // StoryAdapter ignores this result and consumes the long click itself.
            return false;
        }
    }

    /**
     * Field initializers run when the activity is constructed, before onCreate, so both listeners
     * exist by the time any dialog is built.
     */
    private View.OnClickListener lsDel = new DeleteStoryClickListener();
    private View.OnClickListener lsDialog = new CreateStoryClickListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        initView();
        imAdd.setOnClickListener(this);
        // lyNull is the empty-state placeholder; when there are no stories, imAdd is hidden and a
        // tap on lyNull opens the name dialog instead.
        lyNull.setOnClickListener(this);
        modify = new StoryModify(this);
        listStory = modify.getAllStory();

        AdmobController.adFullScreen(getResources().getString(R.string.app_id), getResources().getString(R.string.full_ads_unit_id), getBaseContext(), 2, 1);


    }

    private void initView() {
        imAdd = findViewById(R.id.imAdd);
        rvHistory = findViewById(R.id.rvHistory);
        lyNull = findViewById(R.id.lyNull);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imAdd:
                showDialog();
                break;
            case R.id.lyNull:
                showDialog();
                break;
        }
    }

    /**
     * Handles the name dialog. Close dismisses it; tvCreate checks the typed name and, when it is
     * new, stores the story and opens it.
     */
    class CreateStoryClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.imClose:
                    dialog.dismiss();
                    break;
                case R.id.tvCreate:
                    String nameStory = edNameStory.getText().toString();
                    // An empty name gets its own toast, and so does a name already in use, which
                    // would share its page folder with the other story.
                    if (nameStory.length() > 0) {
                        boolean nameInUse = false;
                        // The scan uses equals, so the match is exact and case-sensitive: with
                        // "Trip" stored, "Trip" is refused but "trip" is accepted.
                        for (Story story : listStory) {
                            if (story.getName().equals(nameStory)) {
                                nameInUse = true;
                            }
                        }
                        if (nameInUse) {
                            Toast.makeText(MainActivity.this, "Select other name", Toast.LENGTH_LONG).show();
                            Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                            v.vibrate(500);
                        } else {
                            modify.addStory(new Story(nameStory, ""));
                            Intent intent = new Intent(MainActivity.this, EditStoryActivity.class);
                            intent.putExtra("namestory", nameStory);
                            startActivity(intent);
                            // The dialog closes only after a successful create; after an error it
                            // stays open so the name can be edited.
                            dialog.dismiss();
                        }
                    } else {
                        Toast.makeText(MainActivity.this, "No name selected", Toast.LENGTH_LONG).show();
                        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                        v.vibrate(500);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        updateRvStory();
    }

    /**
     * Reloads all stories. With at least one, it builds a new adapter and two-column grid and
     * attaches fresh click listeners; otherwise it shows lyNull and hides the grid and imAdd.
     */
    private void updateRvStory() {
        listStory = modify.getAllStory();
        if (listStory.size() > 0) {
            lyNull.setVisibility(View.GONE);
            rvHistory.setVisibility(View.VISIBLE);
            imAdd.setVisibility(View.VISIBLE);
            adapter = new StoryAdapter(this, listStory);
            GridLayoutManager manager = new GridLayoutManager(this, 2);
            rvHistory.setAdapter(adapter);
            rvHistory.setLayoutManager(manager);
            adapter.setOnItemClickedListener(new StoryItemClickListener());
            adapter.setOnItemLongClickListener(new StoryLongClickListener());
        } else {
            lyNull.setVisibility(View.VISIBLE);
            rvHistory.setVisibility(View.GONE);
            imAdd.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new non-cancelable name dialog on each call and points edNameStory and imClose at
     * its views, which CreateStoryClickListener then reads.
     */
    private void showDialog() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_name);
        dialog.setCancelable(false);
        edNameStory = dialog.findViewById(R.id.edNameStory);
        imClose = dialog.findViewById(R.id.imClose);
        tvCreate = dialog.findViewById(R.id.tvCreate);
        imClose.setOnClickListener(lsDialog);
        tvCreate.setOnClickListener(lsDialog);
        dialog.show();
    }

    /**
     * Removes the file at the given path with File.delete; the boolean result is ignored.
     */
    public void deleteDir(String dir) {
        new File(dir).delete();
    }

}
