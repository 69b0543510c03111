/*
 * Lists the options of one betting entry and lets the user pick exactly one of them. The selection
 * is kept in each option's selected flag inside mOptionsList. A click sets the flag on the tapped
 * option, clears it on the others, caches the tapped option and redraws every row. The click is
 * then reported with mPosition, the entry's index in the outer list, rather than the option's own
 * index. getSelectedOption falls back to scanning the flags when no click has happened yet.
 */
package app.ellatia

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.solnevo.money.duit.R
import app.model.BettingEntity.BettingOption

class BettingOptionAdapter(
    private val mContext: Context,
    private val mOptionsList: List<BettingOption>,
    private val mPosition: Int
) : RecyclerView.Adapter<BettingOptionAdapter.ViewHolder?>() {
    private var mIBettingOptionsSelectCallback: OptionSelectCallback? = null
    /**
     * Set only by a click or by the first scan in getSelectedOption that finds a flag. After that
     * it is returned without rescanning.
     */
    private var mSelectedOption: BettingOption? = null

    interface OptionSelectCallback {
        fun onOptionSelected(position: Int, option: BettingOption)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvBettingOptionName: TextView
        val tvBettingOptionPoint: TextView

        init {
            tvBettingOptionName = itemView.findViewById(R.id.tv_betting_option_name)
            tvBettingOptionPoint = itemView.findViewById(R.id.tv_betting_option_point)
        }
    }

    override fun getItemCount(): Int {
        return mOptionsList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.item_betting_options, parent, false)
        return ViewHolder(view)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvBettingOptionName.text = mOptionsList[position].option
        holder.tvBettingOptionPoint.text = mOptionsList[position].odds.toString()
        // Selected rows use purple for both texts and unselected rows use two other colours.
        // itemView.isSelected mirrors the same flag.
        if (mOptionsList[position].selected) {
            holder.tvBettingOptionPoint.setTextColor(ContextCompat.getColor(mContext, R.color.purple))
            holder.tvBettingOptionName.setTextColor(ContextCompat.getColor(mContext, R.color.purple))
        } else {
            holder.tvBettingOptionPoint.setTextColor(ContextCompat.getColor(mContext, R.color.color_383838))
            holder.tvBettingOptionName.setTextColor(ContextCompat.getColor(mContext, R.color.color_888888))
        }
        holder.itemView.isSelected = mOptionsList[position].selected
        // The captured position stays correct because notifyDataSetChanged rebinds every row after
        // each click. Example: with options A, B, C and B selected, tapping C sets A and B to
        // false and C to true, caches C and reports (mPosition, C).
        holder.itemView.setOnClickListener {
            for (i in mOptionsList.indices) {
                if (i == position) {
                    mOptionsList[position].selected = true
                    mSelectedOption = mOptionsList[position]
                } else {
                    mOptionsList[i].selected = false
                }
            }
            notifyDataSetChanged()
            if (mIBettingOptionsSelectCallback != null) {
                mIBettingOptionsSelectCallback!!.onOptionSelected(mPosition, mOptionsList[position])
            }
        }
    }

    fun setIBettingOptionsSelectCallback(iBettingOptionsSelectCallback: OptionSelectCallback) {
        this.mIBettingOptionsSelectCallback = iBettingOptionsSelectCallback
    }

    fun getSelectedOption(): BettingOption? {
        if (mSelectedOption == null) {
            // Takes the first option flagged as selected. If none is flagged, null is returned and
            // the scan runs again on the next call.
            for (i in mOptionsList.indices) {
                if (mOptionsList[i].selected) {
                    mSelectedOption = mOptionsList[i]
                    break
                }
            }
        }
        return mSelectedOption
    }
}
