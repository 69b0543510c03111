/*
 * Binds a row of tab buttons from two parallel lists: labels, and a flag per position for whether
 * that tab is selected. Background, left drawable and end margin all depend on position, with
 * positions 0 and 2 styled apart from the others. A red dot marks position 2 until a stored
 * preference flag reads true. Taps only report the position to OnTabClickListener. The adapter
 * never changes mSelList itself, so the owner must update that list and refresh the rows.
 */
package com.solnevo.money.duit.ui.point.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.solnevo.money.duit.R;

import app.util.DimenUtil;
import app.util.PrefsHelper;

import java.util.List;

public class PointConsumeTabAdapter extends RecyclerView.Adapter<PointConsumeTabAdapter.TabViewHolder> {

    private Context mContext;
    private List<String> mTabList;
    /**
     * Read at the same index as mTabList, so it must hold at least as many entries as there are
     * tabs.
     */
    private List<Boolean> mSelList;
    private OnTabClickListener mIPointTabCallback;

    public interface OnTabClickListener {
        void onTabSelected(int position);
    }

    public PointConsumeTabAdapter(Context context, List<String> tabList, List<Boolean> selList) {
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
        // The Boolean is unboxed, so a null entry throws NullPointerException.
        holder.tabButton.setSelected(mSelList.get(position));
        if (mSelList.get(position)) {
            // Only positions 0 and 2 get the selected-button shape when selected; any other
            // selected tab gets shape_point_tab.
            if (position == 0 || position == 2) {
                holder.tabButton.setBackground(mContext.getDrawable(R.drawable.shape_point_selected_button));
            } else {
                holder.tabButton.setBackground(mContext.getDrawable(R.drawable.shape_point_tab));
            }
        } else {
            holder.tabButton.setBackground(mContext.getDrawable(R.drawable.shape_point_tab_un_selected_button));
        }
        // The preference is read on every bind, so the dot goes away only after the flag is stored
        // as true and position 2 is bound again.
        if (!PrefsHelper.getInstance(mContext).getBoolean("key_activity_point_red_point_is_show") && position == 2) {
            holder.redDot.setVisibility(View.VISIBLE);
        } else {
            holder.redDot.setVisibility(View.GONE);
        }
        // The cast requires the container's parent to be a RelativeLayout; any other parent type
        // throws ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)holder.container.getLayoutParams();
            // With four tabs, positions 0, 1 and 2 get a 10dp end margin and position 3 gets 0.
            // With three tabs, position 2 is last but still gets 10dp, because the 0-or-2 test is
            // checked before the last-position test.
            if (position == 0 || position == 2) {
                holder.tabButton.setCompoundDrawablesWithIntrinsicBounds(mContext.getDrawable(R.drawable.shape_point_tab_line), null, null,null);
                layoutParams.setMarginEnd(DimenUtil.dpToPx(10f));
            } else {
                holder.tabButton.setCompoundDrawablesWithIntrinsicBounds(mContext.getDrawable(R.drawable.shape_point_tab_line_left), null, null,null);
                if (position == mTabList.size() - 1) {
                    layoutParams.setMarginEnd(DimenUtil.dpToPx(0f));
                } else {
                    layoutParams.setMarginEnd(DimenUtil.dpToPx(10f));
                }
            }
        holder.container.setLayoutParams(layoutParams);
        // The lambda captures the position at bind time, so if rows shift without being rebound,
        // the reported index can be stale.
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
        ImageView redDot;
        ConstraintLayout container;

        public TabViewHolder(@NonNull View itemView) {
            super(itemView);
            tabButton = itemView.findViewById(R.id.tab_button);
            redDot= itemView.findViewById(R.id.iv_red_point);
            container = itemView.findViewById(R.id.point_tab_view);
        }
    }
}
