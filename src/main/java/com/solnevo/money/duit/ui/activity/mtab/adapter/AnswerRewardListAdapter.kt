/*
 * Shows a list of quiz questions, each row holding its own nested option list, a rewarded-users
 * progress bar, an optional countdown and a confirm button. A row's choice is stored on the
 * QuizQuestion through AnswerOptionSelectHandler. Because every bind builds a fresh option adapter
 * seeded from getAnswerCount, that stored choice survives rebinding. Confirm taps go to the
 * registered OnAnswerConfirmCallback, and notifyAfterConfirmAnswer marks a row answered and
 * rebinds it with the correct answer revealed.
 */
package com.solnevo.money.duit.ui.activity.mtab.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solnevo.money.duit.R
import app.model.QuizQuestion
import app.util.TimeFormatUtils

class AnswerRewardListAdapter(
    private val mContext: Context,
    private var mAnswerRewardList: ArrayList<QuizQuestion>
) : RecyclerView.Adapter<AnswerRewardListAdapter.ViewHolder>() {

    private var mIConfirmAnswerCallback: OnAnswerConfirmCallback? = null

    interface OnAnswerConfirmCallback {
        fun onConfirmAnswer(questionId: Int, selOption: Int, pos: Int)

        fun onRewardReached(pos: Int)
    }

    /**
     * Marks the question answered and rebinds only that row, which disables confirm and passes
     * correctOption to the option list.
     */
    fun notifyAfterConfirmAnswer(pos: Int) {
        mAnswerRewardList[pos].answered = true
        notifyItemChanged(pos)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun notifyData(data: ArrayList<QuizQuestion>) {
        this.mAnswerRewardList = data
        notifyDataSetChanged()
    }

    fun setConfirmAnswerCallback(callback: OnAnswerConfirmCallback) {
        this.mIConfirmAnswerCallback = callback
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvQuestionTitle: TextView = itemView.findViewById(R.id.tv_question_title)
        val rvQuestion: RecyclerView = itemView.findViewById(R.id.rv_question)
        val pbRewardedUsers: ProgressBar = itemView.findViewById(R.id.pb_rewarded_users)
        val tvRewardedUsers: TextView = itemView.findViewById(R.id.tv_rewarded_users)
        val tvAnswerConfirm: TextView = itemView.findViewById(R.id.tv_answer_confirm)
        val tvAnswerCountdownTime: TextView = itemView.findViewById(R.id.tv_counter_time)
    }

    override fun getItemCount(): Int {
        return mAnswerRewardList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val question = mAnswerRewardList[position]
        holder.tvQuestionTitle.text = question.question
        // The bar spans 0 to rewardAmount with rewardCost as its progress, so 30 of 100 fills 30
        // percent; the label shows only the maximum.
        holder.pbRewardedUsers.max = question.rewardAmount
        holder.pbRewardedUsers.progress = question.rewardCost
        holder.tvRewardedUsers.text = question.rewardAmount.toString()
        holder.tvAnswerConfirm.text = mContext.getString(R.string.str_btn_confirm_with_amount, question.point)

        if (question.countdown > 0) {
            holder.tvAnswerCountdownTime.visibility = View.VISIBLE
            holder.tvAnswerCountdownTime.text = TimeFormatUtils.formatSecondsHms(question.countdown)
        } else {
            holder.tvAnswerCountdownTime.visibility = View.GONE
        }

        // This runs on every bind, so the callback can fire again each time a full row is rebound.
        if (question.rewardCost >= question.rewardAmount) {
            // The number of rewarded users has reached the maximum
            mIConfirmAnswerCallback?.onRewardReached(position)
        }

        val options = question.getOptions()

        val selOption = question.getAnswerCount()

        // A new option adapter is created on each bind, and its initial selection comes from the
        // question rather than from any earlier adapter.
        val answerRewardAdapter = AnswerRewardAdapter(mContext, options, selOption)
        val gridLayoutManager = LinearLayoutManager(mContext)
        holder.rvQuestion.setLayoutManager(gridLayoutManager)
        holder.rvQuestion.setAdapter(answerRewardAdapter)

        if (question.answered) {
            holder.tvAnswerConfirm.isEnabled = false
            answerRewardAdapter.setCorrectOption(question.correctOption)
        } else {
            answerRewardAdapter.setCorrectOption(0)
            // Unanswered rows enable confirm only after an option has been picked, that is, when
            // the answer count is above 0.
            holder.tvAnswerConfirm.isEnabled = question.getAnswerCount() > 0
        }

        answerRewardAdapter.setSelOptionCallback(AnswerOptionSelectHandler(holder, question, answerRewardAdapter))

        holder.tvAnswerConfirm.setOnClickListener {
            // Reads the live selection from the option adapter and does nothing while it is 0; the
            // position passed on is the one captured at bind time.
            if (mIConfirmAnswerCallback != null && answerRewardAdapter.selOption != 0) {
                mIConfirmAnswerCallback!!.onConfirmAnswer(question.id, answerRewardAdapter.selOption, position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_activity_answer, parent, false)
        return ViewHolder(view)
    }

}
