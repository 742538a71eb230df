/*
 * Shows frame images stored under the app's asset folder frame as thumbnails loaded through Glide,
 * and passes the tapped frame's file name to a listener. The list of names is the caller's own,
 * kept by reference, so changes to it show only after the adapter is notified.
 */
package com.galmerix.photodesign.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.galmerix.photodesign.R;

import java.util.ArrayList;

public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.ViewHolder> {
    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list.
     */
    ArrayList<String> listFrame = new ArrayList<>();
    public OnItemClickedListener onItemClickedListener;


    public FrameAdapter(Context context, ArrayList<String> frames) {
        this.context = context;
        this.listFrame = frames;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated unattached, because RecyclerView adds it itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_frame, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final String frame = listFrame.get(position);
        // The bitmap is loaded into the view itself, so rebinding a recycled holder clears its
        // previous frame and cancels that frame's load, whose late result can't land here.
        Glide.with(context).load(Uri.parse("file:///android_asset/frame/" + frame)).asBitmap().into(holder.imFrame);

        // The listener gets the bare file name from the list, not the asset URI built above.
        holder.line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener, the tap is ignored.
                if (onItemClickedListener != null) {
                    onItemClickedListener.onItemClick(frame);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listFrame.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imFrame;
        LinearLayout line;
        public ViewHolder(View itemView) {
            super(itemView);
            imFrame = itemView.findViewById(R.id.imFrame);
            line = itemView.findViewById(R.id.line);
        }
    }

    /**
     * Sets the single listener; the public field can also be assigned directly.
     */
    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        this.onItemClickedListener = onItemClickedListener;
    }

    public interface OnItemClickedListener {
        public void onItemClick(String path);
    }
}
