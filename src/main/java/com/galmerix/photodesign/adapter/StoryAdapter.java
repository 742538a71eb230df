/*
 * Lists Story entries with a name and an image and reports two gestures on each row: a tap passes
 * the story's name, and a long press passes its id and name. The two listeners are separate; each
 * is optional and can be replaced through a setter or its public field. Rows are built from the
 * caller's list, which the adapter keeps by reference.
 */
package com.galmerix.photodesign.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmerix.photodesign.R;
import com.galmerix.photodesign.data.Story;

import java.util.ArrayList;

public class StoryAdapter extends RecyclerView.Adapter<StoryAdapter.ViewHolder> {
    /**
     * The constructor overwrites this with the caller's list.
     */
    private ArrayList<Story> listStory = new ArrayList<>();
    private Context context;
    public OnItemClickedListener onItemClickedListener;
    public OnItemLongClickListener onItemLongClickListener;

    public StoryAdapter(Context context, ArrayList<Story> stories) {
        this.listStory = stories;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated unattached; RecyclerView adds it to the list itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_story, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Story story = listStory.get(position);
        holder.tvName.setText(story.getName());

        // Glide loads whatever getImage returns and shows the defaut drawable when that load
        // fails, so a failed request leaves a placeholder instead of an empty view.
        Glide.with(context).load(story.getImage()).error(R.drawable.defaut).into(holder.imStory);

        // The tap and the long press are both set on the same line container.
        holder.line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickedListener != null) {
                    onItemClickedListener.onItemClick(story.getName());
                }
            }
        });

        // The listener's boolean result is ignored and true is always returned, so the long press
        // is consumed and no click fires when the finger lifts.
        holder.line.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener != null) {
                    // Only the id and name reach the listener, not the Story itself.
                    onItemLongClickListener.onItemLongClick(story.getId(), story.getName());
                }
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return listStory.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView imStory;
        FrameLayout line;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvNameStory);
            imStory = itemView.findViewById(R.id.imStory);
            line = itemView.findViewById(R.id.line);
        }
    }

    /**
     * Each setter replaces the listener held before; null turns off that callback.
     */
    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        this.onItemClickedListener = onItemClickedListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public interface OnItemClickedListener {
        public void onItemClick(String name);
    }

    public interface OnItemLongClickListener {
        public boolean onItemLongClick(int id, String name);
    }
}
