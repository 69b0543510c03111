/*
 * Renders one question's answer options as a list and tracks a 1-based selected option, where 0
 * means nothing chosen. Tapping a row stores the choice and passes it to the registered callback,
 * but the adapter does not redraw itself on tap, so the refresh must come from that callback.
 * Until a nonzero correct option arrives through setCorrectOption, every row is gray and only the
 * selected row is marked selected. Once both values are nonzero, the selected row turns green with
 * a right icon or red with a wrong icon.
 */
package com.solnevo.money.duit.ui.activity.mtab.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.solnevo.money.duit.R

class AnswerRewardAdapter(
    private val mContext: Context,
    private val mOptionsList: List<String>,
    selOption: Int
) : RecyclerView.Adapter<AnswerRewardAdapter.ViewHolder>() {

    private var mISelOptionCallback: OnOptionSelectedCallback? = null

    /**
     * 1-based index of the chosen option, 0 when none; it is seeded by the caller so that a
     * rebuilt adapter keeps an earlier choice.
     */
    private var mSelOption: Int = selOption

    /**
     * 1-based index of the right answer; 0 keeps the whole list in the neutral gray state.
     */
    private var mCorrectOption = 0

    val selOption: Int
        get() = mSelOption

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvAnswer: TextView = itemView.findViewById(R.id.tv_answer)
        val ivAnswerStatus: ImageView = itemView.findViewById(R.id.iv_answer_status)
    }

    /**
     * One flag per option recording which row was last tapped; init fills these with false, and
     * after that only the click listener changes them.
     */
    private var mOptionsSelList = ArrayList<Boolean>()

    init {
        for (i in mOptionsList.indices) {
            mOptionsSelList.add(false)
        }
    }

    interface OnOptionSelectedCallback {
        fun onOptionSelected(option: Int)
    }

    override fun getItemCount(): Int {
        return mOptionsList.size
    }

    /**
     * A nonzero value reveals right or wrong colouring on the next bind, and 0 hides it again.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setCorrectOption(correctOption: Int) {
        this.mCorrectOption = correctOption
        notifyDataSetChanged()
    }

    fun setSelOptionCallback(callback: OnOptionSelectedCallback) {
        this.mISelOptionCallback = callback
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvAnswer.text = mOptionsList[position]
        holder.itemView.isSelected = mOptionsSelList[position]

        // Neutral state: for example, mSelOption 2 with mCorrectOption 0 paints every row gray and
        // marks only position 1 as selected.
        if (mSelOption == 0 || mCorrectOption == 0) {
            holder.itemView.background = ContextCompat.getDrawable(mContext, R.drawable.shape_btn_bg_gray)
            if (mSelOption == position + 1) {
                holder.itemView.isSelected = true
            } else {
                holder.itemView.isSelected = false
            }
            holder.ivAnswerStatus.visibility = View.GONE
        } else { // An option is selected and the correct option is known
            // Show right or wrong icon
            holder.ivAnswerStatus.visibility = View.VISIBLE
            // For example, selected 3 and correct 3 paints position 2 green. Selected 2 and
            // correct 3 paints position 1 red and leaves every other row gray with no icon, so the
            // correct row is not highlighted after a wrong guess.
            if (mSelOption == mCorrectOption) { // Correct
                if (position == mSelOption - 1) {
                    // Correct Option, show right icon and set background to green
                    holder.ivAnswerStatus.setImageResource(R.drawable.icon_answer_right)
                    holder.itemView.background = ContextCompat.getDrawable(mContext, R.drawable.shape_btn_bg_green)
                    holder.tvAnswer.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                } else {
                    // Normal Option, show no icon and set background to gray
                    holder.itemView.background = ContextCompat.getDrawable(mContext, R.drawable.shape_btn_bg_gray)
                    holder.ivAnswerStatus.visibility = View.GONE
                    holder.tvAnswer.setTextColor(ContextCompat.getColor(mContext, R.color.text_body_bg_editor))
                }
            } else { // Wrong
                if (position == mSelOption - 1) {
                    // Wrong Option, show wrong icon and set background to red
                    holder.ivAnswerStatus.setImageResource(R.drawable.icon_answer_wrong)
                    holder.itemView.background = ContextCompat.getDrawable(mContext, R.drawable.shape_btn_bg_red)
                    holder.tvAnswer.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                } else {
                    // Normal Option, show no icon and set background to gray
                    holder.itemView.background = ContextCompat.getDrawable(mContext, R.drawable.shape_btn_bg_gray)
                    holder.itemView.isSelected = false
                    holder.ivAnswerStatus.visibility = View.GONE
                    holder.tvAnswer.setTextColor(ContextCompat.getColor(mContext, R.color.text_body_bg_editor))
                }
            }
        }

        // The listener captures this bind's position, converts it to a 1-based option number and
        // reports it; the visual update depends on the callback calling a notify method.
        holder.itemView.setOnClickListener {
            mSelOption = position + 1
            val currentSelectedOption = mSelOption
            for (i in mOptionsList.indices) {
                mOptionsSelList[i] = i == position
                mSelOption = currentSelectedOption
            }
            mISelOptionCallback?.onOptionSelected(mSelOption)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_answer_reward, parent, false)
        return ViewHolder(view)
    }
}
