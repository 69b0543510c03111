/*
 * Shows a task's progress as numbered badges from 1 to maxStep, with earlier steps disabled and
 * the current one selected; the task and token adapters create one per bound row.
 */
package com.solnevo.money.duit.ui.point.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solnevo.money.duit.R;

public class PointTaskStepAdapter extends RecyclerView.Adapter<PointTaskStepAdapter.StepViewHolder> {

    /**
     * 1-based index of the current step; 0 or less leaves no badge disabled or selected.
     */
    private final int mCurStep;

    private final int mTotalStep;

    public PointTaskStepAdapter(int curStep, int maxStep) {
        this.mCurStep = curStep;
        this.mTotalStep = maxStep;
    }

    @Override
    public int getItemCount() {
        return mTotalStep;
    }

    /**
     * Positions are 0-based: with curStep 3 and maxStep 5, badges 1 and 2 are disabled, 3 is
     * selected, and 4 and 5 are neither.
     */
    @Override
    public void onBindViewHolder(@NonNull StepViewHolder holder, int position) {
        // Finished steps are disabled, the current step is selected
        if (position < mCurStep - 1) {
            holder.label.setEnabled(false);
        } else {
            holder.label.setSelected(position == (mCurStep - 1));
        }
        // Labels count from 1 so they match the step numbering.
        holder.label.setText(String.valueOf(position + 1));
    }

    @NonNull
    @Override
    public StepViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StepViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_point_step, parent, false));
    }

    static class StepViewHolder extends RecyclerView.ViewHolder {
        TextView label;

        public StepViewHolder(@NonNull View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.ips_label);
        }
    }
}
