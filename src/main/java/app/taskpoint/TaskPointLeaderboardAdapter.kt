/*
 * Renders a leaderboard as one header row at position 0 followed by ranked user rows, all backed
 * by a single submitted list. The header shows the rules text and a countdown that a coroutine in
 * the supplied lifecycle scope updates once per second. The shared mJob lets only one countdown
 * run at a time. notifyHeaderData cancels that job and rebinds the header so a fresh countdown
 * starts from the new value, and onDestroy cancels whatever job remains. Header clicks are
 * forwarded to RefreshDataCallback.
 */
package app.taskpoint

import com.solnevo.money.duit.R

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.leaderboard.LeaderboardDetail
import app.util.ImageLoader
import app.util.TimeFormatUtils
import com.google.android.material.imageview.ShapeableImageView
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * mTaskPointLeaderboardEntity supplies the header's rules, countdown start and current user rank,
 * and it is swapped out by notifyHeaderData.
 */
class TaskPointLeaderboardAdapter(
    private val mContext: Context,
    private var mTaskPointLeaderboardEntity: LeaderboardDetail,
    private val mIRefreshDataCallback: RefreshDataCallback,
    private val lifecycleScope: LifecycleCoroutineScope
) :
    ListAdapter<LeaderboardDetail.RankEntry, RecyclerView.ViewHolder>(TaskPointLeaderboardDiffItemCallback()) {

    companion object {
        private val HEADER_TYPE = 0
        private val ITEM_TYPE = 1
    }

    /**
     * Holds the running countdown. A non-null value means rebinding the header will not start
     * another one.
     */
    private var mJob: Job? = null

    /**
     * While a job exists, a rebind leaves it running, and it keeps writing to the holder it was
     * launched with.
     */
    private fun startCountdown(headerHolder: HeaderHolder) {
        if (mJob == null) {
            var countdown = mTaskPointLeaderboardEntity.countdown
            // Updates the header once per second until the countdown passes zero.
            mJob =
                lifecycleScope.launch {
                    // Using > -1 shows zero before stopping. For example, a start of 3 displays 3,
                    // 2, 1 and 0, which is four updates over about four seconds.
                    while (countdown > -1) {
                        // Indices 0, 1 and 2 of the result are taken as hour, minute and second
                        // text, so the result needs at least three elements.
                        TimeFormatUtils.splitSeconds(countdown)
                            .let {
                                headerHolder.tvHeaderCountdownHour.text = it[0]
                                headerHolder.tvHeaderCountdownMinute.text = it[1]
                                headerHolder.tvHeaderCountdownSecond.text = it[2]
                            }
                        delay(1000)
                        countdown--
                    }
                }
            mJob?.start()
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only position 0 is the header. Every other position is a rank row.
        return if (position == 0) HEADER_TYPE else ITEM_TYPE
    }

    fun notifyHeaderData(taskPointLeaderboardEntity: LeaderboardDetail) {
        mTaskPointLeaderboardEntity = taskPointLeaderboardEntity
        // The job is cleared as well as cancelled so that the rebind triggered below passes the
        // null check in startCountdown and launches a new countdown.
        if (mJob != null) {
            mJob?.cancel()
            mJob = null
        }
        notifyItemChanged(0)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderHolder) {
            holder.tvHeaderRules.text = mTaskPointLeaderboardEntity.rules
            startCountdown(holder)
            // itemCount is the size of the submitted list, whose first entry occupies the header
            // slot. A count of 1 therefore means no rank rows, so the empty-state image and the
            // do-task button are shown.
            if (itemCount == 1) {
                holder.ivHeaderNoData.visibility = View.VISIBLE
                holder.tvHeaderDoTask.visibility = View.VISIBLE
            } else {
                holder.ivHeaderNoData.visibility = View.GONE
                holder.tvHeaderDoTask.visibility = View.GONE
            }
        } else {
            // The position indexes the list directly, so rows display entries from index 1 onward.
            val item = getItem(position)
            val headUrl = item.avatar
            holder as ItemHolder
            ImageLoader.loadImage(mContext, headUrl, holder.ivRankHeadLogo)
            holder.tvRankUserName.text = item.userName
            holder.tvRankPoints.text = item.taskPoint.toString()
            // The row whose rank equals the current user's rank gets a distinct background. Every
            // other row resets to the default, because recycled views keep their old background
            // otherwise.
            if (item.rank == mTaskPointLeaderboardEntity.userRank.rank) {
                holder.itemView.setBackgroundResource(R.drawable.shape_ros_white_close)
            } else {
                holder.itemView.setBackgroundResource(R.drawable.shape_task_point_item)
            }
            if (item.rank <= 3) {
                holder.tvRankNum.visibility = View.GONE
                holder.ivRankMedal.visibility = View.VISIBLE
                // Ranks 1 and 2 are matched explicitly. The else branch covers 3 and any rank
                // below 1.
                when (item.rank) {
                    1 -> {
                        holder.ivRankMedal.setImageResource(R.drawable.app_icon_no1)
                    }
                    2 -> {
                        holder.ivRankMedal.setImageResource(R.drawable.app_icon_no2)
                    }
                    else -> {
                        holder.ivRankMedal.setImageResource(R.drawable.app_icon_no3)
                    }
                }
            } else {
                holder.tvRankNum.visibility = View.VISIBLE
                holder.tvRankNum.text = item.rank.toString()
                // INVISIBLE rather than GONE keeps the medal's space in the row layout.
                holder.ivRankMedal.visibility = View.INVISIBLE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == HEADER_TYPE) {
            holder =
                HeaderHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_task_point_leaderboard_header, parent, false),
                    mIRefreshDataCallback
                )
        } else {
            holder =
                ItemHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_task_point_leaderboard_normal, parent, false)
                )
        }
        return holder
    }

    class TaskPointLeaderboardDiffItemCallback : DiffUtil.ItemCallback<LeaderboardDetail.RankEntry>() {
        override fun areItemsTheSame(
            oldItem: LeaderboardDetail.RankEntry,
            newItem: LeaderboardDetail.RankEntry
        ): Boolean {
            // Identity is the user name, so two entries with the same name are treated as the same
            // row.
            return oldItem.userName == newItem.userName
        }

        override fun areContentsTheSame(
            oldItem: LeaderboardDetail.RankEntry,
            newItem: LeaderboardDetail.RankEntry
        ): Boolean {
            // Contents count as equal when the two toString outputs match.
            return oldItem.toString() == newItem.toString()
        }
    }

    /**
     * Both click handlers dereference callback with !!, so a null callback throws when either view
     * is clicked. The adapter always passes its own non-null callback.
     */
    class HeaderHolder(itemView: View, callback: RefreshDataCallback?) : RecyclerView.ViewHolder(itemView) {
        var tvHeaderRules: TextView = itemView.findViewById(R.id.tv_header_rules)
        var tvHeaderCountdownHour: TextView = itemView.findViewById(R.id.tv_header_count_down_hour)
        var tvHeaderCountdownMinute: TextView = itemView.findViewById(R.id.tv_header_count_down_minute)
        var tvHeaderCountdownSecond: TextView = itemView.findViewById(R.id.tv_header_count_down_second)
        var ivHeaderRefresh: ImageView = itemView.findViewById(R.id.iv_header_refresh)
        var ivHeaderNoData: ImageView = itemView.findViewById(R.id.iv_header_no_data)
        var tvHeaderDoTask: TextView = itemView.findViewById(R.id.tv_header_do_task)
        init {
            ivHeaderRefresh.setOnClickListener {
                callback!!.onRefreshClick()
            }
            tvHeaderDoTask.setOnClickListener {
                callback!!.onDoTaskClick()
            }
        }
    }

    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvRankUserName: TextView = itemView.findViewById(R.id.tv_rank_user_name)
        var tvRankPoints: TextView = itemView.findViewById(R.id.tv_rank_points)
        var tvRankNum: TextView = itemView.findViewById(R.id.tv_rank_num)
        var ivRankMedal: ImageView = itemView.findViewById(R.id.iv_rank_medal)
        var ivRankHeadLogo: ShapeableImageView = itemView.findViewById(R.id.iv_rank_head_logo)
    }

    /**
     * Call this when the owning screen is torn down so that no countdown keeps updating detached
     * views.
     */
    fun onDestroy() {
        if (mJob != null) {
            mJob?.cancel()
            mJob = null
        }
    }

    /**
     * Receives header clicks: the refresh icon and the do-task button.
     */
    interface RefreshDataCallback {
        fun onRefreshClick()

        fun onDoTaskClick()
    }

}
