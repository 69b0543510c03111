/*
 * Renders task steps as RecyclerView rows, each with a step number or check mark, a "+points"
 * value, an icon, a selection indicator and a divider linking it to the previous step. The value
 * shown is the step's points when above zero, otherwise its default points. Two ints set by the
 * caller drive the look: dividers of steps whose index is at most mCurStep take one colour, and
 * the step whose index equals mCurShowStep shows the indicator. Both setters and the click
 * listener setter only store values, so they take effect when rows are next bound.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.entity.StepEntity;
import com.solnevo.money.duit.R;

import app.util.DimenUtil;

import java.util.List;

public class TaskStepAdapter extends RecyclerView.Adapter<TaskStepAdapter.StepViewHolder> {
    /**
     * May be null, in which case getItemCount reports zero and no row is bound.
     */
    private List<StepEntity> mStepDatas;
    private Context mContext;
    private int mCurStep;//不大于此步骤的连线显示为已完成颜色
    private int mCurShowStep;//显示选中指示器的步骤
    private OnItemClickListener onItemClickListener;

    public TaskStepAdapter(List<StepEntity> stepDatas, Context context) {
        this.mStepDatas = stepDatas;
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        if(mStepDatas == null) {
            return 0;
        }
        return mStepDatas.size();
    }

    /**
     * Compared against each step's getIndex(), not its adapter position; takes effect on the next
     * bind.
     */
    public void setCurShowStep(int step) {
        this.mCurShowStep = step;
    }

    public void setCurStep(int curStep) {
        this.mCurStep = curStep;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull StepViewHolder holder, @SuppressLint("RecyclerView") int position) {
        StepEntity stepData = mStepDatas.get(position);
        // Type 1 steps show the check mark instead of a number, always use 12sp value text and a
        // 5dp top margin, and hide vLine.
        if(stepData.getType() == 1) {
            holder.ivCheck.setVisibility(View.VISIBLE);
            holder.tvStepNumber.setVisibility(View.INVISIBLE);
            // For example, points 0 with default 10 gives "+10", while points 3 gives "+3".
            holder.tvValue.setText("+" + (stepData.getPoints() > 0 ? stepData.getPoints() :stepData.getDefaultPoints()));
            holder.tvValue.setTextSize(12);
            holder.tvValue.setTextColor(ContextCompat.getColor(mContext,2131100606));


            // The cast requires llContent's parent to give margin-capable params; every branch
            // writes its own top margin (5, 4 or 6 dp) because recycled holders keep the last
            // value set.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)holder.llContent.getLayoutParams();
            marginLayoutParams.topMargin = DimenUtil.dpToPx(5.0F);
            holder.llContent.setLayoutParams(marginLayoutParams);
            if(stepData.getPoints() > 0) {
                holder.ivStepIcon.setImageResource(2131231336);
            } else {
                holder.ivStepIcon.setImageResource(2131231334);
            }


            holder.vLine.setVisibility(View.GONE);
        } else {
            holder.ivCheck.setVisibility(View.GONE);
            holder.tvStepNumber.setVisibility(View.VISIBLE);
            // The label is the adapter position plus one, so the first row reads "1" whatever its
            // index.
            holder.tvStepNumber.setText(String.valueOf(position+1));
            holder.tvValue.setText("+" + (stepData.getPoints() > 0 ? stepData.getPoints() :stepData.getDefaultPoints()));
            // Mirrors the step's selection onto the number view so any state-dependent drawable on
            // it follows.
            holder.tvStepNumber.setSelected(stepData.isSelected());
            if(stepData.isSelected())//选中
            {
                holder.tvStepNumber.setTextColor(ContextCompat.getColor(mContext,2131099714));
                // The value colour depends on whether real points have been earned, i.e. points
                // above zero.
                holder.tvValue.setTextColor(ContextCompat.getColor(mContext,stepData.getPoints() > 0?2131099721:2131099817));
                holder.vLine.setVisibility(View.VISIBLE);
                holder.tvValue.setTextSize(14);

                if(stepData.getPoints() > 0) {
                    holder.ivStepIcon.setImageResource(2131231336);
                } else {
                    holder.ivStepIcon.setImageResource(2131231334);
                }

                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)holder.llContent.getLayoutParams();
                marginLayoutParams.topMargin = DimenUtil.dpToPx(4.0F);
                holder.llContent.setLayoutParams(marginLayoutParams);
            } else {
                // The mCurShowStep check below sets the final visibility of this indicator for
                // every row.
                holder.ivSelectedIndicator.setVisibility(View.GONE);
                holder.tvStepNumber.setTextColor(ContextCompat.getColor(mContext,2131099714));
                holder.tvValue.setTextColor(ContextCompat.getColor(mContext,R.color.mbridge_color_999999));
                holder.tvValue.setTextSize(12);
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)holder.llContent.getLayoutParams();
                marginLayoutParams.topMargin = DimenUtil.dpToPx(6.0F);
                holder.llContent.setLayoutParams(marginLayoutParams);
                holder.vLine.setVisibility(View.GONE);
                if(stepData.getPoints() > 0) {
                    holder.ivStepIcon.setImageResource(2131231348);
                } else {
                    holder.ivStepIcon.setImageResource(2131231321);
                }
            }
        }

        // Matches on the step's index, so this works even when indices do not follow positions.
        if(mCurShowStep == stepData.getIndex()) {
            holder.ivSelectedIndicator.setVisibility(View.VISIBLE);
        } else {
            holder.ivSelectedIndicator.setVisibility(View.GONE);
        }


        // The first row has no previous step to link to, so its divider is hidden.
        if(position==0) {
            holder.vDivider.setVisibility(View.GONE);
        }else {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)holder.vDivider.getLayoutParams();
            // Exactly two steps get a 190dp connector, and any other count gets 66dp.
            if(mStepDatas.size() == 2) {
                layoutParams.width = DimenUtil.dpToPx(190.0F);
            } else {
                layoutParams.width = DimenUtil.dpToPx(66.0F);
            }
            holder.vDivider.setLayoutParams(layoutParams);
            holder.vDivider.setVisibility(View.VISIBLE);
            // For example, with mCurStep 2, dividers of steps indexed 1 and 2 take the first
            // colour and step 3 takes the other.
            if(stepData.getIndex() <= mCurStep) {
                holder.vDivider.setBackgroundColor(mContext.getResources().getColor(2131099753));

            } else {
                holder.vDivider.setBackgroundColor(mContext.getResources().getColor(2131099752));

            }
        }
        // The handler reports the position this row was bound at.
        if(onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(v,position);
                }
            });
        }

    }

    @NonNull
    @Override
    public StepViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row layout params from the parent
        // while leaving attachment to RecyclerView.
        return new StepViewHolder(LayoutInflater.from(mContext).inflate(2131558620, parent, false));
    }

    /**
     * Looks up each child view once per inflated row for reuse across binds.
     */
    static class StepViewHolder extends RecyclerView.ViewHolder {
        ImageView ivSelectedIndicator,ivCheck, ivStepIcon;
        TextView tvStepNumber,tvValue;
        View vLine, vDivider;
        LinearLayout llContent;

        public StepViewHolder(@NonNull View itemView) {
            super(itemView);
            ivSelectedIndicator = itemView.findViewById(2131362415);
            ivCheck = itemView.findViewById(2131362414);
            tvStepNumber = itemView.findViewById(2131362433);
            vLine = itemView.findViewById(2131362432);
            tvValue = itemView.findViewById(2131362430);
            vDivider = itemView.findViewById(2131363388);
            ivStepIcon = itemView.findViewById(2131362431);
            llContent = itemView.findViewById(2131362110);
        }


    }

    /**
     * Receives the clicked row view and its bind-time adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
