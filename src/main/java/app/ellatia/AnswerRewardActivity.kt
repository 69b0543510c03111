/*
 * Shows a pull-to-refresh list of quiz questions and removes each question once it is answered or
 * its reward is claimed. init asks the presenter for the list and the float banner, and the
 * presenter answers through the AnswerRewardView overrides, including their Err and Exception
 * variants. When the list arrives, an adapter is built over the shared mAnswerRewardList, its
 * answer callback is wired to the presenter, and a per-second countdown loop starts. The adapter,
 * the countdown job and every removal path all mutate that one list in place, and the finishing
 * paths return RESULT_OK to the caller.
 */
package app.ellatia

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.model.FloatBannerWrapper
import app.model.QuizQuestion
import app.presenter.AnswerRewardApi
import app.presenter.AnswerRewardPresenter
import app.util.ImageLoader
import app.util2.OpenAppUtils
import com.solnevo.money.duit.R
import com.solnevo.money.duit.ui.activity.mtab.adapter.AnswerRewardListAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AnswerRewardActivity : BaseActivity(), AnswerRewardView {

    private lateinit var mRvAnswerReward: RecyclerView
    private lateinit var mRefreshLayout: SmartRefreshLayout

    /**
     * Holds the ticking loop from startCountDown; it is cancelled on every restart and in
     * onDestroy so that only one loop decrements countdowns.
     */
    private var mCountDownTimeJob: Job? = null
    /**
     * The adapter is given this same instance, so in-place removals and countdown changes are what
     * the adapter shows.
     */
    private var mAnswerRewardList = ArrayList<QuizQuestion>()
    private var mAdapter: AnswerRewardListAdapter? = null
    /**
     * The presenter gets this activity as its view, and results come back through the override
     * callbacks below.
     */
    private var mPresenter: AnswerRewardApi = AnswerRewardPresenter(this)
    private var mFloatBanner: FloatBannerWrapper? = null
    private lateinit var mllBack: LinearLayout
    private lateinit var mIvFloatBanner: ImageView

    private var showNativeAd = false
    private var isInitNativeAd = false
    private lateinit var mNativeCardView: CardView
    /**
     * Holds the delayed removal started by answerQuestion; only one is pending at a time.
     */
    private var job: Job? = null

    private val className = AnswerRewardActivity::class.java.name


    /**
     * Called after the presenter reports a successful answer. The question object is captured now
     * and looked up again after the delay, so if other rows were removed meanwhile the row at its
     * new index is removed; if it is no longer in the list (index -1), nothing is removed.
     */
    override fun answerQuestion(position: Int) {
        dismissLoadingDialog()
        mAdapter?.notifyAfterConfirmAnswer(position)
        val answered = mAnswerRewardList.getOrNull(position)
        // Starting a new delayed removal drops any previous job that is still waiting.
        job?.cancel()
        job = null

        job = lifecycleScope.launch {
            // Three one-second delays, so the answered row stays visible for about 3 seconds.
            var time = 3
            while (time > 0) {
                delay(1000L)
                time--
            }
            // If the answered question is the only one left, the activity returns RESULT_OK
            // instead of emptying the list.
            if (mAnswerRewardList.size == 1) {
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                val index = mAnswerRewardList.indexOf(answered)
                if (index >= 0) {
                    // The removal is announced at the answered question's current index before the
                    // list shrinks, then the whole list is pushed to the adapter.
                    mAdapter?.notifyItemRemoved(index)
                    mAnswerRewardList.removeAt(index)
                    mAdapter?.notifyData(mAnswerRewardList)
                }
            }
        }

        job?.start()
    }

    /**
     * Only code -7020 is handled. The size check skips removal on an empty list, and the removal
     * uses the position that was passed when the answer was sent.
     */
    override fun answerQuestionErr(code: Int, position: Int) {
        dismissLoadingDialog()
        when (code) {
            -7020 -> {
                showToastDialog(R.string.quiz_tips_reached_daily_ad_limit)

                if (mAnswerRewardList.size > 0) {
                    mAdapter?.notifyItemRemoved(position)
                    mAnswerRewardList.removeAt(position)
                    mAdapter?.notifyData(mAnswerRewardList)
                }
            }
        }
    }

    /**
     * Exceptions only close the loading dialog, and the list is left unchanged.
     */
    override fun answerQuestionException(errMsg: String, e: Throwable) {
        dismissLoadingDialog()
    }

    override fun findView() {
        mRefreshLayout = findViewById(R.id.refreshLayout)
        mNativeCardView = findViewById(R.id.cv_ad)
        mRvAnswerReward = findViewById(R.id.rv_answer_reward)
        mllBack = findViewById(R.id.llayout_back)
        mIvFloatBanner = findViewById(R.id.iv_float_banner)
    }

    /**
     * The icon is shown only when floatIcon is non-empty and is then loaded with the RGB565
     * loader; otherwise it is hidden.
     */
    override fun getActivityFloatBanner(activityFloatBannerEntity: FloatBannerWrapper) {
        mFloatBanner = activityFloatBannerEntity
        if (!TextUtils.isEmpty(mFloatBanner!!.floatBanner?.floatIcon)) {
            mIvFloatBanner.visibility = View.VISIBLE
            ImageLoader.loadImageRgb565(
                this@AnswerRewardActivity,
                mFloatBanner!!.floatBanner.floatIcon,
                mIvFloatBanner
            )
        } else {
            mIvFloatBanner.visibility = View.GONE
        }
    }

    /**
     * Both failure paths hide the banner icon, so no stale icon stays clickable.
     */
    override fun getActivityFloatBannerErr(code: Int) {
        mIvFloatBanner.visibility = View.GONE
    }

    override fun getActivityFloatBannerException(errMsg: String, e: Throwable) {
        mIvFloatBanner.visibility = View.GONE
    }

    /**
     * The isDestroyed guard skips all UI work if the result arrives after the activity is gone.
     * Every load, including a refresh, refills the same list, builds a new adapter and restarts
     * the countdown.
     */
    override fun getAnswerRewardList(answerRewardEntityList: ArrayList<QuizQuestion>) {
        if (!isDestroyed) {
            dismissLoadingDialog()
            mRefreshLayout.finishRefresh()
            mAnswerRewardList.clear()
            mAnswerRewardList.addAll(answerRewardEntityList)
            mAdapter = AnswerRewardListAdapter(this@AnswerRewardActivity, mAnswerRewardList)
            mRvAnswerReward.adapter = mAdapter
            mRvAnswerReward.layoutManager =
                LinearLayoutManager(this@AnswerRewardActivity)

            // Without an animator, the per-second notifyItemChanged calls redraw rows with no
            // change animation.
            mRvAnswerReward.itemAnimator = null
            mAdapter?.setConfirmAnswerCallback(object : AnswerRewardListAdapter.OnAnswerConfirmCallback {
                // The loading dialog stays up until answerQuestion, answerQuestionErr or
                // answerQuestionException dismisses it.
                override fun onConfirmAnswer(questionId: Int, optionId: Int, position: Int) {
                    showLoadingDialog(true)
                    mPresenter.answerQuestion(questionId, optionId, position)

                }

                // A claimed reward removes its row at once, with no delay.
                override fun onRewardReached(position: Int) {
                    showToastDialog(R.string.quiz_tips_obtained_coins)
                    if (mAnswerRewardList.size > 0) {
                        mAdapter?.notifyItemRemoved(position)
                        mAnswerRewardList.removeAt(position)
                        mAdapter?.notifyData(mAnswerRewardList)
                    }
                }
            })

            // startCountDown cancels any earlier loop first, so repeated refreshes do not stack
            // loops.
            startCountDown()
            if (!isInitNativeAd) {
                initNaviteAd()
            }
            if (!showNativeAd) {
                requestAd()
            }
        }
    }

    override fun getAnswerRewardListErr(code: Int) {
        dismissLoadingDialog()
        mRefreshLayout.finishRefresh()
    }

    override fun getAnswerRewardListException(errMsg: String, e: Throwable) {

        dismissLoadingDialog()
        mRefreshLayout.finishRefresh()
    }

    /**
     * The loading dialog shown here is dismissed by whichever list callback arrives first.
     */
    override fun init() {

        mRefreshLayout.setEnableLoadMore(false)
        initNaviteAd()
        showLoadingDialog(false)
        mPresenter.loadAnswerRewardList()
        mPresenter.loadFloatBanner()
    }

    /**
     * Back, like the back button, reports RESULT_OK to the caller.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        mCountDownTimeJob?.cancel()
        mCountDownTimeJob = null
    }

    override fun registerListener() {
        mllBack.setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }
        mRefreshLayout.setOnRefreshListener(RefreshHandler())

        // When openThirdPartyBrowser is 1, the entrance is opened in the browser, and a false
        // result falls back to in-app navigation. Missing bannerExperience values make the !!
        // calls throw NullPointerException, which the catch below prints.
        mIvFloatBanner.setOnClickListener {
            mFloatBanner?.apply {
                val isPackageInstall = if (floatBanner?.openThirdPartyBrowser == 1)
                    OpenAppUtils.openByGoogleBrowser(this@AnswerRewardActivity, floatBanner?.entrance)
                else false
                if (!isPackageInstall) {
                    showLoadingDialog(true)
                    try {
                        // Example: reachDailyLimit 0 and pointPerMinute 5 give true, while
                        // reachDailyLimit 1 gives false whatever pointPerMinute is.
                        val isAdCompleted =
                            if (floatBanner?.bannerExperience?.reachDailyLimit == 0) floatBanner?.bannerExperience?.pointPerMinute!! > 0 else false
                        ActivityNavigator.StartActivityOnResult(
                            this@AnswerRewardActivity,
                            floatBanner?.entrance, floatBanner?.id.toString(),
                            isAdCompleted, floatBanner?.bannerExperience?.experienceSeconds!!, floatBanner?.bannerExperience?.checkSeconds!!, 0
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    override fun getContentView(): Int = R.layout.activity_answer_reward

    /**
     * After a first one-second wait, each tick lowers every countdown above zero by 1 and
     * refreshes that row. A countdown of 3 reaches 0 after three ticks and then stays at 0. count
     * starts at Int.MAX_VALUE, so the loop in practice runs until it is cancelled.
     */
    private fun startCountDown() {
        mCountDownTimeJob?.cancel()
        mCountDownTimeJob = null
        mCountDownTimeJob = lifecycleScope.launch {
            var count: Int = Int.MAX_VALUE
            delay(1000L)
            while (true) {
                mAnswerRewardList.forEachIndexed { index, room ->
                    if (room.countdown > 0) {
                        room.countdown = room.countdown - 1
                        // startCountDown is only called after mAdapter has been assigned in
                        // getAnswerRewardList.
                        mAdapter!!.notifyItemChanged(index)
                    }
                }
                count--
                if (count <= 0) return@launch
                delay(1000L)
            }
        }
        mCountDownTimeJob?.start()
    }

    companion object{
        /**
         * The activity is opened for a result with request code 19, and the finishing paths set
         * RESULT_OK.
         */
        fun start(context: Activity) {
            context.startActivityForResult(
                Intent(
                    context,
                    AnswerRewardActivity::class.java
                ), 19
            )
        }
    }

    private fun initNaviteAd() {
    }

    private fun requestAd() {
    }

    /**
     * Pull-to-refresh reloads both the list and the banner, and the list callbacks end the refresh
     * indicator.
     */
    private inner class RefreshHandler : OnRefreshListener {
        override fun onRefresh(refreshLayout: RefreshLayout) {
            mPresenter.loadAnswerRewardList()
            mPresenter.loadFloatBanner()
        }
    }

}
