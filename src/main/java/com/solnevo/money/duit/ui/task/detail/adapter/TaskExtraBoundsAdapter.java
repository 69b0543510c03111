/*
 * Binds a list of extra bonus entries into RecyclerView rows, each showing a status icon, a title,
 * a right-hand icon, a "+value" text and a divider. Two facts pick every visual choice: whether
 * getPositiveValue() is above zero and whether getType() equals 1. The constructor keeps the
 * caller's list, and getItemCount and onBindViewHolder read it directly. The listener given to the
 * setter is only read during binding, and only rows whose type is not 1 become clickable.
 * onCreateViewHolder inflates each row once, and ExtraBoundsViewHolder keeps its child views for
 * every later bind.
 */
package com.solnevo.money.duit.ui.task.detail.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.model.TaskDetailResult.ExtraBonusEntity;

import java.util.List;

public class TaskExtraBoundsAdapter extends RecyclerView.Adapter<TaskExtraBoundsAdapter.ExtraBoundsViewHolder> {
    private Context mContext;
    /**
     * Stored as passed; a null list makes getItemCount throw, so callers must supply a list, even
     * an empty one.
     */
    private List<ExtraBonusEntity> mExtraBonusList;
    private OnUndoneItemClickListener mIOnUndoneItemClickListener;

    /**
     * Only stored; rows already on screen keep their old click state until they are bound again.
     */
    public void setOnUnDoneItemClickListener(OnUndoneItemClickListener onUnDoneItemClickListener) {
        this.mIOnUndoneItemClickListener = onUnDoneItemClickListener;
    }

    public TaskExtraBoundsAdapter(Context context, List<ExtraBonusEntity> extraBonus) {
        this.mContext = context;
        this.mExtraBonusList = extraBonus;

    }

    @Override
    public int getItemCount() {
        return mExtraBonusList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ExtraBoundsViewHolder holder, @SuppressLint("RecyclerView") int position) {
        ExtraBonusEntity extraBonus = mExtraBonusList.get(position);
        // Four cases arise. For example, positive value 5 with type 1 shows "+5" in the positive
        // text view; positive value 0 with type 2 shows "+" followed by the negative value in the
        // negative text view with its own icon and background.
        if(extraBonus.getPositiveValue() > 0) {
            if(extraBonus.getType() == 1) {
                holder.ivIconRight.setImageResource(2131231334);
                // Each branch sets the visibility of both value views because holders are
                // recycled, and a row bound earlier for the other case would otherwise keep the
                // wrong view shown.
                holder.tvNegativeValue.setVisibility(View.GONE);
                holder.tvPositiveValue.setVisibility(View.VISIBLE);
                holder.tvPositiveValue.setText("+"+extraBonus.getPositiveValue());
                holder.tvPositiveValue.setTextColor(ContextCompat.getColor(mContext,2131099753));
                holder.llContainer.setBackgroundResource(2131100585);

            } else {
                holder.ivIconRight.setImageResource(2131231320);
                holder.tvNegativeValue.setVisibility(View.VISIBLE);
                holder.tvNegativeValue.setText("+"+extraBonus.getPositiveValue());
                holder.tvPositiveValue.setVisibility(View.GONE);
                holder.llContainer.setBackgroundResource(2131231062);
            }
        } else {
            if(extraBonus.getType() == 1) {
                holder.ivIconRight.setImageResource(2131231336);
                holder.tvNegativeValue.setVisibility(View.GONE);
                holder.tvPositiveValue.setVisibility(View.VISIBLE);
                holder.tvPositiveValue.setText("+"+extraBonus.getNegativeValue());
                holder.tvPositiveValue.setTextColor(ContextCompat.getColor(mContext,2131099721));
                holder.llContainer.setBackgroundResource(2131100585);

            } else {
                holder.ivIconRight.setImageResource(2131231347);
                holder.tvNegativeValue.setVisibility(View.VISIBLE);
                holder.tvNegativeValue.setText("+"+extraBonus.getNegativeValue());
                holder.tvPositiveValue.setVisibility(View.GONE);
                holder.llContainer.setBackgroundResource(2131230993);

            }
        }

        // The status icon and title colour depend only on type, apart from the value branch above.
        if(extraBonus.getType() == 1) {
            holder.ivStatusIcon.setImageResource(2131231279);
            holder.tvTitle.setTextColor(ContextCompat.getColor(mContext,2131099748));

        } else {
            holder.ivStatusIcon.setImageResource(2131231280);
            holder.tvTitle.setTextColor(ContextCompat.getColor(mContext,2131099821));

        }
        holder.tvTitle.setText(extraBonus.getTitle());
        // Hides the divider under the final row only, e.g. with 3 entries the row at position 2.
        if(position == mExtraBonusList.size() -1) {
            holder.vDivider.setVisibility(View.GONE);
        } else {
            holder.vDivider.setVisibility(View.VISIBLE);
        }

        // The else branch clears the handler and clickability because a recycled container may
        // still carry a handler from an earlier undone row.
        if(extraBonus.getType() !=1 && mIOnUndoneItemClickListener!=null) {
            holder.llContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the position this row was bound at.
                    mIOnUndoneItemClickListener.onUndoneItemClick(position);
                }
            });
        } else {
            holder.llContainer.setOnClickListener(null);
            holder.llContainer.setClickable(false);
        }


    }

    @NonNull
    @Override
    public ExtraBoundsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row layout params from the parent
        // while leaving attachment to RecyclerView.
        return new ExtraBoundsViewHolder(LayoutInflater.from(mContext).inflate(2131558593, parent, false));
    }

    //未完成的额外奖励项点击回调
    public interface OnUndoneItemClickListener{
        /**
         * Receives the adapter position of the tapped entry whose type is not 1.
         */
        void onUndoneItemClick(int position);
    }

    /**
     * Looks up the child views once per inflated row, so binding does no repeated findViewById
     * calls.
     */
    static class ExtraBoundsViewHolder extends RecyclerView.ViewHolder{
        ImageView ivStatusIcon, ivIconRight;
        TextView tvTitle, tvPositiveValue, tvNegativeValue;
        View vDivider;
        LinearLayout llContainer;

        public ExtraBoundsViewHolder(@NonNull View itemView) {
            super(itemView);
            ivStatusIcon = itemView.findViewById(2131362468);
            tvTitle = itemView.findViewById(2131363230);
            tvPositiveValue = itemView.findViewById(2131363231);
            ivIconRight = itemView.findViewById(2131362496);
            vDivider = itemView.findViewById(2131363388);
            tvNegativeValue = itemView.findViewById(2131363293);
            llContainer = itemView.findViewById(2131362561);
        }
    }
}
