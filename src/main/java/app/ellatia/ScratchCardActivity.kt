/*
 * Runs a scratch-card reward screen that moves between four card states, pays out through a
 * rewarded video, and keeps the user's point and token totals up to date. The presenter sends
 * replies to the view callbacks, and getScratchCardDetail uses each card detail to choose one
 * state: a cooldown countdown, a video-locked card, a dialog that forces a video, or normal
 * scratching. When scratching finishes, openScratchCard runs and then StatsDialog opens. The
 * dialog's listener either shows the AppLovin MAX rewarded ad or swaps in the prefetched card
 * through setNextBitmap, and both paths reload totals and card detail. Card images come from
 * Glide, are scaled to ScratchView's size, get rounded corners and are cached in BitmapCache.
 * mNextBitmap, mBgBitmap, mScratchCardId and isScratchCardVideo are the state that ties these
 * paths together.
 */
package app.ellatia

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.solnevo.money.duit.R
import app.base.BaseActivity
import app.config.AppSession
import app.dialog.StatsDialog
import app.user.PointsSummary
import app.model.ScratchCard
import app.model.VideoRewardResult
import app.presenter.ScratchCardApi
import app.presenter.ScratchCardPresenter
import app.ui.ScratchView
import app.util.AppLog
import app.util.BitmapCache
import app.util.DimenUtil
import app.util.LiveDataBus
import app.util.PrefsHelper
import app.util.TimeFormatUtils
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.sdk.AppLovinSdk
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.gyf.immersionbar.ImmersionBar
import com.safedk.android.utils.Logger
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

/**
 * The activity implements ScratchCardView, so the presenter created in init delivers every network
 * result through the override callbacks below.
 */
class ScratchCardActivity : BaseActivity(), ScratchCardView {

    private lateinit var mTvTotalPoint: TextView
    private lateinit var mTvTotalToken: TextView
    private lateinit var mIvTotalPoint: ImageView
    private lateinit var mIvTotalToken: ImageView
    private lateinit var mTvPoint: TextView
    private lateinit var mTvToken: TextView
    private lateinit var mIvPoint: ImageView
    private lateinit var mIvToken: ImageView
    private lateinit var mScratchView: ScratchView
    private lateinit var mLlBack: LinearLayout
    private lateinit var mClMask: ConstraintLayout
    private lateinit var mTvDelayTimeTitle: TextView
    /**
     * Internal so the nested dialog listener and other classes in the module can reach it. It
     * shows the remaining cooldown in hours, minutes and seconds.
     */
    internal lateinit var mTvDelayTime: TextView
    private lateinit var mClVideo: ConstraintLayout
    private lateinit var mTvUnlockCards: TextView
    private lateinit var mIvHand: ImageView

    /**
     * Holds the running cooldown countdown. Only one may exist, so getScratchCardDetail cancels
     * the old one before it starts another.
     */
    private var job: Job? = null
    /**
     * Lateinit, so createRewardedAd has to run before the click handlers, the dialog listener or
     * onDestroy touch it.
     */
    internal lateinit var mRewardedAd: MaxRewardedAd
    /**
     * Counts consecutive ad load failures for the backoff in onAdLoadFailed. onAdLoaded resets it
     * to zero.
     */
    private var retryAttempt = 0
    /**
     * Handler() with no arguments binds to the looper of the thread that builds the activity, so
     * the delayed ad reloads run on the main thread.
     */
    private val mRetryHandler = Handler()
    /**
     * The click id from the latest card detail. It is only written into the log when the dialog
     * starts an ad.
     */
    internal var mClickId = ""
    /**
     * mTotalPoint and mTotalToken are the last totals from the server, and both back paths send
     * them back as result extras.
     */
    private var mTotalPoint = 0
    private var mTotalToken = 0

    /**
     * mNextBitmap is the scaled, rounded front image of the prefetched next card. mBgBitmap is the
     * layer under the scratch mask, and it is drawn once from layout_scratch_bg and then reused.
     */
    private var mNextBitmap: Bitmap? = null
    private var mBgBitmap: Bitmap? = null
    /**
     * The URL of the card after the current one. setNextBitmap swaps a card in only when this URL
     * and mNextBitmap are both set.
     */
    private var mNextImgUrl: String? = null

    /**
     * Taken from each card detail. openScratchCard and reportWatchedVideo read it to name the card
     * on the server.
     */
    private var mScratchCardId = 0

    internal lateinit var mPresenter: ScratchCardApi
    /**
     * Set to true when the ad starts from the result dialog and to false when it starts from the
     * video button. onUserRewarded reads it to decide which id it reports.
     */
    internal var isScratchCardVideo = false

    private val TAG = ScratchCardActivity::class.java.name

    /**
     * Connects the two StatsDialog actions to the activity. It holds the dialog so it can dismiss
     * it, and it reaches the activity's internal members directly.
     */
    private class ScratchDialogListener(
        private val dialog: StatsDialog,
        private val activity: ScratchCardActivity
    ) : StatsDialog.Listener {
        /**
         * If no ad is ready, the dialog stays open and only a toast appears, so the user can try
         * again or dismiss.
         */
        override fun onWatchAdClicked() {
            if (activity.mRewardedAd.isReady()) {
                dialog.dismiss()
                AppLog.log("mRewardedAd showAd ${activity.mClickId}")
                activity.isScratchCardVideo = true
                activity.mRewardedAd.showAd("Scratch", "", activity)
            } else {
                activity.showToastDialog(R.string.video_is_not_ready)
            }
        }

        override fun onDismissConfirmed() {
            dialog.dismiss()

            //设置下一张卡图
            activity.setNextBitmap()
            // setNextBitmap runs before the detail reload. The normal branch of
            // getScratchCardDetail then sees a non-null mNextBitmap and skips loading the current
            // image again.
            activity.mPresenter.loadUserPoints()
            activity.mPresenter.loadScratchCardDetail()
        }
    }

    /**
     * Gives the ad SDK the session user id, gets the rewarded ad instance, attaches the listener
     * and starts the first load. The listener keeps one ad loaded by reloading after every hide,
     * display failure or load failure.
     */
    private fun createRewardedAd() {
        AppLovinSdk.getInstance(this)
            .setUserIdentifier(AppSession.getInstance().userId)
        mRewardedAd = MaxRewardedAd.getInstance("YOUR_REWARDED_AD_UNIT_ID", this)

        mRewardedAd.setListener(object : MaxRewardedAdListener {
            // The reward callback shows the loading dialog and swaps in the next card, then
            // reports the view. The presenter's watchedVideo reply reloads the detail, and
            // getScratchCardDetail closes the dialog.
            override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
                AppLog.log("mRewardedAd onUserRewarded$ad,$reward")

                showLoadingDialog(false)
                setNextBitmap()
                // The card id is reported only for ads started from the result dialog. Ads started
                // from the unlock button report -1.
                mPresenter.reportWatchedVideo(if (isScratchCardVideo) mScratchCardId else -1)
            }

            override fun onAdLoaded(ad: MaxAd) {
                retryAttempt = 0
                AppLog.log("mRewardedAd onAdLoaded$ad")
            }

            override fun onAdDisplayed(ad: MaxAd) {
                AppLog.log("mRewardedAd onAdDisplayed$ad")
            }

            override fun onAdClicked(ad: MaxAd) {
                AppLog.log("mRewardedAd onAdClicked$ad")
            }

            // A shown ad cannot be shown again, so a new load starts as soon as it closes.
            override fun onAdHidden(ad: MaxAd) {

                AppLog.log("mRewardedAd onAdHidden$ad")
                mRewardedAd.loadAd()
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                // Rewarded ad failed to load
                // We recommend retrying with exponentially higher delays up to a maximum delay (in this case 64 seconds)
                AppLog.log("mRewardedAd onAdLoadFailed : $adUnitId,$error")

                // The delay doubles with each failure and stops at 2^6 seconds. For example,
                // attempt 1 waits 2 s, attempt 3 waits 8 s, and attempt 9 uses min(6, 9) = 6 and
                // waits 64 s.
                retryAttempt++
                val delayMillis = TimeUnit.SECONDS.toMillis(
                    2.0.pow(min(6, retryAttempt)).toLong()
                )
                // The reload is queued on mRetryHandler so that onDestroy can drop it with
                // removeCallbacksAndMessages.
                mRetryHandler.postDelayed(
                    { mRewardedAd.loadAd() }, delayMillis
                )
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                AppLog.log("mRewardedAd onAdDisplayFailed$ad,$error")
                mRewardedAd.loadAd()
            }
        })

        mRewardedAd.loadAd()
    }

    override fun getContentView(): Int {
        return R.layout.activity_scratch_card
    }

    /**
     * mPresenter is created first because every later step and every callback goes through it. The
     * loading dialog shown here is closed by the card-detail reply or by one of its error
     * callbacks.
     */
    override fun init() {
        mPresenter = ScratchCardPresenter(this)
        showLoadingDialog(false)
        initNaviteAd()
        createRewardedAd()
        mPresenter.loadUserPoints()
        mPresenter.loadScratchCardDetail()
    }

    override fun findView() {
        mTvTotalPoint = findViewById(R.id.tv_total_point)
        mTvTotalToken = findViewById(R.id.tv_total_token)
        mIvTotalPoint = findViewById(R.id.iv_total_point)
        mIvTotalToken = findViewById(R.id.iv_total_token)
        mScratchView = findViewById(R.id.scratchView)
        mTvPoint = findViewById(R.id.tv_point)
        mTvToken = findViewById(R.id.tv_token)
        mIvPoint = findViewById(R.id.iv_point)
        mIvToken = findViewById(R.id.iv_token)
        mLlBack = findViewById(R.id.llayout_back)
        mClMask = findViewById(R.id.cl_mask)
        mTvDelayTimeTitle = findViewById(R.id.tv_delay_time_title)
        mTvDelayTime = findViewById(R.id.tv_delay_time)
        mClVideo = findViewById(R.id.cl_video)
        mTvUnlockCards = findViewById(R.id.tv_unlock_cards)
        mIvHand = findViewById(R.id.iv_hand)
    }

    /**
     * Sets a white status bar and pads mToolbar under it. keyboardEnable lets the content adjust
     * when the keyboard opens.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .titleBar(mToolbar)
            .keyboardEnable(true)
            .init()
    }

    /**
     * Wires the video-unlock button, the back row and the end of scratching.
     */
    override fun registerListener() {
        // This path sets isScratchCardVideo to false, so the reward is reported with -1 rather
        // than a card id.
        mClVideo.setOnClickListener {
            if (mRewardedAd.isReady()) {
                isScratchCardVideo = false
                mRewardedAd.showAd("Scratch", "", this)
            } else {
                showToastDialog(R.string.video_is_not_ready)
            }
        }

        // Puts the same total extras as onBackPressed, so the caller gets the totals whichever way
        // the screen closes.
        mLlBack.setOnClickListener {
            val intent = Intent()
            intent.putExtra("totalPoint", mTotalPoint)
            intent.putExtra("totalToken", mTotalToken)
            setResult(RESULT_OK, intent)
            finish()
        }

        // ScratchView calls this once the card counts as scratched. The loading dialog stays up
        // until openScratchCard or one of its error callbacks runs.
        mScratchView.setOnScratchFinishedListener {
            showLoadingDialog(false)
            mPresenter.openScratchCard(mScratchCardId)
        }
    }

    /**
     * Puts the prefetched front image over mBgBitmap and makes the card scratchable again. If the
     * prefetch has not finished or there is no next URL, it does nothing and the current image
     * stays.
     */
    internal fun setNextBitmap() {
        if (mNextBitmap != null && !TextUtils.isEmpty(mNextImgUrl)) {
            //可以操作当前遮罩
            mScratchView.setScratchEnabled(true)
            //设置未被刮开
            mScratchView.setScratchFinished(false)
            mScratchView.setBitmaps(mBgBitmap, mNextBitmap)
        }
    }

    /**
     * Returns a copy of bm with rounded corners. A filled rounded rectangle is drawn on a
     * transparent ARGB_4444 canvas, and then bm is drawn with SRC_IN, which keeps bm's pixels only
     * where that rectangle is, so the corners stay transparent.
     */
    private fun bimapRound(bm: Bitmap, radius: Float): Bitmap {
        val back = Bitmap.createBitmap(bm.width, bm.height, Bitmap.Config.ARGB_4444)
        val canvas = Canvas(back)
        val paint = Paint()
        paint.setAntiAlias(true)
        val rect = Rect(0, 0, bm.width, bm.height)
        val rectF = RectF(rect)
        // Clears the new bitmap to fully transparent, so pixels outside the rounded shape stay
        // see-through after SRC_IN.
        canvas.drawARGB(0, 0, 0, 0)
        canvas.drawRoundRect(rectF, radius, radius, paint)
        paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_IN))
        canvas.drawBitmap(bm, rect, rect, paint)
        return back
    }

    /**
     * Scales the bitmap by the two factors on their own axes and then rounds its corners with a 16
     * dp radius. For example, a 300×200 image in a 900×600 view gets factors 3.0 and 3.0, so the
     * result is 900×600.
     */
    private fun dealBitmap(bitmap: Bitmap, widthZoom: Float, heightZoom: Float): Bitmap {
        val matrix = Matrix()
        matrix.postScale(widthZoom, heightZoom)
        AppLog.log("widthRate = $widthZoom,heightRate = $heightZoom")
        val bitmap2 =
            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        return bimapRound(bitmap2, DimenUtil.dpToPx(16f).toFloat())
    }

    /**
     * Loads the next card image the same way setBitmap does, but stores the result in mNextBitmap
     * instead of showing it, so setNextBitmap can swap it in later. If the download fails, the
     * bundled bg_scratch_card_mask drawable becomes the next card.
     */
    private fun cacheNextBitmap(url: String) {
        Glide.with(this).asBitmap().load(url)
            .format(DecodeFormat.PREFER_RGB_565)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onLoadFailed(placeholder: Drawable?) {
                    super.onLoadFailed(placeholder)

                    // The background is built only once per activity. It comes from the cache, or
                    // it is a new 320 dp square that gets cached. In both cases layout_scratch_bg
                    // is then drawn into it.
                    if (mBgBitmap == null) {
                        if (BitmapCache.getInstance().get("bgBitmap") != null) {
                            mBgBitmap = BitmapCache.getInstance().get("bgBitmap")
                        } else {
                            mBgBitmap =
                                Bitmap.createBitmap(
                                    DimenUtil.dpToPx(320f),
                                    DimenUtil.dpToPx(320f),
                                    Bitmap.Config.RGB_565
                                )
                            BitmapCache.getInstance().put("bgBitmap", mBgBitmap)
                        }
                        val view = LayoutInflater.from(mContext)
                            .inflate(R.layout.layout_scratch_bg, null, false)
                        view.draw(Canvas(mBgBitmap!!))
                    }

                    // The fallback drawable is decoded once and kept under "resourceBitmap", so
                    // later failures reuse the same decoded bitmap.
                    val bitmap =
                        if (BitmapCache.getInstance().get("resourceBitmap") != null) {
                            BitmapCache.getInstance().get("resourceBitmap")
                        } else {
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.bg_scratch_card_mask
                            )
                        }
                    if (BitmapCache.getInstance().get("resourceBitmap") == null) {
                        BitmapCache.getInstance().put("resourceBitmap", bitmap)
                    }

                    // post runs after layout, when ScratchView has its real size. If a size is
                    // still zero, mNextBitmap stays null and setNextBitmap will not swap.
                    mScratchView.post {
                        if (mScratchView.width > 0 && mScratchView.height > 0 && bitmap.width > 0 && bitmap.height > 0) {
                            val widthRate =
                                mScratchView.width.toFloat() / bitmap.width
                            val heightRate =
                                mScratchView.height.toFloat() / bitmap.height
                            mNextBitmap =
                                dealBitmap(bitmap, widthRate, heightRate)
                        }
                    }
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    if (mBgBitmap == null) {
                        if (BitmapCache.getInstance().get("bgBitmap") != null) {
                            mBgBitmap = BitmapCache.getInstance().get("bgBitmap")
                        } else {
                            mBgBitmap =
                                Bitmap.createBitmap(
                                    DimenUtil.dpToPx(320f),
                                    DimenUtil.dpToPx(320f),
                                    Bitmap.Config.RGB_565
                                )
                            BitmapCache.getInstance().put("bgBitmap", mBgBitmap)
                        }
                        val view = LayoutInflater.from(mContext)
                            .inflate(R.layout.layout_scratch_bg, null, false)
                        view.draw(Canvas(mBgBitmap!!))
                    }

                    mScratchView.post {
                        if (mScratchView.width > 0 && mScratchView.height > 0 && resource.width > 0 && resource.height > 0) {
                            val widthRate =
                                mScratchView.width.toFloat() / resource.width
                            val heightRate =
                                mScratchView.height.toFloat() / resource.height
                            // The entry is keyed only by URL, so once an image is cached, later
                            // calls reuse it as it is, whatever size the view has at that point.
                            val bitmap =
                                if (BitmapCache.getInstance().get("nextBitmap:$url") != null) {
                                    BitmapCache.getInstance().get("nextBitmap:$url")
                                } else {
                                    dealBitmap(resource, widthRate, heightRate)
                                }
                            if (BitmapCache.getInstance().get("nextBitmap:$url") == null) {
                                BitmapCache.getInstance().put("nextBitmap:$url", bitmap)
                            }
                            mNextBitmap = bitmap
                        }
                    }
                }
            })
    }

    /**
     * Loads a card image and shows it on ScratchView at once over mBgBitmap, then closes the
     * loading dialog. A failed download shows the bundled mask drawable instead.
     */
    private fun setBitmap(url: String) {
        Glide.with(this).asBitmap().load(url)
            .format(DecodeFormat.PREFER_RGB_565)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onLoadFailed(placeholder: Drawable?) {
                    super.onLoadFailed(placeholder)

                    if (mBgBitmap == null) {
                        if (BitmapCache.getInstance().get("bgBitmap") != null) {
                            mBgBitmap = BitmapCache.getInstance().get("bgBitmap")
                        } else {
                            mBgBitmap =
                                Bitmap.createBitmap(
                                    DimenUtil.dpToPx(320f),
                                    DimenUtil.dpToPx(320f),
                                    Bitmap.Config.RGB_565
                                )
                            BitmapCache.getInstance().put("bgBitmap", mBgBitmap)
                        }
                        val view = LayoutInflater.from(mContext)
                            .inflate(R.layout.layout_scratch_bg, null, false)
                        view.draw(Canvas(mBgBitmap!!))
                    }

                    val bitmap =
                        if (BitmapCache.getInstance().get("resourceBitmap") != null) {
                            BitmapCache.getInstance().get("resourceBitmap")
                        } else {
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.bg_scratch_card_mask
                            )
                        }
                    if (BitmapCache.getInstance().get("resourceBitmap") == null) {
                        BitmapCache.getInstance().put("resourceBitmap", bitmap)
                    }

                    mScratchView.post {
                        if (mScratchView.width > 0 && mScratchView.height > 0 && bitmap.width > 0 && bitmap.height > 0) {
                            val widthRate =
                                mScratchView.width.toFloat() / bitmap.width
                            val heightRate =
                                mScratchView.height.toFloat() / bitmap.height
                            mScratchView.setBitmaps(
                                mBgBitmap,
                                dealBitmap(bitmap, widthRate, heightRate)
                            )
                        }
                    }

                    // On the failure path, the dialog closes right away, before the posted drawing
                    // runs. On the success path, it closes inside the posted block.
                    dismissLoadingDialog()
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    if (mBgBitmap == null) {
                        if (BitmapCache.getInstance().get("bgBitmap") != null) {
                            mBgBitmap = BitmapCache.getInstance().get("bgBitmap")
                        } else {
                            mBgBitmap =
                                Bitmap.createBitmap(
                                    DimenUtil.dpToPx(320f),
                                    DimenUtil.dpToPx(320f),
                                    Bitmap.Config.RGB_565
                                )
                            BitmapCache.getInstance().put("bgBitmap", mBgBitmap)
                        }
                        val view = LayoutInflater.from(mContext)
                            .inflate(R.layout.layout_scratch_bg, null, false)
                        view.draw(Canvas(mBgBitmap!!))
                    }

                    mScratchView.post {
                        if (mScratchView.width > 0 && mScratchView.height > 0 && resource.width > 0 && resource.height > 0) {
                            val widthRate =
                                mScratchView.width.toFloat() / resource.width
                            val heightRate =
                                mScratchView.height.toFloat() / resource.height
                            // Uses its own "frontBitmap:" key prefix, so a URL cached by the
                            // prefetch under "nextBitmap:" is decoded and scaled again here.
                            val bitmap =
                                if (BitmapCache.getInstance().get("frontBitmap:$url") != null) {
                                    BitmapCache.getInstance().get("frontBitmap:$url")
                                } else {
                                    dealBitmap(resource, widthRate, heightRate)
                                }
                            if (BitmapCache.getInstance().get("frontBitmap:$url") == null) {
                                BitmapCache.getInstance().put("frontBitmap:$url", bitmap)
                            }
                            mScratchView.setBitmaps(mBgBitmap, bitmap)
                        }

                        dismissLoadingDialog()
                    }
                }
            })
    }

    /**
     * Shows new totals, animating a number only when it has gone up, then stores them in prefs and
     * in the session. If a session total is -1 or less, it counts as unknown and the number is set
     * directly.
     */
    private fun setUserTotalPoint(totalPoint: Int, totalToken: Int) {
        if (mIsDestroyed) {
            return
        }
        mIvTotalPoint.visibility = View.VISIBLE
        mIvTotalToken.visibility = View.VISIBLE

        // The old value is read from the session before the session is overwritten below, and the
        // animation starts from that value.
        if (AppSession.getInstance().totalPoint > -1) {
            val oldPoint = AppSession.getInstance().totalPoint
            if (totalPoint > oldPoint) {
                // For example, an old total of 100 and a new total of 150 counts up over 1000 ms.
                // A new total of 80 is shown at once.
                val valueAnimator = ValueAnimator()
                valueAnimator.setIntValues(oldPoint, totalPoint)
                valueAnimator.duration = 1000
                valueAnimator.addUpdateListener { animation ->
                    mTvTotalPoint.text = "${animation.animatedValue as Int}"
                }
                valueAnimator.start()
            } else {
                mTvTotalPoint.text = "$totalPoint"
            }
        } else {
            mTvTotalPoint.text = "$totalPoint"
        }
        PrefsHelper.getInstance(this).put("total_point", totalPoint)
        AppSession.getInstance().totalPoint = totalPoint

        if (AppSession.getInstance().totalToken > -1) {
            val oldToken = AppSession.getInstance().totalToken
            if (totalToken > oldToken) {
                val valueAnimator = ValueAnimator()
                valueAnimator.setIntValues(oldToken, totalToken)
                valueAnimator.duration = 1000
                valueAnimator.addUpdateListener { animation ->
                    mTvTotalToken.text = "${animation.animatedValue as Int}"
                }
                valueAnimator.start()
            } else {
                mTvTotalToken.text = "$totalToken"
            }
        } else {
            mTvTotalToken.text = "$totalToken"
        }
        PrefsHelper.getInstance(this).put("key_total_token", totalToken)
        AppSession.getInstance().totalToken = totalToken

        // Tells other screens that watch this key to reload their totals. The posted value carries
        // no data.
        LiveDataBus.getInstance()
            .with("refresh_total_point")
            .postValue(null)
    }

    /**
     * The dialog cannot be cancelled, so the user must pick one of the two listener actions, and
     * each of those moves the flow on.
     */
    private fun showScratchCardDialog(result: VideoRewardResult) {
        val dialog = StatsDialog(this)
        dialog.bind(
            result,
            ScratchDialogListener(dialog, this)
        )
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * Checks the states in this order: a cooldown when waitingSeconds > 0, a video-locked card
     * when unlockCards > 0, a forced video when needWatchVideo == 1, and normal scratching
     * otherwise. The first match wins even if later fields are also set.
     */
    override fun getScratchCardDetail(scratchCardEntity: ScratchCard) {
        if (this.isDestroyed()) {
            return
        }
        dismissLoadingDialog()
        if (scratchCardEntity.getToken() > 0) {
            mTvToken.text = "${scratchCardEntity.getToken()}"
            mTvToken.visibility = View.VISIBLE
            mIvToken.visibility = View.VISIBLE
        } else {
            mTvToken.visibility = View.GONE
            mIvToken.visibility = View.GONE
        }
        if (scratchCardEntity.getPoint() > 0) {
            mTvPoint.text = "${scratchCardEntity.getPoint()}"
            mTvPoint.visibility = View.VISIBLE
            mIvPoint.visibility = View.VISIBLE
        } else {
            mTvPoint.visibility = View.GONE
            mIvPoint.visibility = View.GONE
        }

        mScratchCardId = scratchCardEntity.getScratchCardId()
        mClickId = scratchCardEntity.getClickId()
        val waitingSeconds = scratchCardEntity.getWaitingSeconds()

        // Stops any earlier countdown, so two loops never write the same label or fire two
        // reloads.
        val currentJob = job
        if (currentJob != null && !currentJob.isCancelled) {
            currentJob.cancel()
        }

        if (waitingSeconds > 0L) {
            //刮卡CD倒计时
            mClMask.visibility = View.VISIBLE
            mClVideo.visibility = View.GONE
            mTvDelayTimeTitle.visibility = View.VISIBLE
            mTvDelayTime.visibility = View.VISIBLE
            mScratchView.visibility = View.VISIBLE
            setBitmap(scratchCardEntity.getImage())
            mScratchView.setScratchEnabled(false)
            mIvHand.visibility = View.GONE
            // The job lives in lifecycleScope, so the activity's lifecycle also cancels it. When
            // it runs to the end, a new detail request starts.
            job = lifecycleScope.launch {
                // The range includes 0, so a wait of 3 shows 3, 2, 1 and 0 one second apart and
                // reloads after about four seconds.
                for (i in waitingSeconds downTo 0) {
                    mTvDelayTime.text = TimeFormatUtils.formatDurationHms(i * 1000)
                    delay(1000)
                }
                mPresenter.loadScratchCardDetail()
            }
        } else if (scratchCardEntity.getUnlockCards() > 0) {
            //看激励视频刮卡
            mClMask.visibility = View.VISIBLE
            mClVideo.visibility = View.VISIBLE
            mTvUnlockCards.visibility = View.VISIBLE
            mTvUnlockCards.text =
                getString(R.string.watch_video_unlock_scratch_cards, scratchCardEntity.getUnlockCards())
            mScratchView.visibility = View.VISIBLE
            setBitmap(scratchCardEntity.getImage())
            mScratchView.setScratchEnabled(false)
            mTvDelayTimeTitle.visibility = View.GONE
            mTvDelayTime.visibility = View.GONE
        } else if (scratchCardEntity.getNeedWatchVideo() == 1) {
            //强制看视频
            mScratchView.visibility = View.GONE
            mIvHand.visibility = View.GONE
            // The dialog gets the card's point, token and click values, so its listener sees the
            // same reward that would have been scratched.
            showScratchCardDialog(
                VideoRewardResult(
                    scratchCardEntity.getPoint(),
                    scratchCardEntity.getToken(),
                    scratchCardEntity.getNeedWatchVideo(),
                    scratchCardEntity.getClickId()
                )
            )
        } else {
            //正常刮卡
            mClMask.visibility = View.GONE
            mScratchView.visibility = View.VISIBLE
            mIvHand.visibility = View.VISIBLE
            mScratchView.setScratchEnabled(true)
            mScratchView.setScratchFinished(false)
            // The current image is drawn here when no prepared card was swapped in. Later cards
            // arrive through mNextBitmap and setNextBitmap.
            if (mNextBitmap == null) {
                setBitmap(scratchCardEntity.getImage())
            }
            // Prefetches the following card. mNextBitmap is cleared first, so setNextBitmap does
            // nothing until the new image is ready.
            mNextImgUrl = scratchCardEntity.getNextImage()
            mNextBitmap = null
            if (!TextUtils.isEmpty(mNextImgUrl)) {
                cacheNextBitmap(mNextImgUrl!!)
            } else {
                mNextBitmap = null
            }
        }
    }

    /**
     * Only code -6001 closes the screen. It returns -6001 as the result code instead of RESULT_OK.
     * Any other code just closes the loading dialog.
     */
    override fun getScratchCardDetailErr(errCode: Int) {
        dismissLoadingDialog()
        if (errCode == -6001) {
            toast(R.string.task_is_invalid)
            setResult(-6001)
            finish()
        }
    }

    override fun getScratchCardDetailException(errMsg: String, t: Throwable) {
        dismissLoadingDialog()
    }

    /**
     * The fields are written after setUserTotalPoint, so a back press that comes later returns
     * these same totals.
     */
    override fun getUserPoints(userPointsEntity: PointsSummary) {
        setUserTotalPoint(userPointsEntity.getTotal(), userPointsEntity.getTokens())
        mTotalPoint = userPointsEntity.getTotal()
        mTotalToken = userPointsEntity.getTokens()
    }

    override fun getUserPointsErr(errCode: Int) {
        // On failure, the last known totals are shown again and the stored values are kept.
        showLastTotals()
    }

    override fun getUserPointsException(errMsg: String?, t: Throwable?) {
        showLastTotals()
    }

    /**
     * Shows the cached session totals again, but only if both are known. The values equal the
     * session values, so setUserTotalPoint sets the text without an animation and saves the same
     * numbers again.
     */
    private fun showLastTotals() {
        val session = AppSession.getInstance()
        if (session.totalPoint > -1 && session.totalToken > -1) {
            setUserTotalPoint(session.totalPoint, session.totalToken)
        }
    }

    /**
     * Shows the reward the opened card paid, hiding a label when its value is zero or less, and
     * then opens the result dialog.
     */
    override fun openScratchCard(openScratchCardEntity: VideoRewardResult) {
        dismissLoadingDialog()
        if (openScratchCardEntity.getToken() > 0) {
            mTvToken.text = "${openScratchCardEntity.getToken()}"
            mTvToken.visibility = View.VISIBLE
            mIvToken.visibility = View.VISIBLE
        } else {
            mTvToken.visibility = View.GONE
            mIvToken.visibility = View.GONE
        }
        if (openScratchCardEntity.getPoint() > 0) {
            mTvPoint.text = "${openScratchCardEntity.getPoint()}"
            mTvPoint.visibility = View.VISIBLE
            mIvPoint.visibility = View.VISIBLE
        } else {
            mTvPoint.visibility = View.GONE
            mIvPoint.visibility = View.GONE
        }

        showScratchCardDialog(openScratchCardEntity)
    }

    /**
     * Both failure paths reload the card detail, so the screen goes back to whatever state the
     * server now reports.
     */
    override fun openScratchCardErr(errCode: Int) {
        dismissLoadingDialog()
        mPresenter.loadScratchCardDetail()
    }

    override fun openScratchCardException(errMsg: String?, t: Throwable) {
        dismissLoadingDialog()
        mPresenter.loadScratchCardDetail()
    }

    /**
     * Recycles ScratchView's bitmaps and stops the countdown, so neither one runs after the
     * activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        mScratchView.recycle()
        job?.cancel()
        job = null
        // Stops pending ad reloads and detaches this screen from the shared ad instance.
        mRetryHandler.removeCallbacksAndMessages(null)
        mRewardedAd.setListener(null)
    }

    /**
     * After a reward is reported, this refreshes totals and card state. The detail reply closes
     * the loading dialog that onUserRewarded opened.
     */
    override fun watchedVideo() {
        mPresenter.loadUserPoints()
        mPresenter.loadScratchCardDetail()
    }

    /**
     * If the reward report fails, only the loading dialog closes. Totals and card state are not
     * reloaded.
     */
    override fun watchedVideoErr(errCode: Int) {
        dismissLoadingDialog()

    }

    override fun watchedVideoException(errMsg: String?, t: Throwable?) {
        dismissLoadingDialog()

    }

    companion object {
        /**
         * Starts this screen for a result. The caller gets RESULT_OK with totalPoint and
         * totalToken extras, or -6001 when the card is reported as invalid.
         */
        fun startForResult(context: Activity, requestCode: Int) {
            val intent = Intent(context, ScratchCardActivity::class.java)
            startActivityForResultLogged(context, intent, requestCode)
        }

        // Logs the call before starting the activity; skips a null intent
        fun startActivityForResultLogged(activity: Activity, intent: Intent?, requestCode: Int) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V")
            if (intent == null) {
                return
            }
            activity.startActivityForResult(intent, requestCode)
        }

    }

    /**
     * The result is set before super.onBackPressed, because the activity delivers its result when
     * it finishes.
     */
    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra("totalPoint", mTotalPoint)
        intent.putExtra("totalToken", mTotalToken)
        setResult(RESULT_OK, intent)
        super.onBackPressed()
    }

    private fun initNaviteAd() {
    }
}
