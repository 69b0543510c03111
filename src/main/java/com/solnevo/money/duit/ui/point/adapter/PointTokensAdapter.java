/*
 * Binds ScratchCard entries into item_point_inc_scratch_card rows, each with a title, creation
 * time and signed token count. A card with a nonzero tag shows its note and a styled tag label in
 * place of the step badges, while a tag of 0 shows a nested PointTaskStepAdapter built from the
 * card's step and maxStep. When the card carries bet data, the category fixed at construction
 * decides whether the chosen option gets its own line or is folded into the odds line. The adapter
 * sets no click handling on its rows.
 */
package com.solnevo.money.duit.ui.point.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solnevo.money.duit.R;

import java.util.List;

import app.rewards.ScratchCard;

public class PointTokensAdapter extends RecyclerView.Adapter<PointTokensAdapter.PointTokensViewHolder> {

    private final Context mContext;
    private final List<ScratchCard> mDataList;
    /**
     * Set once in the constructor; only the value 2 changes how bet data is shown.
     */
    private int mCategory;

    public PointTokensAdapter(Context context, List<ScratchCard> data, int category) {
        this.mDataList = data;
        this.mContext = context;
        this.mCategory = category;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, and with no items onBindViewHolder is never called, so that
        // method needs no null check of its own.
        if (mDataList == null) return 0;
        return mDataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull PointTokensViewHolder holder, int position) {
        ScratchCard item = mDataList.get(position);
        holder.tvPointTokensTitle.setText(item.getName());
        holder.tvPointTokensCreateTime.setText(item.getCreatedAt());
        // Signed like task points: 5 shows +5, 0 shows 0, -3 shows -3.
        holder.tvPointTokensPoint.setText(item.getTokens() > 0 ? "+" + item.getTokens() : String.valueOf(item.getTokens()));
        // Every view switched in one branch is also set in the other, because rows are reused
        // across cards of both kinds.
        if (item.getTag() != 0) {
            holder.rvStep.setVisibility(View.GONE);
            holder.tvTokenDiscount.setVisibility(View.VISIBLE);
            holder.tvTokenDiscount.setText(item.getNote());
            if (!TextUtils.isEmpty(item.getTagName())) {
                holder.tvTokenTag.setVisibility(View.VISIBLE);
                holder.tvTokenTag.setText(item.getTagName());
                // Tag 1 is red and tag 3 orange; any other nonzero tag, 2 included, takes the
                // green membership style.
                switch (item.getTag()) {
                    case 1:
                        holder.tvTokenTag.setBackground(ContextCompat.getDrawable(mContext, R.drawable.point_btn_registration));
                        holder.tvTokenTag.setTextColor(mContext.getResources().getColor(R.color.red_ed2d28));
                        break;
                    case 3:
                        holder.tvTokenTag.setBackground(ContextCompat.getDrawable(mContext, R.drawable.point_btn_reactivation));
                        holder.tvTokenTag.setTextColor(mContext.getResources().getColor(R.color.orange_ff8524));
                        break;
                    default:
                        holder.tvTokenTag.setBackground(ContextCompat.getDrawable(mContext, R.drawable.point_btn_membership));
                        holder.tvTokenTag.setTextColor(mContext.getResources().getColor(R.color.green_17c16c));
                        break;
                }
            } else {
                holder.tvTokenTag.setVisibility(View.GONE);
            }
        } else {
            holder.rvStep.setVisibility(View.VISIBLE);
            holder.tvTokenDiscount.setVisibility(View.GONE);
            holder.tvTokenTag.setVisibility(View.GONE);
            // As for tasks, more than 10 steps wrap into a 10-column grid; 10 or fewer stay in one
            // horizontal row.
            if (item.getMaxStep() > 10) {
                holder.rvStep.setLayoutManager(new GridLayoutManager(mContext, 10));
            } else {
                holder.rvStep.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            }
            // The card's step is the 1-based current step passed to the badge adapter.
            PointTaskStepAdapter adapter = new PointTaskStepAdapter(item.getStep(), item.getMaxStep());
            holder.rvStep.setAdapter(adapter);
        }

        // Content and odds always show when bet data is present; all three bet views hide when it
        // is absent.
        if (item.getBetData() != null) {
            holder.tvPointTokenContent.setVisibility(View.VISIBLE);
            holder.tvPointTokenBettingOdds.setVisibility(View.VISIBLE);
            // Category 2 puts the chosen option on its own line and leaves only the odds on the
            // odds line; any other category hides the choice line and passes both option and odds
            // into point_token_content_odds_no_mine.
            if (mCategory == 2) {
                holder.tvPointTokenBettingChoice.setVisibility(View.VISIBLE);
                holder.tvPointTokenBettingChoice.setText(mContext.getString(R.string.point_token_content_mine, item.getBetData().getOption()));
                holder.tvPointTokenBettingOdds.setText(mContext.getString(R.string.point_token_content_odds, String.valueOf(item.getBetData().getOdds())));
            } else {
                holder.tvPointTokenBettingChoice.setVisibility(View.GONE);
                holder.tvPointTokenBettingOdds.setText(mContext.getString(R.string.point_token_content_odds_no_mine, String.valueOf(item.getBetData().getOption()), String.valueOf(item.getBetData().getOdds())));
            }
            holder.tvPointTokenContent.setText(item.getBetData().getContent());
        } else {
            holder.tvPointTokenContent.setVisibility(View.GONE);
            holder.tvPointTokenBettingChoice.setVisibility(View.GONE);
            holder.tvPointTokenBettingOdds.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public PointTokensViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PointTokensViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_point_inc_scratch_card, parent, false));
    }

    /**
     * Looks up each child view once, when a row is inflated.
     */
    public static class PointTokensViewHolder extends RecyclerView.ViewHolder {
        TextView tvPointTokensTitle;
        TextView tvPointTokensCreateTime;
        TextView tvPointTokensPoint;
        RecyclerView rvStep;
        TextView tvTokenTag;
        TextView tvTokenDiscount;
        TextView tvPointTokenContent;
        TextView tvPointTokenBettingChoice;
        TextView tvPointTokenBettingOdds;

        public PointTokensViewHolder(@NonNull View itemView) {
            super(itemView);
            tvPointTokensTitle = itemView.findViewById(R.id.item_pi_inc_title);
            tvPointTokensCreateTime = itemView.findViewById(R.id.item_pi_inc_created_at);
            tvPointTokensPoint = itemView.findViewById(R.id.item_pi_inc_points);
            // Shares its id with the step list in the task row layout.
            rvStep = itemView.findViewById(R.id.item_pt_task_steps);
            tvTokenTag = itemView.findViewById(R.id.item_pi_inc_tag);
            tvTokenDiscount = itemView.findViewById(R.id.item_pi_inc_discount);
            tvPointTokenContent = itemView.findViewById(R.id.item_pi_inc_content);
            tvPointTokenBettingChoice = itemView.findViewById(R.id.item_pi_inc_betting_choice);
            tvPointTokenBettingOdds = itemView.findViewById(R.id.item_pi_inc_betting_odds);
        }
    }
}
