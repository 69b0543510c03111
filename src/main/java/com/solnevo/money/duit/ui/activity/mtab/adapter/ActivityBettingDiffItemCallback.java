/*
 * Tells DiffUtil that betting rows with the same getId() are the same row, and rebinds such a row
 * only when its toString() output differs.
 */
package com.solnevo.money.duit.ui.activity.mtab.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import app.model.BettingEntity;

public class ActivityBettingDiffItemCallback extends DiffUtil.ItemCallback<BettingEntity> {
    @Override
    public boolean areItemsTheSame(@NonNull BettingEntity oldItem, @NonNull BettingEntity newItem) {
        return oldItem.getId() == newItem.getId();
    }

    @Override
    public boolean areContentsTheSame(@NonNull BettingEntity oldItem, @NonNull BettingEntity newItem) {
        // Any difference in the string form counts as changed content.
        return oldItem.toString().equals(newItem.toString());
    }
}
