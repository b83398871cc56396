/*
 * Supplies a RecyclerView with a fixed number of identical star rows. The count is set once at
 * construction, each holder inflates the same layout, and binding changes nothing, so every row
 * looks alike.
 */
package com.pelmebex.wakeupsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmebex.wakeupsdk.R;

public class StarAdapter extends RecyclerView.Adapter<StarAdapter.ViewHolder> {

    public final LayoutInflater inflater;
    /**
     * Set once in the constructor and returned unchanged by getItemCount, so the row count stays
     * fixed for this adapter's life.
     */
    public final int itemCount ;

    public StarAdapter(Context mContext, int starCount) {
        itemCount = starCount;
        inflater = (LayoutInflater) mContext.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.layout_star_item, null);
        return new ViewHolder(view);

    }

    /**
     * Nothing is bound per position, so rows never differ by index.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {

    }

    @Override
    public int getItemCount() {
        return itemCount;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

    }
}
