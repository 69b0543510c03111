/*
 * Shows a cash prize screen. It asks a presenter for the prize detail, then fills the title,
 * amount, rules, wallet icon, countdown and three task buttons from the returned FenreVel.
 * setAmountProgress drives the progress bar, its thumb image and the amount text. It animates them
 * from the amount cached in PrefsHelper to the new amount only when the two differ, then stores
 * the new amount. A coroutine on lifecycleScope counts the countdown down once a second and sets
 * RESULT_OK when it ends; onDestroy cancels that coroutine and all three animators.
 */
package fenrevel

import com.solnevo.money.duit.R

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.google.android.material.imageview.ShapeableImageView
import com.gyf.immersionbar.ImmersionBar
import ad.callback.HomeActivity
import app.base.BaseActivity
import app.ellatia.PointsHomeActivity
import app.reward2.FenreVel
import app.util.DimenUtil
import app.util.ImageLoader
import app.util.PrefsHelper
import app.util.StringUtils
import app.util.TimeFormatUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import presenter.CashPrizePresenter
import presenter.CashPrizePresenterImpl

/**
 * 现金大红包
 */

class FenreVelActivity : BaseActivity(), FenreVelView {

    private lateinit var mTvBarTitle: TextView
    private lateinit var mLlBack: LinearLayout

    private lateinit var mTvFenreVelTitle: TextView
    private lateinit var mTvFenreVelUnit: TextView
    private lateinit var mTvFenreVelPoint: TextView
    lateinit var mTvCountdownTime: TextView

    private lateinit var mTvCompleteTask: TextView
    private lateinit var mTvInviteFriends: TextView
    private lateinit var mTvFriendsCompleteTask: TextView
    private lateinit var mIvCompleteTaskHand: ImageView
    private lateinit var mIvInviteFriendsHand: ImageView
    private lateinit var mIvFriendsCompleteTaskHand: ImageView

    private lateinit var mTvRulesContent: TextView
    private lateinit var mPbBigCash: ProgressBar
    private lateinit var mIvProgressThumb: ImageView
    private lateinit var mIvFenreVelWallet: ShapeableImageView

    /**
     * Holds the running countdown coroutine so a new countdown or onDestroy can cancel it; only
     * one runs at a time.
     */
    private var mFenreVelCountdownJob: Job? = null
    /**
     * Seconds left in the countdown. The coroutine shows this value, then decrements it once per
     * second.
     */
    var mFenreVelCountDownTime: Long = 0

    /**
     * These three animators are created fresh on each setAmountProgress call and cancelled in
     * onDestroy. Their update listeners write to the progress bar, the thumb and the amount text.
     */
    private var mProgressAnimator: ValueAnimator? = null
    private var mRewardAmountFloatAnimator: ValueAnimator? = null
    private var mRewardAmountIntegerAnimator: ValueAnimator? = null
    private lateinit var mPresenter: CashPrizePresenter

    companion object {
        /**
         * Request code passed to startActivityForResult, so the starting activity can match the
         * RESULT_OK this screen sets when the countdown ends.
         */
        const val CASH_PRIZE_REQUEST_CODE = 1000
        fun start(context: Activity) {
            val intent = Intent(context, FenreVelActivity::class.java)
            context.startActivityForResult(intent, CASH_PRIZE_REQUEST_CODE)
        }

    }



    /**
     * Places the progress bar and thumb at currentAmount as a share of totalAmount. With
     * checkLocalAmount true, it animates bar, thumb and number from the cached amount over 2000 ms
     * and saves currentAmount as the new cache; otherwise it sets them at once. Example: current
     * 30, total 100 gives 30 percent; on a bar 600 px wide the thumb's start margin is 180 px
     * minus 13dp in pixels.
     */
    private fun setAmountProgress(currentAmount:Double, totalAmount:Double, checkLocalAmount:Boolean){
        mProgressAnimator = ValueAnimator()
        mRewardAmountFloatAnimator = ValueAnimator()
        mRewardAmountIntegerAnimator = ValueAnimator()
        val layoutParams = mIvProgressThumb.layoutParams as ConstraintLayout.LayoutParams
        val progressWidth = mPbBigCash.measuredWidth
        var widthPro = 0
        // Truncates toward zero, so 37.5 of 100 becomes 37.
        val progressPercent = (currentAmount / totalAmount * 100).toInt()
        if (checkLocalAmount){
            val localAmount = PrefsHelper.getInstance(this).getFloat("key_last_cash_prize_reward_amount")
            var finalLocalAmount = localAmount

            // Clamps the starting value so it is never above the new amount; a larger cached
            // amount makes both animations start and end at currentAmount.
            if (finalLocalAmount?.toDouble()!! > currentAmount){
                finalLocalAmount = currentAmount.toFloat()
            }

            val initProgress = (finalLocalAmount / totalAmount * 100).toInt()
            mPbBigCash.progress = initProgress
            // Shifts the thumb left by 13dp from the bar's fill edge. The bar's measured width at
            // call time sets the scale.
            widthPro = progressWidth * initProgress / 100 - DimenUtil.dpToPx(13F)
            layoutParams.marginStart = widthPro
            mIvProgressThumb.layoutParams = layoutParams

            // Shows the final amount right away; the number animator then overwrites it on every
            // frame until it ends.
            mTvFenreVelPoint.text = StringUtils.trimTrailingZeros(currentAmount.toString())

            mProgressAnimator?.setIntValues(initProgress, progressPercent)
            mProgressAnimator?.duration = 2000
            mProgressAnimator?.addUpdateListener {
                val animatedPercent = it.animatedValue as Int
                mPbBigCash.progress = animatedPercent
                widthPro = progressWidth * animatedPercent / 100 - DimenUtil.dpToPx(13F)
                layoutParams.marginStart = widthPro
                mIvProgressThumb.layoutParams = layoutParams
            }
            // The number animates in whole steps only when the starting cached amount, the new
            // amount and the total all read as integers once trailing zeros are trimmed. Otherwise
            // it animates as a float shown through formatFloat.
            val integerRewardAmountCondition =
                StringUtils.isIntegerString(StringUtils.trimTrailingZeros(finalLocalAmount.toString())) && StringUtils.isIntegerString(StringUtils.trimTrailingZeros(totalAmount.toString())) &&
                    StringUtils.isIntegerString(StringUtils.trimTrailingZeros(currentAmount.toString()))
            if (integerRewardAmountCondition) {
                mRewardAmountIntegerAnimator?.setIntValues(finalLocalAmount.toInt(), currentAmount.toInt())
                mRewardAmountIntegerAnimator?.duration = 2000
                mRewardAmountIntegerAnimator?.addUpdateListener {
                    val localData = it.animatedValue as Int
                    mTvFenreVelPoint.text = "$localData"
                }
            } else {
                mRewardAmountFloatAnimator?.setFloatValues(finalLocalAmount, currentAmount.toFloat())
                mRewardAmountFloatAnimator?.duration = 2000
                mRewardAmountFloatAnimator?.addUpdateListener {
                    val localData = it.animatedValue as Float
                    mTvFenreVelPoint.text = StringUtils.formatFloat(localData)
                }
            }
            // Both chosen animators start together and share the same 2000 ms duration, so the bar
            // and the number finish at once.
            mProgressAnimator?.start()
            if (integerRewardAmountCondition) {
                mRewardAmountIntegerAnimator?.start()
            } else {
                mRewardAmountFloatAnimator?.start()
            }

            // Saves the shown amount so the next visit with the same reward skips the animation.
            // The check in setData compares against this value.
            PrefsHelper.getInstance(this).putFloat("key_last_cash_prize_reward_amount", currentAmount.toFloat())

        } else {
            // Same thumb formula as the animated path, applied once at the final percent.
            widthPro = progressWidth * progressPercent / 100 - DimenUtil.dpToPx(13F)
            mPbBigCash.progress = progressPercent
            layoutParams.marginStart = widthPro
            mIvProgressThumb.layoutParams = layoutParams
            mTvFenreVelPoint.text = StringUtils.trimTrailingZeros(currentAmount.toString())
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables", "ResourceAsColor")
    private fun setData( responseEntity:FenreVel){
        // Builds an HTML string so only the earned-amount part is drawn in the orange font colour;
        // Html.fromHtml then turns it into styled text.
        var mTitle = getString(R.string.cash_prize) + "<font color='#ffa922'>" + getString(R.string.earned_amount, responseEntity.itemUnit, StringUtils.trimTrailingZeros(responseEntity.itemAmount.toString())) + "</font>" + getString(R.string.to_wallet, responseEntity.walletName)
        mTvFenreVelTitle.text = Html.fromHtml(mTitle)
        mTvFenreVelUnit.text = responseEntity.itemUnit
        mTvFenreVelPoint.text = StringUtils.trimTrailingZeros(responseEntity.itemAmount.toString())
        mTvRulesContent.text = responseEntity.rules

        val finalIconUrl = responseEntity.itemIcon
        ImageLoader.loadImageWithPlaceholder(
            this,
            finalIconUrl,
            mIvFenreVelWallet
        )

        // A countdown of zero or less starts no coroutine, so the countdown view keeps its layout
        // visibility and no result is set.
        if (responseEntity.countdown > 0) {
            startFenreVelCountDownTask(responseEntity.countdown)
        }

        // Comparing the cached float with rewardAmount as a float decides whether
        // setAmountProgress animates. An equal value means the amount is unchanged since the last
        // visit.
        val cacheFenreVelRewardAmount = PrefsHelper.getInstance(this).getFloat("key_last_cash_prize_reward_amount")

        // 设置进度值
        setAmountProgress(responseEntity.rewardAmount,responseEntity.itemAmount, cacheFenreVelRewardAmount != responseEntity.rewardAmount.toFloat())

        // The third button appears only when jump is 1; its hand image also needs jump to be 1 in
        // the fallback branch below.
        mTvFriendsCompleteTask.visibility = if (responseEntity.jump == 1) View.VISIBLE else View.GONE

        // fingerTo picks which of the three buttons is highlighted: 1 the complete-task button, 2
        // the invite button, any other value the third button. The highlighted button gets the
        // select background, white text and the only visible hand image.
        if (responseEntity.fingerTo == 1) {//task.
            mIvCompleteTaskHand.visibility = View.VISIBLE
            mIvInviteFriendsHand.visibility = View.GONE
            mIvFriendsCompleteTaskHand.visibility = View.GONE

            mTvCompleteTask.background = getDrawable(R.drawable.btn_cash_prize_complete_task_select_bg)
            mTvInviteFriends.background = getDrawable(R.drawable.btn_cash_prize_complete_task_unselect_bg)
            mTvFriendsCompleteTask.background = getDrawable(R.drawable.btn_cash_prize_complete_task_unselect_bg)

            mTvCompleteTask.setTextColor(mContext.resources.getColor(R.color.white))
            mTvInviteFriends.setTextColor(mContext.resources.getColor(R.color.btnInviteFriend))
            mTvFriendsCompleteTask.setTextColor(mContext.resources.getColor(R.color.btnInviteFriend))
        } else if (responseEntity.fingerTo == 2) { //invite

            mIvCompleteTaskHand.visibility = View.GONE
            mIvInviteFriendsHand.visibility = View.VISIBLE
            mIvFriendsCompleteTaskHand.visibility = View.GONE

            mTvCompleteTask.background = getDrawable(R.drawable.btn_cash_prize_complete_task_unselect_bg)
            mTvInviteFriends.background = getDrawable(R.drawable.btn_cash_prize_complete_task_select_bg)
            mTvFriendsCompleteTask.background = getDrawable(R.drawable.btn_cash_prize_complete_task_unselect_bg)

            mTvCompleteTask.setTextColor(mContext.resources.getColor(R.color.btnInviteFriend))
            mTvInviteFriends.setTextColor(mContext.resources.getColor(R.color.white))
            mTvFriendsCompleteTask.setTextColor(mContext.resources.getColor(R.color.btnInviteFriend))
        } else {

            // Fallback highlight for any fingerTo other than 1 or 2. The hand shows only when the
            // third button itself is visible.
            mIvCompleteTaskHand.visibility = View.GONE
            mIvInviteFriendsHand.visibility = View.GONE
            if (responseEntity.jump == 1) {
                mIvFriendsCompleteTaskHand.visibility = View.VISIBLE
            } else{
                mIvFriendsCompleteTaskHand.visibility = View.GONE
            }

            mTvCompleteTask.background = getDrawable(R.drawable.btn_cash_prize_complete_task_unselect_bg)
            mTvInviteFriends.background = getDrawable(R.drawable.btn_cash_prize_complete_task_unselect_bg)
            mTvFriendsCompleteTask.background = getDrawable(R.drawable.btn_cash_prize_complete_task_select_bg)

            mTvCompleteTask.setTextColor(mContext.resources.getColor(R.color.btnInviteFriend))
            mTvInviteFriends.setTextColor(mContext.resources.getColor(R.color.btnInviteFriend))
            mTvFriendsCompleteTask.setTextColor(mContext.resources.getColor(R.color.white))
        }

    }

    /**
     * Cancels any earlier countdown before starting, so two coroutines never write the same text
     * view.
     */
    private fun startFenreVelCountDownTask(countdownTime: Long) {
        mTvCountdownTime.visibility = View.VISIBLE
        mFenreVelCountdownJob?.cancel()
        mFenreVelCountdownJob = null
        try {
            mFenreVelCountDownTime = countdownTime

            mFenreVelCountdownJob = lifecycleScope.launch {
                // Runs countdownTime times. Example with 3: it shows 3, 2 and 1 seconds a second
                // apart, then after the third wait it hides the view. Because lifecycleScope is
                // used, the loop stops when the activity is destroyed.
                for (countdown in countdownTime downTo 1) {
                    mTvCountdownTime.text = TimeFormatUtils.formatSecondsHms(mFenreVelCountDownTime)
                    delay(1000)
                    mFenreVelCountDownTime--
                }
                // 倒计时结束: the caller (home, CASH_PRIZE_REQUEST_CODE) then asks for the prize's result.
                mTvCountdownTime.visibility = View.GONE
                setResult(RESULT_OK)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_cash_prize
    }

    override fun findView() {
        mTvBarTitle = findViewById(R.id.txt_bar_title)
        mLlBack = findViewById(R.id.llayout_back)

        mTvFenreVelTitle = findViewById(R.id.tv_cash_prize_title)
        mTvFenreVelUnit = findViewById(R.id.tv_cash_prize_unit)
        mTvFenreVelPoint = findViewById(R.id.tv_cash_prize_point)
        mTvCountdownTime = findViewById(R.id.tv_countdown_time)

        mTvCompleteTask = findViewById(R.id.tv_complete_task)
        mTvInviteFriends = findViewById(R.id.tv_invite_friends)
        mTvFriendsCompleteTask = findViewById(R.id.tv_friends_complete_task)

        mIvCompleteTaskHand = findViewById(R.id.iv_complete_task_hand)
        mIvInviteFriendsHand = findViewById(R.id.iv_invite_friends_hand)
        mIvFriendsCompleteTaskHand = findViewById(R.id.iv_friends_complete_task_hand)

        mTvRulesContent = findViewById(R.id.tv_rules_content)
        mPbBigCash = findViewById(R.id.pb_big_cash)
        mIvProgressThumb = findViewById(R.id.iv_progress_thumb)
        mIvFenreVelWallet = findViewById(R.id.iv_cash_prize_wallet)
    }

    /**
     * Uses the title view that findView assigns, so it relies on findView having run first. The
     * loading dialog stays up until one of the three presenter callbacks below dismisses it.
     */
    override fun init() {
        mTvBarTitle.setText(R.string.cash_prize_title)
        mTvBarTitle.visibility = View.VISIBLE

        showLoadingDialog(false)
        // The presenter receives this activity as its view and reports back through
        // getFenreVelDetail, getFenreVelDetailErr or getFenreVelDetailException.
        mPresenter = CashPrizePresenterImpl(this)
        mPresenter.loadFenreVelDetail()
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.theme_blue)
            .titleBar(mToolbar)
            .keyboardEnable(true).init()
    }

    @RequiresApi(Build.VERSION_CODES.N)
    override fun registerListener() {
        // Back closes the screen without setting a result unless the countdown already set
        // RESULT_OK.
        mLlBack.setOnClickListener {
            finish()
        }
        mTvCompleteTask.setOnClickListener{
            HomeActivity.ToTaskListPage(this)
        }
        mTvInviteFriends.setOnClickListener{
            HomeActivity.ToInvitePage(this)
        }
        // Opens the earn list with 1 and the task title string as its arguments.
        mTvFriendsCompleteTask.setOnClickListener{
            PointsHomeActivity.toEarnList(this,1, getString(R.string.txt_task))
        }
    }

    /**
     * Success callback. It returns early once the activity is destroyed, so a late response
     * touches no views, then fills the screen through setData.
     */
    override fun getFenreVelDetail(responseEntity: FenreVel) {
        if (isDestroyed) {
            return
        }
        dismissLoadingDialog()
        setData(responseEntity)
    }

    /**
     * Error and exception callbacks only close the loading dialog; the views keep the values from
     * the layout.
     */
    override fun getFenreVelDetailErr(errCode: Int) {
        if (isDestroyed) {
            return
        }
        dismissLoadingDialog()
    }

    override fun getFenreVelDetailException(errMsg: String, e: Throwable) {
        if (isDestroyed) {
            return
        }
        dismissLoadingDialog()
    }


    /**
     * Stops the countdown and all three animators so their listeners no longer update views of the
     * destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        mFenreVelCountdownJob?.cancel()
        mFenreVelCountdownJob = null
        mProgressAnimator?.cancel()
        mProgressAnimator = null
        mRewardAmountFloatAnimator?.cancel()
        mRewardAmountFloatAnimator = null
        mRewardAmountIntegerAnimator?.cancel()
        mRewardAmountIntegerAnimator = null
    }


}
