/*
 * Header for the task points leaderboard that inflates its own layout, shows the rules text and a
 * ticking hour, minute and second countdown, and forwards refresh and do-task taps to the
 * HeaderClickCallback given at construction. setData is the entry point. Each call replaces the
 * shown detail and restarts the countdown coroutine in the passed lifecycle scope. onDestroy stops
 * the countdown early.
 */
package app.taskpoint

import com.solnevo.money.duit.R

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleCoroutineScope
import app.leaderboard.LeaderboardDetail
import app.util.TimeFormatUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Task Points Leaderboard HeaderView
 */

@SuppressLint("ViewConstructor")
class TaskPointHeaderView(mContext: Context, private val mIHeaderClickCallback: HeaderClickCallback,private val lifecycleScope:LifecycleCoroutineScope) : ConstraintLayout(mContext) {
    // view
    private lateinit var mTvHeaderRules: TextView
    internal lateinit var mTvHeaderCountdownHour: TextView
    internal lateinit var mTvHeaderCountdownMinute: TextView
    internal lateinit var mTvHeaderCountdownSecond: TextView
    private lateinit var mIvHeaderRefresh: ImageView
    private lateinit var mIvHeaderNoData: ImageView
    private lateinit var mTvHeaderDoTask: TextView

    // data
    internal lateinit var mTaskPointLeaderboardEntity: LeaderboardDetail
    /**
     * Holds the one running countdown so that a later setData or onDestroy can cancel it before it
     * writes to the labels again.
     */
    private var mJob: Job? = null

    init {
        LayoutInflater.from(mContext).inflate(R.layout.task_points_leaderboard_header, this)
        mTvHeaderRules = findViewById(R.id.tv_header_rules)
        mTvHeaderCountdownHour = findViewById(R.id.tv_header_count_down_hour)
        mTvHeaderCountdownMinute = findViewById(R.id.tv_header_count_down_minute)
        mTvHeaderCountdownSecond = findViewById(R.id.tv_header_count_down_second)
        mIvHeaderRefresh = findViewById(R.id.iv_header_refresh)
        mIvHeaderNoData = findViewById(R.id.iv_header_no_data)
        mTvHeaderDoTask = findViewById(R.id.tv_header_do_task)

        mIvHeaderRefresh.setOnClickListener {
            mIHeaderClickCallback.onRefreshClick()
        }
        mTvHeaderDoTask.setOnClickListener {
            mIHeaderClickCallback.onDoTaskClick()
        }
    }


    /**
     * Click callback
     */
    interface HeaderClickCallback {
        fun onRefreshClick()

        fun onDoTaskClick()
    }

    /**
     * Cancels the running countdown
     */
    fun onDestroy(){
        mJob?.cancel()
        mJob = null
    }

    /**
     * Display header data
     */
    fun setData(taskPointLeaderboardEntity: LeaderboardDetail) {
        // The detail is kept for later reads; before the first call this lateinit field is unset
        // and reading it throws.
        this.mTaskPointLeaderboardEntity = taskPointLeaderboardEntity
        mTvHeaderRules.text = taskPointLeaderboardEntity.rules

        val countdownData = taskPointLeaderboardEntity.countdown
        // A countdown of zero or less leaves the labels untouched.
        if (countdownData > 0) {
            val timeRemaining = TimeFormatUtils.splitSeconds(countdownData)

            mTvHeaderCountdownHour.text = timeRemaining[0]
            mTvHeaderCountdownMinute.text = timeRemaining[1]
            mTvHeaderCountdownSecond.text = timeRemaining[2]

            // The old job is cancelled before the launch so that two loops never write the same
            // labels.
            mJob?.cancel()
            mJob = null
            mJob = lifecycleScope.launch {
                var mCountDownData = countdownData
                // Each value is shown before a one-second wait, so the loop ends after showing 0:
                // for a countdown of 3 it shows 3, 2, 1 and 0 about a second apart, then exits
                // when the value reaches -1. delay suspends instead of blocking, and cancelling
                // the job ends the loop at that point.
                while (mCountDownData > -1) {
                    val time = TimeFormatUtils.splitSeconds(mCountDownData)

                    mTvHeaderCountdownHour.text = time[0]
                    mTvHeaderCountdownMinute.text = time[1]
                    mTvHeaderCountdownSecond.text = time[2]
                    delay(1000)
                    mCountDownData -= 1
                }
            }
        }

    }
}
