/*
 * Binds a row of tab buttons from parallel label and selected-flag lists. The last tab is styled
 * differently from all the others. Background, left drawable and end margin depend only on whether
 * the position is the last one. Taps report the position to OnTabClickListener, and the owner must
 * update mSelList and refresh the rows for the selection to change.
 */
package com.solnevo.money.duit.ui.point.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.solnevo.money.duit.R;

import app.util.DimenUtil;

import java.util.List;

public class PointEarnTabAdapter extends RecyclerView.Adapter<PointEarnTabAdapter.TabViewHolder> {

    private Context mContext;
    private List<String> mTabList;
    /**
     * Must be at least as long as mTabList, since each position reads both lists; a null entry
     * fails when unboxed.
     */
    private List<Boolean> mSelList;
    private OnTabClickListener mIPointTabCallback;

    public interface OnTabClickListener {
        void onTabSelected(int position);
    }

    public PointEarnTabAdapter(Context context, List<String> tabList, List<Boolean> selList) {
        mContext = context;
        mTabList = tabList;
        mSelList = selList;
    }

    @Override
    public int getItemCount() {
        return mTabList.size();
    }

    public void setIPointTabCallback(OnTabClickListener iPointTabCallback) {
        mIPointTabCallback = iPointTabCallback;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onBindViewHolder(@NonNull TabViewHolder holder, int position) {
        holder.tabButton.setText(mTabList.get(position));
        holder.tabButton.setSelected(mSelList.get(position));
        if (mSelList.get(position)) {
            // With three tabs, a selected tab at position 0 or 1 gets the selected-button shape,
            // and a selected tab at position 2 gets shape_point_tab.
            if (position == mTabList.size() - 1) {
                holder.tabButton.setBackground(mContext.getDrawable(R.drawable.shape_point_tab));
            } else {
                holder.tabButton.setBackground(mContext.getDrawable(R.drawable.shape_point_selected_button));
            }
        } else {
            holder.tabButton.setBackground(mContext.getDrawable(R.drawable.shape_point_tab_un_selected_button));
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)holder.container.getLayoutParams();
        // The last tab gets the left-line drawable and no end margin. Every other tab gets the
        // line drawable and a 10dp end margin, so there is no trailing gap after the row.
        if (position == mTabList.size() - 1) {
            holder.tabButton.setCompoundDrawablesWithIntrinsicBounds(mContext.getDrawable(R.drawable.shape_point_tab_line_left), null, null,null);
            layoutParams.setMarginEnd(0);
        } else {
            holder.tabButton.setCompoundDrawablesWithIntrinsicBounds(mContext.getDrawable(R.drawable.shape_point_tab_line), null, null,null);
            layoutParams.setMarginEnd(DimenUtil.dpToPx(10f));
        }
        // The params are assigned back to the container so the changed margin takes effect on a
        // recycled view.
        holder.container.setLayoutParams(layoutParams);
        // The listener captures the position at bind time, so the index reported after an
        // unrebound insert or removal can be stale.
        holder.tabButton.setOnClickListener(v -> {
            if (mIPointTabCallback != null) {
                mIPointTabCallback.onTabSelected(position);
            }
        });
    }

    @NonNull
    @Override
    public TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TabViewHolder(LayoutInflater.from(mContext).inflate(R.layout.point_title_header_item, parent, false));
    }

    static class TabViewHolder extends RecyclerView.ViewHolder {
        Button tabButton;
        ConstraintLayout container;

        public TabViewHolder(@NonNull View itemView) {
            super(itemView);
            tabButton = itemView.findViewById(R.id.tab_button);
            container = itemView.findViewById(R.id.point_tab_view);
        }
    }
}
