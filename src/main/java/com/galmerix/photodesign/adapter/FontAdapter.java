/*
 * Lists Font entries as text rows, each drawn in its own typeface loaded from the app's assets,
 * and hands the tapped Font to a listener when one is set.
 */
package com.galmerix.photodesign.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmerix.photodesign.R;
import com.galmerix.photodesign.data.Font;

import java.util.ArrayList;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.ViewHolder> {
    Context context;
    private ArrayList<Font> listFont;
    private OnClickItemListener onClickItemListener;

    public FontAdapter(Context context, ArrayList<Font> listFont) {
        this.context = context;
        this.listFont = listFont;
    }

    @NonNull
    @Override
    public FontAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_font, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FontAdapter.ViewHolder holder, int position) {
        final Font font = listFont.get(position);
        holder.tvFont.setText(font.getName());
        // A new Typeface is built from the assets folder fonts on every bind, using the file name
        // the Font gives. It replaces the face that was set when the holder was made.
        holder.tvFont.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + font.getFont()));
        holder.tvFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap does nothing.
                if (onClickItemListener != null) {
                    onClickItemListener.onClickItem(font);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listFont.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvFont;

        public ViewHolder(View itemView) {
            super(itemView);
            tvFont = itemView.findViewById(R.id.tvFont);
            // The inner class reaches the adapter's context here. This face lasts only until the
            // first bind sets the row's own font.
            tvFont.setTypeface(Typeface.createFromAsset(context.getAssets(), "logo/SF-UI-Display-Light.otf"));
        }
    }

    /**
     * Holds one listener; a later call replaces it.
     */
    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    public interface OnClickItemListener {
        public void onClickItem(Font font);
    }
}
