/*
 * Shows betting events as collapsible cards, each with a grid of options, point and token inputs,
 * a countdown and a confirm button. onBindViewHolder sets up each card: it creates a
 * BettingOptionAdapter for the options, applies the open or closed state from the item, starts a
 * countdown coroutine for the card, and attaches text watchers. Each option pick or edit runs
 * setPointTokens. That method checks the entered amounts against the item's bounds and, once an
 * option is selected, shows the payout built by getBettingPointTokens and enables confirm.
 * openContent closes the card recorded in mLastOpenPosition when a different card opens, and
 * confirm sends the amounts, item id and option id to the registered BettingSubmitCallback.
 */
package com.solnevo.money.duit.ui.activity.mtab.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import com.solnevo.money.duit.R
import app.model.BettingEntity
import app.ellatia.BettingOptionAdapter
import app.util.AppLog
import app.util.FadeHelper
import app.util.TimeFormatUtils
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.ArrayList
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ActivityBettingAdapter(
    val mContext: Context,
    private val mBettingDataList: ArrayList<BettingEntity>,
    private val lifecycleScope: LifecycleCoroutineScope,
) : RecyclerView.Adapter<ActivityBettingAdapter.ViewHolder>() {
    /**
     * Index of the card last opened through openContent; -1 means none is recorded yet, and a
     * submit sets it back to -1.
     */
    private var mLastOpenPosition: Int = -1
    /**
     * Receives confirmed bets; while it is null, tapping confirm does nothing.
     */
    private var mIBettingSubmitCallback: BettingSubmitCallback? = null

    override fun getItemCount(): Int = mBettingDataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val viewRoot: View =
            LayoutInflater.from(mContext).inflate(R.layout.item_rv_activity_betting, parent, false)
        val holder = ViewHolder(viewRoot)
        // Starts unselected; onBindViewHolder then sets the real state from item.open.
        holder.llBettingHeader.isSelected = false
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mBettingDataList[position]
        val bettingOptions = item.options
        // A new option adapter is made on every bind and kept on the holder, so setPointTokens and
        // the confirm handler read the selection from the adapter that shows this item.
        val adapter = BettingOptionAdapter(mContext, bettingOptions, position)
        holder.optionsAdapter = adapter
        // Picking an option runs validation again, so the payout and the confirm state update
        // without any further typing.
        adapter.setIBettingOptionsSelectCallback(object : BettingOptionAdapter.OptionSelectCallback {
            override fun onOptionSelected(selectedPosition: Int, options: BettingEntity.BettingOption) {
                setPointTokens(holder, item)
            }
        })
        holder.rvOptions.adapter = adapter
        // Two-column grid that cannot scroll vertically, with nested scrolling off, so the option
        // rows move with the outer list.
        holder.rvOptions.layoutManager = BettingGridLayoutManager(mContext)
        holder.rvOptions.isNestedScrollingEnabled = false
        // Expansion is taken from item.open rather than left on the view, so a recycled holder
        // does not keep another item's open state.
        if (item.open) {
            holder.clBettingContent.visibility = View.VISIBLE
            holder.llBettingHeader.isSelected = true
            holder.tvBettingTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
        } else {
            holder.llBettingHeader.isSelected = false
            holder.clBettingContent.visibility = View.GONE
            holder.tvBettingTitle.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
        }
        // The last card gets the bordered background and no divider; every other card gets the
        // item colour and a bottom line.
        if (position == itemCount - 1) {
            holder.itemView.background =
                AppCompatResources.getDrawable(mContext, R.drawable.bg_border_white)
            holder.viewBottomLine.visibility = View.GONE
        } else {
            holder.itemView.background =
                AppCompatResources.getDrawable(mContext, R.color.bg_betting_item)
            holder.viewBottomLine.visibility = View.VISIBLE
        }
        // Seconds left on the countdown; the coroutine below writes each tick back into
        // item.countdown, so a later bind resumes from the last value reached.
        val duration: Long = item.countdown
        if (duration > 0) {
            holder.tvBettingCountdownTime.visibility = View.VISIBLE
        } else {
            holder.tvBettingCountdownTime.visibility = View.GONE
        }
        holder.tvBettingTitle.text = item.content
        holder.tvBettingEndTime.text = item.eventStartTime

        holder.tvBettingPointRange.text =
            mContext.getString(R.string.str_points_token_range, item.minPoint, item.maxPoint)

        // The point input and its range show only when both bounds are positive; a zero bound on
        // either side hides all three views.
        if (item.maxPoint > 0 && item.minPoint > 0) {
            holder.tvBettingPointRangeTitle.visibility = View.VISIBLE
            holder.tvBettingPointRange.visibility = View.VISIBLE
            holder.etBettingPoint.visibility = View.VISIBLE
            holder.tvBettingPointRange.text = mContext.getString(
                R.string.str_points_token_range, item.minPoint, item.maxPoint
            )
        }
        else {
            holder.tvBettingPointRangeTitle.visibility = View.GONE
            holder.tvBettingPointRange.visibility = View.GONE
            holder.etBettingPoint.visibility = View.GONE
        }

        // Token input follows the same rule: both token bounds must be positive for it to appear.
        if (item.maxToken > 0 && item.minToken > 0) {
            holder.tvBettingTokenRangeTitle.visibility = View.VISIBLE
            holder.tvBettingTokenRange.visibility = View.VISIBLE
            holder.etBettingToken.visibility = View.VISIBLE
            holder.tvBettingTokenRange.text = mContext.getString(
                R.string.str_points_token_range, item.minToken, item.maxToken
            )
        }
        else{
            holder.tvBettingTokenRangeTitle.visibility = View.GONE
            holder.tvBettingTokenRange.visibility = View.GONE
            holder.etBettingToken.visibility = View.GONE
        }


        // A recycled holder may still hold text in the point field, so confirm starts enabled only
        // if that value lies within the point bounds and an option is selected; the token field is
        // not checked here.
        if (holder.etBettingPoint.text.toString().isNotEmpty()) {
            val point = holder.etBettingPoint.text.toString().toInt()
            holder.tvBettingConfirm.isEnabled = point >= item.minPoint && point <= item.maxPoint &&
                holder.optionsAdapter?.getSelectedOption() != null
        } else
            holder.tvBettingConfirm.isEnabled = false

        // Stops the countdown left by the holder's previous item, so that two coroutines never
        // write the same label.
        if (holder.job != null && !holder.job!!.isCancelled) {
            holder.job!!.cancel()
        }
        if (duration > 0) {
            holder.job = lifecycleScope.launch {
                // Counts down to zero inclusive, one value per second: a countdown of 3 shows 3,
                // 2, 1 and 0 seconds, converted to milliseconds for formatDurationHms, and then
                // hides the label. The coroutine runs in lifecycleScope, so it ends with that
                // lifecycle.
                for (i in duration downTo 0) {
                    val timeFormat: String = TimeFormatUtils.formatDurationHms(i * 1000)
                    holder.tvBettingCountdownTime.setText(timeFormat)
                    item.countdown = i
                    delay(1000)
                }
                holder.tvBettingCountdownTime.visibility = View.GONE
            }
        }
        // Toggles item.open and fades the content in or out; any exception thrown here is printed
        // and ignored.
        holder.llBettingHeader.setOnClickListener {
            try {
                if (item.open) {
                    item.open = false
                    closeContent(holder, position)
                    holder.llBettingHeader.isSelected = false
                } else {
                    item.open = true
                    openContent(holder, position)
                    holder.llBettingHeader.isSelected = true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        AppLog.log("optionsAdapter: ${holder.optionsAdapter?.getSelectedOption()}")
        // The old watcher must be removed first; otherwise each rebind would add another watcher
        // that still validates against an earlier item.
        holder.pointWatcher?.let { holder.etBettingPoint.removeTextChangedListener(it) }
        val pointWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                setPointTokens(holder, item)
            }

            override fun afterTextChanged(s: Editable) {
            }
        }
        holder.etBettingPoint.addTextChangedListener(pointWatcher)
        holder.pointWatcher = pointWatcher
        holder.tokenWatcher?.let { holder.etBettingToken.removeTextChangedListener(it) }
        val tokenWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                setPointTokens(holder, item)
            }

            override fun afterTextChanged(s: Editable) {
            }
        }
        holder.etBettingToken.addTextChangedListener(tokenWatcher)
        holder.tokenWatcher = tokenWatcher
        // Reads both fields when tapped; confirm is enabled by setPointTokens and the bind checks
        // above.
        holder.tvBettingConfirm.setOnClickListener {

            val points: String = holder.etBettingPoint.text.toString().trim()
            val tokens: String = holder.etBettingToken.text.toString().trim()
            if (mIBettingSubmitCallback != null) {
                // An empty field is sent as 0.
                mIBettingSubmitCallback!!.onSubmit(
                    position,
                    if (TextUtils.isEmpty(points)) 0 else points.toInt(),
                    item.id, holder.optionsAdapter?.getSelectedOption()!!.optionId,
                    if (TextUtils.isEmpty(tokens)) 0 else tokens.toInt()
                )
                // Clears the open-card record and empties the point field; clearing the field
                // fires the point watcher, which recomputes the payout and confirm state.
                mLastOpenPosition = -1
                holder.etBettingPoint.setText(null)
            }
        }
    }

    /**
     * Sets the title back to normal weight and fades the content out through FadeHelper.
     */
    @SuppressLint("Recycle")
    fun closeContent(holder: ViewHolder, position: Int) {
        holder.tvBettingTitle.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
        FadeHelper.fadeOut(holder, holder.clBettingContent, true)
    }

    @SuppressLint("Recycle", "NotifyDataSetChanged")
    fun openContent(holder: ViewHolder, position: Int) {
        // The first card opened through this method is only recorded.
        if (mLastOpenPosition == -1) {
            //初始化值
            mLastOpenPosition = position
        }
        // Opening a different card marks the previous one closed and rebinds it with
        // notifyItemChanged; that bind hides its content and clears its header selection.
        if (mLastOpenPosition != position) {
            mBettingDataList[mLastOpenPosition].open = false
            notifyItemChanged(mLastOpenPosition)
            mLastOpenPosition = position
        }
        holder.tvBettingTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
        FadeHelper.fadeIn(holder, holder.clBettingContent, true)
        // Clearing the point field fires its watcher, so the payout and the confirm button reset
        // each time a card opens.
        holder.etBettingPoint.setText("")
    }

    /**
     * Caches the card's views; job, optionsAdapter and the two watchers belong to whichever item
     * is bound now and are replaced on every bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val llBettingHeader: LinearLayout = itemView.findViewById(R.id.ll_betting_header)
        val tvBettingTitle: TextView = itemView.findViewById(R.id.tv_betting_title)
        val clBettingContent: ConstraintLayout = itemView.findViewById(R.id.cl_betting_content)
        val tvBettingEndTime: TextView = itemView.findViewById(R.id.tv_betting_end_time)
        val rvOptions: RecyclerView = itemView.findViewById(R.id.rv_betting_content)
        val tvBettingPointRangeTitle: TextView = itemView.findViewById(R.id.tv_betting_point_range_title)
        val tvBettingPointRange: TextView = itemView.findViewById(R.id.tv_betting_point_range)
        val etBettingPoint: EditText = itemView.findViewById(R.id.et_betting_point)
        val tvBettingTokenRangeTitle: TextView = itemView.findViewById(R.id.tv_betting_token_range_title)
        val tvBettingTokenRange: TextView = itemView.findViewById(R.id.tv_betting_token_range)
        val etBettingToken: EditText = itemView.findViewById(R.id.et_betting_token)
        val tvBettingConfirm: TextView = itemView.findViewById(R.id.tv_betting_confirm)
        val tvBettingWinPoint: TextView = itemView.findViewById(R.id.tv_betting_win_point)
        val tvBettingCountdownTime: TextView = itemView.findViewById(R.id.tv_betting_countdown)
        val viewBottomLine: View = itemView.findViewById(R.id.view_bottom_line)
        /**
         * Countdown coroutine for the bound item; it is cancelled before a new one starts.
         */
        var job: Job? = null
        var optionsAdapter: BettingOptionAdapter? = null
        var pointWatcher: TextWatcher? = null
        var tokenWatcher: TextWatcher? = null

    }

    /**
     * Points and tokens arrive as 0 when their field was left empty.
     */
    interface BettingSubmitCallback {
        fun onSubmit(position: Int, points: Int, bettingId: Int, optionId: Int, tokens: Int)
    }

    fun setIBettingSubmitCallback(iBettingSubmitCallback: BettingSubmitCallback) {
        mIBettingSubmitCallback = iBettingSubmitCallback
    }

    /**
     * Multiplies each amount by the odds and rounds up to a whole number, then builds HTML that
     * lists only the nonzero amounts, each in its own font colour. If both amounts come out as 0,
     * the result is an empty string.
     */
    private fun getBettingPointTokens(point: Int, token: Long, odds: Double): String {
        val amountPoint: Int
        var amountToken: Long

        // BigDecimal.valueOf(odds) goes through the double's string form, so odds such as 1.55
        // multiply as written rather than as the nearest binary value.
        val amountPointStr: String = BigDecimal.valueOf(point.toLong()).multiply(BigDecimal.valueOf(odds))
            .setScale(0, RoundingMode.CEILING).toPlainString()

        // The exact product rounds up: 10 * 1.55 is 15.5, which becomes 16; 10 * 1.5 stays 15.
        amountPoint = amountPointStr.toInt()

        // Tokens round up the same way: 3 * 1.5 is 4.5, which becomes 5.
        val multiplyToken = BigDecimal.valueOf(token).multiply(BigDecimal.valueOf(odds))
            .setScale(0, RoundingMode.CEILING).toPlainString()
        amountToken = multiplyToken.toLong()

        val htmlTempPointsText = StringBuffer()
        // Both amounts positive give points, an ampersand and tokens; for example points 10,
        // tokens 0 and odds 1.5 fall to the next branch and give only "15 Points ".
        if (amountPoint > 0 && amountToken > 0) {
            htmlTempPointsText.append("<font color='#FFA922'>")
            htmlTempPointsText.append("$amountPoint Points ")
            htmlTempPointsText.append("</font>")
            htmlTempPointsText.append("<font color='#999999'>")
            htmlTempPointsText.append("& ")
            htmlTempPointsText.append("</font>")
            htmlTempPointsText.append("<font color='#3924DA'>")
            htmlTempPointsText.append("$amountToken Tokens")
            htmlTempPointsText.append("</font>")

        } else if (amountPoint > 0 && amountToken == 0L) {
            htmlTempPointsText.append("<font color='#FFA922'>")
            htmlTempPointsText.append("$amountPoint Points ")
            htmlTempPointsText.append("</font>")
        } else if (amountToken > 0 && amountPoint == 0) {
            htmlTempPointsText.append("<font color='#3924DA'>")
            htmlTempPointsText.append("$amountToken Tokens")
            htmlTempPointsText.append("</font>")
        } else
            htmlTempPointsText.append("")

        return htmlTempPointsText.toString()
    }

    /**
     * Sorts the input into four cases by which fields hold text. In each case, any filled field
     * must lie within the item's bounds for that kind, and an option must be selected. Only then
     * is the payout shown and confirm enabled; otherwise the payout is cleared and confirm is
     * disabled. For example, with point bounds of 10 to 100, entering 5 disables confirm. Entering
     * 20 with an option at odds 1.5 shows "30 Points" and enables it.
     */
    private fun setPointTokens(holder: ViewHolder, item: BettingEntity) {

        val point: String = holder.etBettingPoint.text.toString().trim()
        val token: String = holder.etBettingToken.text.toString().trim()

        if (TextUtils.isEmpty(point) && TextUtils.isEmpty(token)) {
            holder.tvBettingWinPoint.setText("")
            holder.tvBettingConfirm.isEnabled = false
        } else if (TextUtils.isEmpty(point) && !TextUtils.isEmpty(token)) {
            // Only tokens were entered, so they are parsed as a Long and the payout is computed
            // with 0 points.
            val tempToken = token.toLong()
            if (tempToken < item.minToken || tempToken > item.maxToken) {
                holder.tvBettingWinPoint.setText("")
                holder.tvBettingConfirm.isEnabled = false
            } else {
                val bettingOption = holder.optionsAdapter?.getSelectedOption()
                if (bettingOption == null) {
                    holder.tvBettingWinPoint.setText("")
                    holder.tvBettingConfirm.isEnabled = false
                } else {
                    holder.tvBettingWinPoint.setText(
                        Html.fromHtml(
                            getBettingPointTokens(
                                0, tempToken, bettingOption.odds
                            )
                        )
                    )
                    holder.tvBettingConfirm.isEnabled = true
                }
            }
        } else if (!TextUtils.isEmpty(point) && TextUtils.isEmpty(token)) {
            // Only points were entered, so the payout is computed with 0 tokens.
            val tempPoint1: Int = point.toInt()
            if (tempPoint1 < item.minPoint || tempPoint1 > item.maxPoint) {
                holder.tvBettingWinPoint.setText("")
                holder.tvBettingConfirm.isEnabled = false
            } else {
                val bettingOption1 = holder.optionsAdapter?.getSelectedOption()
                if (bettingOption1 == null) {
                    holder.tvBettingWinPoint.setText("")
                    holder.tvBettingConfirm.isEnabled = false
                } else {
                    holder.tvBettingWinPoint.setText(
                        Html.fromHtml(
                            getBettingPointTokens(
                                tempPoint1, 0L, bettingOption1.odds
                            )
                        )
                    )
                    holder.tvBettingConfirm.isEnabled = true
                }
            }
        } else {
            // Both fields are filled, so both values must be within their bounds before the option
            // check runs.
            val tempPoint2: Int = point.toInt()
            val tempToken1 = token.toLong()
            if (tempPoint2 < item.minPoint || tempPoint2 > item.maxPoint || tempToken1 < item.minToken || tempToken1 > item.maxToken) {
                holder.tvBettingWinPoint.setText("")
                holder.tvBettingConfirm.isEnabled = false
            } else {
                val bettingOption2 = holder.optionsAdapter?.getSelectedOption()
                if (bettingOption2 == null) {
                    holder.tvBettingWinPoint.setText("")
                    holder.tvBettingConfirm.isEnabled = false
                } else {
                    holder.tvBettingWinPoint.setText(
                        Html.fromHtml(
                            getBettingPointTokens(
                                tempPoint2, tempToken1, bettingOption2.odds
                            )
                        )
                    )
                    holder.tvBettingConfirm.isEnabled = true
                }
            }
        }
    }

}
