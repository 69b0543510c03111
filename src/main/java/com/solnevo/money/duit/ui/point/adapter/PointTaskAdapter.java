/*
 * Binds TaskItem entries into item_point_task rows, each showing the task name, a nested row of
 * numbered step badges, the creation time, a signed points value and an optional rejection reason.
 * Each bind builds a fresh PointTaskStepAdapter and layout manager for the nested list from the
 * item's step id and step count, so the inner list matches the item being bound. Clicks go from
 * TaskViewHolder.onClick to the listener that was set when the row was created.
 */
package com.solnevo.money.duit.ui.point.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solnevo.money.duit.R;

import java.util.List;

import app.rewards.TaskItem;

public class PointTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<TaskItem> mDataList;

    public PointTaskAdapter(Context context, List<TaskItem> data) {
        mContext = context;
        mDataList = data;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates TaskViewHolder.
        TaskViewHolder taskHolder = (TaskViewHolder) holder;
        TaskItem item = mDataList.get(position);
        taskHolder.title.setText(item.getName());
        // More than 10 steps wrap into a grid of 10 columns, so 15 steps give one row of 10 and
        // one of 5; 10 or fewer sit in a single horizontal row.
        if (item.getMaxStep() > 10) {
            taskHolder.stepList.setLayoutManager(new GridLayoutManager(mContext, 10));
        } else {
            taskHolder.stepList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        }
        // The step id serves as the 1-based current step and maxStep as the badge count;
        // PointTaskStepAdapter disables earlier badges and selects the current one.
        PointTaskStepAdapter adapter = new PointTaskStepAdapter(item.getStepId(), item.getMaxStep());
        taskHolder.stepList.setAdapter(adapter);
        taskHolder.createdAt.setText(item.getCreatedAt());
        // Positive points get an explicit plus sign, so 5 shows +5; zero prints as 0, and -3 shows
        // -3 because negatives already carry their minus sign.
        if (item.getPoints() > 0) {
            taskHolder.points.setText("+" + item.getPoints());
        } else {
            taskHolder.points.setText(String.valueOf(item.getPoints()));
        }
        // With a rejection reason, its container shows and the points turn 20sp orange; without
        // one, the points return to 16sp blue. Both branches set size and colour so a reused row
        // keeps no style from its last item.
        if (!TextUtils.isEmpty(item.getRejectReason())) {
            taskHolder.container.setVisibility(View.VISIBLE);
            taskHolder.rejectReason.setText(item.getRejectReason());
            taskHolder.points.setTextSize(20);
            taskHolder.points.setTextColor(mContext.getResources().getColor(R.color.orange_fe8d14));
        } else {
            taskHolder.points.setTextSize(16);
            taskHolder.points.setTextColor(mContext.getResources().getColor(R.color.blue_0f90ff));
            taskHolder.container.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_point_task, parent, false);
        // As in the invite list, the holder keeps the listener current at creation, so rows
        // created before setOnItemClickListener keep the old one.
        return new TaskViewHolder(view, mItemClickListener);
    }

    private static class TaskViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title;
        RecyclerView stepList;
        TextView createdAt;
        TextView points;
        LinearLayout container;
        TextView rejectReason;
        TaskItemClickListener itemClickListener;

        public TaskViewHolder(@NonNull View itemView, TaskItemClickListener clickListener) {
            super(itemView);
            title = itemView.findViewById(R.id.item_pt_title);
            stepList = itemView.findViewById(R.id.item_pt_task_steps);
            createdAt = itemView.findViewById(R.id.item_pt_task_created_at);
            points = itemView.findViewById(R.id.item_pt_points_statue);
            container = itemView.findViewById(R.id.item_pt_task_reject_container);
            rejectReason = itemView.findViewById(R.id.item_pt_task_reject_reasons);
            itemClickListener = clickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, getLayoutPosition());
            }
        }
    }

    public void setOnItemClickListener(TaskItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    private TaskItemClickListener mItemClickListener;

    /**
     * Protected, so only code in this package or a subclass can implement it.
     */
    protected interface TaskItemClickListener {
        void onItemClick(View view, int postion);
    }

}
