/*
 * Shows a list of Blend items as tinted swatches and lets the user move a single check among them,
 * marking each checked row with an edit icon. The adapter keeps the caller's list and changes the
 * check flags on its Blend objects, so the caller sees each selection in those same objects. A tap
 * updates the flags and lastPos, tells the listener which Blend number is now active (or 0 for
 * none), then asks the RecyclerView to rebind every row so the icons follow the flags.
 */
package com.galmerix.photodesign.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galmerix.photodesign.R;
import com.galmerix.photodesign.data.Blend;

import java.util.ArrayList;

public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.ViewHolder> {
    private Context context;
    /**
     * The constructor replaces this with the caller's list; the adapter reads that list and flips
     * the check flag on its elements.
     */
    ArrayList<Blend> listEffect = new ArrayList<>();
    public OnItemClickedListener onItemClickedListener;
    /**
     * Position of the row last checked by a tap, or -1 when none is; it is used to clear that
     * row's flag when another row is tapped.
     */
    private int lastPos = -1;

    public EffectAdapter(Context context, ArrayList<Blend> blends) {
        this.context = context;
        this.listEffect = blends;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the layout params of item_blend apply.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_blend, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        Blend blend = listEffect.get(position);
        // getNumber() selects one of eighteen tint colours; any value outside 1..18 sets no filter,
        // so a recycled holder keeps whatever tint it had before.
        switch (blend.getNumber()) {
            case 1:
                holder.imBlend.setColorFilter(context.getResources().getColor(R.color.mcolor1));
                break;
            case 2:
                holder.imBlend.setColorFilter(context.getResources().getColor(R.color.mcolor2));
                break;
            case 3:
                holder.imBlend.setColorFilter(context.getResources().getColor(R.color.mcolor3));
                break;
            case 4:
                holder.imBlend.setColorFilter(context.getResources().getColor(R.color.mcolor4));
                break;
            case 5:
                holder.imBlend.setColorFilter(context.getResources().getColor(R.color.mcolor5));
                break;
            case 6:
                holder.imBlend.setColorFilter(context.getResources().getColor(R.color.mcolor6));
                break;
            case 7:
                holder.imBlend.setColorFilter(context.getResources().getColor(R.color.mcolor7));
                break;
            case 8:
                holder.imBlend.setColorFilter(context.getResources().getColor(R.color.mcolor8));
                break;
            case 9:
                holder.imBlend.setColorFilter(context.getResources().getColor(R.color.mcolor9));
                break;
            case 10:
                holder.imBlend.setColorFilter(context.getResources().getColor(R.color.mcolor10));
                break;
            case 11:
                holder.imBlend.setColorFilter(context.getResources().getColor(R.color.mcolor11));
                break;
            case 12:
                holder.imBlend.setColorFilter(context.getResources().getColor(R.color.mcolor12));
                break;
            case 13:
                holder.imBlend.setColorFilter(context.getResources().getColor(R.color.mcolor13));
                break;
            case 14:
                holder.imBlend.setColorFilter(context.getResources().getColor(R.color.mcolor14));
                break;
            case 15:
                holder.imBlend.setColorFilter(context.getResources().getColor(R.color.mcolor15));
                break;
            case 16:
                holder.imBlend.setColorFilter(context.getResources().getColor(R.color.mcolor16));
                break;
            case 17:
                holder.imBlend.setColorFilter(context.getResources().getColor(R.color.mcolor17));
                break;
            case 18:
                holder.imBlend.setColorFilter(context.getResources().getColor(R.color.mcolor18));
                break;

        }
        // Both branches set visibility, since a recycled holder may still show the icon from the
        // row it displayed before.
        if (blend.isCheck()) {
            holder.imEdit.setVisibility(View.VISIBLE);
        } else {
            holder.imEdit.setVisibility(View.GONE);
        }

        // Each bind installs a fresh listener that captures this bind's position, blend and
        // holder, replacing the one left on the view by an earlier row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping a different item moves the check: the previous item is cleared first so
                // only one Blend stays checked, then the listener receives this item's number.
                if (position != lastPos) {
                    // On the first tap lastPos is -1 and there is nothing to clear.
                    if (lastPos != -1) {
                        listEffect.get(lastPos).setCheck(false);
                    }
                    blend.setCheck(true);
                    holder.imEdit.setVisibility(View.VISIBLE);
                    lastPos = position;
                    if (onItemClickedListener != null) {
                        onItemClickedListener.onItemClick(blend.getNumber());
                    }
                } else {
                    // The same row was tapped again, so the check toggles. Example: with nothing
                    // checked, tap row 2 holding number 7; lastPos becomes 2 and the listener gets
                    // 7. Tap row 2 again; it is checked, so the icon hides, lastPos returns to -1
                    // and the listener gets 0. The branch below runs when lastPos points here but
                    // the flag is off.
                    if (blend.isCheck()) {
                        holder.imEdit.setVisibility(View.GONE);
                        blend.setCheck(false);
                        lastPos = -1;
                        if (onItemClickedListener != null) {
                            onItemClickedListener.onItemClick(0);
                        }
                    } else {
                        holder.imEdit.setVisibility(View.VISIBLE);
                        blend.setCheck(true);
                        if (onItemClickedListener != null) {
                            onItemClickedListener.onItemClick(blend.getNumber());
                        }
                        lastPos = position;
                    }
                }
                // Rebinds all rows. The row cleared above had only its flag changed, not its view,
                // so this rebind is what hides that row's icon.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return listEffect.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imBlend, imEdit;

        public ViewHolder(View itemView) {
            super(itemView);
            imBlend = itemView.findViewById(R.id.imBlend);
            imEdit = itemView.findViewById(R.id.imEdit);
        }
    }

    /**
     * Only one listener is held and a later call replaces it; null stops the callbacks, because
     * every call site checks for null.
     */
    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        this.onItemClickedListener = onItemClickedListener;
    }

    /**
     * Receives a Blend number on selection, or 0 when the selection is cleared.
     */
    public interface OnItemClickedListener {
        public void onItemClick(int number);
    }
}
