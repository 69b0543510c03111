/*
 * Draws a row of banner indicator dots, one for each Boolean in the supplied list. A dot uses the
 * selected drawable where its value is true and the normal drawable otherwise. The list is held by
 * reference, so the owner flips entries and notifies the adapter to move the highlight.
 */
package com.solnevo.money.duit.ui.task.mtab.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solnevo.money.duit.R;

import java.util.List;

public class BannerIndicatorAdapter extends RecyclerView.Adapter<BannerIndicatorAdapter.IndicatorViewHolder> {

    private List<Boolean> mSelectedList;

    public BannerIndicatorAdapter(List<Boolean> selectedList) {
        mSelectedList = selectedList;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero dots.
        return mSelectedList == null ? 0 : mSelectedList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull IndicatorViewHolder holder, int position) {
        // The entry is unboxed here, and true picks the highlighted drawable.
        if (mSelectedList.get(position)) {
            holder.indicatorView.setImageResource(R.drawable.banner_indicator_selected);
        } else {
            holder.indicatorView.setImageResource(R.drawable.banner_indicator_normal);
        }
    }

    @NonNull
    @Override
    public IndicatorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new IndicatorViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_indicator, parent, false));
    }


    static class IndicatorViewHolder extends RecyclerView.ViewHolder {
        ImageView indicatorView;

        public IndicatorViewHolder(@NonNull View itemView) {
            super(itemView);
            indicatorView = itemView.findViewById(R.id.iv_default_indicator);
        }
    }
}
