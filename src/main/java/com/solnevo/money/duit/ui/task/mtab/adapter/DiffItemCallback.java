/*
 * Tells DiffUtil when two TaskEntity rows are the same task and when their shown content is
 * unchanged, comparing content through its string form.
 */
package com.solnevo.money.duit.ui.task.mtab.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.solnevo.money.duit.ui.task.mtab.entity.TaskEntity;

public class DiffItemCallback extends DiffUtil.ItemCallback<TaskEntity> {

    @Override
    public boolean areItemsTheSame(@NonNull TaskEntity oldItem, @NonNull TaskEntity newItem) {
        // Two rows are the same task when both the id and the SDK placement id are equal.
        return oldItem.getId() == newItem.getId() && oldItem.getSdkPlacementId().equals(newItem.getSdkPlacementId());
    }

    @Override
    public boolean areContentsTheSame(@NonNull TaskEntity oldItem, @NonNull TaskEntity newItem) {
        boolean baseEqual = oldItem.toString().equals(newItem.toString());
        // Promote data is compared only when both sides have it; if either side lacks it, the base
        // string alone decides.
        if (oldItem.getPromoteData() == null || newItem.getPromoteData() == null) {
            return baseEqual;
        }
        return baseEqual && oldItem.getPromoteData().toString().equals(newItem.getPromoteData().toString());
    }
}
