/*
 * Shows a list of BetRecord rows in one of two layouts. The layout is chosen once per adapter by
 * the category given to the constructor, not per row. getItemViewType is not overridden, so every
 * row shares a view type. onCreateViewHolder picks the holder from mCategory, and onBindViewHolder
 * fills the fields according to the holder class it receives. Rows whose point origin is 10 show
 * extra bet lines built from getBetData(); all other rows hide those lines.
 */
package com.solnevo.money.duit.ui.point.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solnevo.money.duit.R;

import app.rewards.BetRecord;

import java.util.List;

public class PointActivityAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Public category codes; inside this class only the value 1 is tested, in onCreateViewHolder.
     */
    public static final int POINT_EXPERIENCE = 9;
    public static final int POINT_BET = 10;

    private LayoutInflater mInflater;
    /**
     * Held by reference; if the caller changes the list later, it must call the notify methods for
     * rows to update.
     */
    private List<BetRecord> mDataList;
    private int mCategory;
    private Context mContext;

    public PointActivityAdapter(Context context, int category, List<BetRecord> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mDataList = data;
        this.mCategory = category;
        this.mContext = context;
    }
    @Override
    public int getItemCount() {
        // The list must be non-null, since size() is called on it directly.
        return mDataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PointInfoViewHolder) {
            PointInfoViewHolder Viewholder = (PointInfoViewHolder) holder;
            BetRecord dataInfo = mDataList.get(position);
            Viewholder.tvPointTime.setText(dataInfo.getTitle());
            // Visibility is set in both branches because holders are recycled. Without the else
            // branch, a row reusing a holder from an origin-10 row would keep its bet text.
            if (dataInfo.getPointOrigin() == 10) {
                // Formats a string resource with two arguments: the bet point and the reward
                // amount, each turned into text with String.valueOf.
                Viewholder.tvPointActivityType.setText(mContext.getString(2131952313, String.valueOf(dataInfo.getBetData().getBetPoint()), String.valueOf(dataInfo.getBetData().getRewardAmount())));
                Viewholder.tvPointExplain.setText(dataInfo.getBetData().getContent());
                Viewholder.tvPointExplain.setVisibility(View.VISIBLE);
                Viewholder.tvPointActivityType.setVisibility(View.VISIBLE);
            } else {
                Viewholder.tvPointExplain.setVisibility(View.GONE);
                Viewholder.tvPointActivityType.setVisibility(View.GONE);
            }
            Viewholder.tvPointDate.setText(dataInfo.getCreateTime());
            // A plus sign is prefixed, so 5 points shows "+5"; a negative value would show as
            // "+-5".
            Viewholder.tvPointValue.setText("+" + dataInfo.getPoints());
         } else {
            PointBetViewHolder Viewholder = (PointBetViewHolder) holder;
            BetRecord dataInfo = mDataList.get(position);
            Viewholder.tvPointTime.setText(dataInfo.getTitle());
            if (dataInfo.getPointOrigin() == 10) {
                // This layout formats its string resource with only the reward amount.
                Viewholder.tvPointActivityType.setText(mContext.getString(2131952314, String.valueOf(dataInfo.getBetData().getRewardAmount())));
                Viewholder.tvPointExplain.setText(dataInfo.getBetData().getContent());
                // Adds a middle line that formats the bet_time string with the bet time.
                Viewholder.tvPointMiddleExplain.setText(mContext.getString(R.string.bet_time, dataInfo.getBetData().getBetTime()));
                Viewholder.tvPointExplain.setVisibility(View.VISIBLE);
                Viewholder.tvPointActivityType.setVisibility(View.VISIBLE);
                Viewholder.tvPointMiddleExplain.setVisibility(View.VISIBLE);
            } else {
                Viewholder.tvPointExplain.setVisibility(View.GONE);
                Viewholder.tvPointActivityType.setVisibility(View.GONE);
                Viewholder.tvPointMiddleExplain.setVisibility(View.GONE);
            }
            Viewholder.tvPointDate.setText(dataInfo.getCreateTime());
            // No prefix here, so 5 shows "5" and -5 shows "-5".
            Viewholder.tvPointValue.setText(String.valueOf(dataInfo.getPoints()));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        RecyclerView.ViewHolder holder;
        // Category 1 selects the activity layout and any other value selects the withdraw layout.
        // Because mCategory is fixed, all rows of one adapter use the same holder class.
        if (mCategory == 1) {
            itemView =  mInflater.inflate(R.layout.point_activity_item, parent, false);
            holder = new PointInfoViewHolder(itemView);
        } else {
            itemView =  mInflater.inflate(R.layout.point_activity_withdraw_item, parent, false);
            holder = new PointBetViewHolder(itemView);
        }
        return holder;
    }

    private static class PointInfoViewHolder extends RecyclerView.ViewHolder {


        TextView tvPointTime;
        TextView tvPointExplain;
        TextView tvPointDate;
        TextView tvPointValue;
        TextView tvPointActivityType;
        View vPointLine;

        public PointInfoViewHolder(@NonNull View itemView) {
            super(itemView);
            tvPointTime = itemView.findViewById(R.id.tv_point_time);
            tvPointExplain = itemView.findViewById(R.id.tv_point_explain);
            tvPointDate = itemView.findViewById(R.id.tv_point_date);
            tvPointValue = itemView.findViewById(R.id.tv_point_value);
            tvPointActivityType = itemView.findViewById(R.id.tv_point_activity_type);
            vPointLine = itemView.findViewById(R.id.v_point_line);
        }
    }

    private static class PointBetViewHolder extends RecyclerView.ViewHolder {

        TextView tvPointTime;
        TextView tvPointExplain;
        TextView tvPointMiddleExplain;
        TextView tvPointDate;
        TextView tvPointValue;
        TextView tvPointActivityType;
        View vPointLine;
        public PointBetViewHolder(@NonNull View itemView) {
            super(itemView);

            tvPointTime = itemView.findViewById(R.id.tv_point_time);
            tvPointExplain = itemView.findViewById(R.id.tv_point_explain);
            tvPointMiddleExplain = itemView.findViewById(R.id.tv_point_middle_explain);
            tvPointDate = itemView.findViewById(R.id.tv_point_date);
            tvPointValue = itemView.findViewById(R.id.tv_point_value);
            tvPointActivityType = itemView.findViewById(R.id.tv_point_activity_type);
            vPointLine = itemView.findViewById(R.id.v_point_line);
        }
    }

}
