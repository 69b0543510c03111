/*
 * Lets DiffUtil match TaskEntity rows by id plus SDK placement id, and treats content as unchanged
 * when the toString forms match, without looking at promote data.
 */
package com.solnevo.money.duit.ui.task.mtab.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.solnevo.money.duit.ui.task.mtab.entity.TaskEntity;

public class S2SDiffItemCallback extends DiffUtil.ItemCallback<TaskEntity> {

    @Override
    public boolean areItemsTheSame(@NonNull TaskEntity oldItem, @NonNull TaskEntity newItem) {
        return oldItem.getId() == newItem.getId() && oldItem.getSdkPlacementId().equals(newItem.getSdkPlacementId());
    }

    @Override
    public boolean areContentsTheSame(@NonNull TaskEntity oldItem, @NonNull TaskEntity newItem) {
        // Any field that toString leaves out is ignored when deciding whether a row needs
        // rebinding.
        return oldItem.toString().equals(newItem.toString());
    }
}
