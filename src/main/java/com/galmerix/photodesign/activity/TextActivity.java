/*
 * Draws the typed text with a StaticLayout into a bitmap just wide enough for its widest line,
 * writes it as a PNG into the cache directory and returns that path as the result. The done button
 * finishes the activity in both outcomes.
 */
package com.galmerix.photodesign.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.widget.EditText;

import com.galmerix.photodesign.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Takes a text from the user and returns it drawn into a picture file in the app cache, as the
 * "text_path" extra. An empty text returns no path.
 */
public class TextActivity extends AppCompatActivity {

    private EditText edText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        edText = findViewById(R.id.edText);
        findViewById(R.id.tvYes).setOnClickListener(new DoneClickListener());
    }

    class DoneClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            String text = edText.getText().toString();
            // An empty field cancels with no result intent at all.
            if (text.length() == 0) {
                setResult(RESULT_CANCELED);
            } else {
                Intent intent = new Intent();
                intent.putExtra("text_path", saveTextBitmap(text));
                setResult(RESULT_OK, intent);
            }
            finish();
        }
    }

    private String saveTextBitmap(String text) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        // 32 density-independent units converted to pixels, so the text has the same physical size
        // on every screen density.
        paint.setTextSize(32 * getResources().getDisplayMetrics().density);
        // The desired width is the widest line without wrapping; rounding up keeps the last glyph
        // inside the bitmap. With the layout exactly that wide, shorter lines are centred under
        // the widest.
        int width = (int) Math.ceil(StaticLayout.getDesiredWidth(text, paint));
        StaticLayout textLayout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_CENTER, 1, 0, false);
        // Height is that of all laid-out lines; ARGB_8888 leaves everything around the black
        // glyphs transparent.
        Bitmap bitmap = Bitmap.createBitmap(width, textLayout.getHeight(), Bitmap.Config.ARGB_8888);
        textLayout.draw(new Canvas(bitmap));

        // The current time in milliseconds keeps the names apart for texts saved at different
        // moments.
        File file = new File(getCacheDir(), "text" + System.currentTimeMillis() + ".png");
        // If the write throws, the error is printed and the same path is still returned.
        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }
}
