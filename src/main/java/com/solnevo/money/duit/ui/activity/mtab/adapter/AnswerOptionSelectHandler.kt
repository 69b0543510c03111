/*
 * When an option row is tapped, enables the question's confirm button, records the 1-based choice
 * on the question, and redraws the option list so its highlights follow.
 */
package com.solnevo.money.duit.ui.activity.mtab.adapter

import android.annotation.SuppressLint
import app.model.QuizQuestion

class AnswerOptionSelectHandler(
    private val holder: AnswerRewardListAdapter.ViewHolder,
    private val question: QuizQuestion,
    private val adapter: AnswerRewardAdapter
) : AnswerRewardAdapter.OnOptionSelectedCallback {

    @SuppressLint("NotifyDataSetChanged")
    override fun onOptionSelected(option: Int) {
        holder.tvAnswerConfirm.isEnabled = true
        question.setAnswerCount(option)
        adapter.notifyDataSetChanged()
    }

}
