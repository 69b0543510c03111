/*
 * Binds a list of ExchangeEntity records into item_activity_exchange_record rows. Each row shows a
 * name, a time, points, an optional countdown and a coloured state label, and rows in states 3 and
 * 4 also get a reason line that can be expanded and collapsed. onCreateViewHolder inflates a row
 * and hands it the item listener set at that moment, and onBindViewHolder fills the row and
 * installs tap handlers on the state label and the share tip. The state label's view tag holds
 * whether the reason is toggleable: null means taps do nothing, true means the next tap expands it
 * and false means the next tap collapses it. Showing the share tip and expanding a reason each log
 * an AnalyticsHelper event.
 */
package com.solnevo.money.duit.ui.point.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.rewards.ExchangeEntity
import app.util.AnalyticsHelper
import app.util.TimeFormatUtils
import com.solnevo.money.duit.R

class ExchangeAdapter(private val mActivity: Activity, dataList: List<ExchangeEntity>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val mInflater: LayoutInflater = LayoutInflater.from(mActivity)
    private val mDataList: List<ExchangeEntity>
    /**
     * Each ViewHolder copies this value when it is created, so a listener set after holders exist
     * does not reach those holders.
     */
    private var mItemClickListener: OnItemClickListener? = null
    /**
     * Read on every share-tip tap, so it can be set or replaced at any time.
     */
    private var mOnShareItemClickListener: OnShareItemClickListener? = null


    /**
     * Expands the reason only when the state label's tag is true: it shows txtReason, switches to
     * the up arrow (grey for state 3, red for state 4) and flips the tag to false.
     * onBindViewHolder sets the tag to true just before calling this, so every state-3 or state-4
     * row starts out expanded with the tag at false. A tag that is not a Boolean throws here, and
     * the exception is caught and printed.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    fun expandStateReason(holder: ViewHolder, entity: ExchangeEntity) {
        holder.txtState.let { txtState ->
            if (txtState.tag != null) {
                try {
                    val stateTag: Boolean? = txtState.tag as Boolean?
                    if (stateTag!!) {
                        holder.txtReason.visibility = View.VISIBLE
                        if (entity.state == 3) {
                            txtState.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                    mActivity.resources.getDrawable(R.drawable.arrow_up_grey), null)
                        } else if (entity.state == 4) {
                            txtState.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                mActivity.resources.getDrawable(R.drawable.arrow_up_red), null)
                        }
                        txtState.tag = !stateTag
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    override fun onBindViewHolder(rHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = rHolder as ViewHolder
        val entity: ExchangeEntity = mDataList[position]
        // Rows are recycled, so the tag and the end drawable are cleared first. Outside states 3
        // and 4 they stay cleared, which leaves the state label's tap handler with nothing to do.
        holder.txtState.tag = null
        holder.txtState.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        holder.txtName.text = entity.name
        holder.txtTime.text = entity.time
        // A point value of zero or less shows empty text. For example, point 0 gives "", while
        // point 50 gives the point_number string filled with 50.
        holder.txtPoint.text = if (entity.point <= 0) "" else mActivity.getString(R.string.point_number, entity.point)
        holder.txtState.text = entity.stateText
        // Hidden by default, then made visible again for states 3 and 4 by expandStateReason.
        holder.txtReason.visibility = View.GONE
        // A countdown of zero or less hides the view, so a recycled row never keeps an old
        // countdown.
        if (entity.countdown > 0L) {
            holder.tvCountdownTime.visibility = View.VISIBLE
            holder.tvCountdownTime.text = TimeFormatUtils.formatSecondsHms(entity.countdown)
        } else {
            holder.tvCountdownTime.visibility = View.GONE
        }
        // States 1 and 2 only set the colour and background. A state outside 1 to 4 sets neither,
        // so the row keeps the text colour and background from its previous binding.
        when (entity.state) {
            1 -> {
                holder.txtState.setTextColor(mActivity.resources.getColor(R.color.path_color_yellow))
                holder.txtState.setBackgroundResource(R.drawable.path_amount_yellow)

            }
            2 -> {
                holder.txtState.setTextColor(mActivity.resources.getColor(R.color.path_color_green))
                holder.txtState.setBackgroundResource(R.drawable.path_amount_green)
            }
            3 -> {
                holder.txtState.setTextColor(mActivity.resources.getColor(2131100610))
                holder.txtState.setBackgroundResource(R.drawable.path_amount_grey)
                holder.txtState.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    mActivity.resources.getDrawable(R.drawable.arrow_down_grey), null)
                // The following expandStateReason call uses this true tag at once: the reason
                // becomes visible, the arrow points up and the tag becomes false.
                holder.txtState.tag = true
                expandStateReason(holder, entity)
                // When reason is empty, txtReason is cleared.
                if (!TextUtils.isEmpty(entity.reason)) {
                    holder.txtReason.text = entity.reason
                } else {
                    holder.txtReason.text = ""
                }
            }
            4 -> {
                holder.txtState.setTextColor(mActivity.resources.getColor(2131100607))
                holder.txtState.setBackgroundResource(R.drawable.bg_state_4)
                holder.txtState.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    mActivity.resources.getDrawable(R.drawable.arrow_down_red), null)
                // Same sequence as state 3, but with the red arrows and the bg_state_4 background.
                holder.txtState.tag = true
                expandStateReason(holder, entity)
                if (!TextUtils.isEmpty(entity.reason)) {
                    holder.txtReason.text = entity.reason
                } else {
                    holder.txtReason.text = ""
                }
            }
        }

        // The share tip appears only for state 2 with shareStatus 1 and a non-null shareInfo. In
        // every other case it is hidden.
        if (entity.state == 2 && entity.shareStatus == 1 && entity.shareInfo != null) {
            holder.txtShareTip.visibility = View.VISIBLE
            // An empty tip leaves whatever text the layout or the row's previous binding put
            // there.
            if (entity.shareInfo.tip.isNotEmpty()) {
                holder.txtShareTip.text = entity.shareInfo.tip
            }
            // Logged on every bind of a qualifying row, so scrolling the same row back into view
            // logs the event again.
            val bdl = Bundle()
            bdl.putString("module", "points")
            bdl.putString("page", "withdrawlhistory")
            bdl.putString("action", "loadwithdrawlhistory")
            bdl.putString("event_type", "others")
            bdl.putString("page_info", entity.id.toString())
            AnalyticsHelper.getInstance().logEvent("withdrawl_sharebtn_show", bdl)
        } else {
            holder.txtShareTip.visibility = View.GONE
        }
        // Each tap flips the tag. With a true tag the tap expands the reason, shows the up arrow
        // and logs withdrawl_checkrejectreason. With a false tag it hides the reason and restores
        // the down arrow without logging. With a null tag it does nothing.
        holder.txtState.setOnClickListener { view ->
            if (view.tag != null) {
                try {
                    val stateTag: Boolean? = view.tag as Boolean?
                    if (stateTag!!) {
                        holder.txtReason.visibility = View.VISIBLE
                        if (entity.state == 3) {
                            holder.txtState.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                    mActivity.resources.getDrawable(R.drawable.arrow_up_grey), null)
                        } else if (entity.state == 4) {
                            holder.txtState.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                mActivity.resources.getDrawable(R.drawable.arrow_up_red), null)
                        }
                        view.tag = !stateTag
                        val bdl = Bundle()
                        bdl.putString("module", "points")
                        bdl.putString("page", "withdrawlhistory")
                        bdl.putString("action", "checkloadwithdrawlhistory")
                        bdl.putString("event_type", "click")
                        bdl.putString("page_info", entity.id.toString())
                        AnalyticsHelper.getInstance().logEvent("withdrawl_checkrejectreason", bdl)
                    } else {
                        holder.txtReason.visibility = View.GONE
                        if (entity.state == 3) {
                            holder.txtState.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                    mActivity.resources.getDrawable(R.drawable.arrow_down_grey), null)
                        } else if (entity.state == 4) {
                            holder.txtState.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                mActivity.resources.getDrawable(R.drawable.arrow_down_red), null)
                        }
                        view.tag = !stateTag
                    }
                } catch (e: Exception) {
                    val bdl = Bundle()
                    bdl.putString("module", "points")
                    bdl.putString("page", "withdrawlhistory")
                    bdl.putString("action", "checkloadwithdrawlhistory")
                    bdl.putString("event_type", "click")
                    bdl.putString("page_info", entity.id.toString())
                    AnalyticsHelper.getInstance().logEvent("withdrawl_checkrejectreason_error", bdl)
                }
            }
        }
        // Passes the position captured when the row was bound, whereas ViewHolder.onClick reads
        // layoutPosition at the moment of the tap.
        holder.txtShareTip.setOnClickListener {
            mOnShareItemClickListener?.onShareItemClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): RecyclerView.ViewHolder {
        val view = mInflater.inflate(R.layout.item_activity_exchange_record, parent, false)
        // The holder keeps the item listener set at this point. setOnItemClickListener must
        // therefore run before rows are created.
        return ViewHolder(view, mItemClickListener)
    }

    fun setOnItemClickListener(mItemClickListener: OnItemClickListener?) {
        this.mItemClickListener = mItemClickListener
    }

    fun setOnShareItemClickListener(mOnShareItemClickListener: OnShareItemClickListener?) {
        this.mOnShareItemClickListener = mOnShareItemClickListener
    }

    interface OnShareItemClickListener {
        fun onShareItemClick(position: Int)
    }

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int)
    }

    /**
     * Looks up the row's views once at creation and forwards a tap anywhere on the row to
     * itemClickListener with the current layoutPosition. A null listener makes such taps do
     * nothing.
     */
    inner class ViewHolder(itemView: View,
                           var itemClickListener: OnItemClickListener?)
        : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        lateinit var txtName: TextView
        lateinit var txtTime: TextView
        lateinit var txtState: TextView
        lateinit var txtReason: TextView
        lateinit var txtPoint: TextView
        lateinit var txtShareTip: TextView

        // 倒计时展示
        lateinit var tvCountdownTime: TextView

        override fun onClick(v: View) {
            itemClickListener?.onItemClick(v, layoutPosition)
        }

        init {
            txtName = itemView.findViewById(R.id.txt_name)
            txtTime = itemView.findViewById(R.id.txt_time)
            txtState = itemView.findViewById(R.id.txt_state)
            txtReason = itemView.findViewById(R.id.txt_reason)
            txtPoint = itemView.findViewById(R.id.txt_point)
            txtShareTip = itemView.findViewById(R.id.txt_share_tip)
            tvCountdownTime = itemView.findViewById(R.id.tv_countdown_time)
            itemView.setOnClickListener(this)
        }
    }

    init {
        // Stores the given list without a copy; getItemCount and onBindViewHolder read this same
        // list.
        mDataList = dataList
    }
}
