/*
 * Shows image file names from the asset folder start as cards loaded through Glide; the rows have
 * no click handling.
 */
package com.galmerix.photodesign.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galmerix.photodesign.R;

import java.util.List;

public class ShopAdapter extends RecyclerView.Adapter<ShopAdapter.ViewHolder> {

    /**
     * Kept by reference, so the caller's list decides the item count and order.
     */
    private List<String> data;

    public ShopAdapter(List<String> data) {
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Glide takes the request context from the row view and loads the asset URL into the card
        // image, replacing whatever a recycled row showed.
        Glide.with(holder.itemView.getContext())
                .load("file:///android_asset/start/" + data.get(position))
                .into(holder.image);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }
    }
}
