/*
 * Plays one episode, keyed by pvid and sid, as a page of EllatiaDetailActivity. init asks the
 * presenter for the episode detail. getEllatiaDetail then either builds an ExoPlayer for the
 * returned m3u8 stream, or shows a dialog that unlocks the episode with points, tokens or a
 * rewarded AppLovin MAX ad. Every unlock path calls unlockEllatia on the presenter, and its
 * success callback reloads the detail so that the unlocked branch starts playback. The
 * Player.Listener from registerListener, when set, is added to each new player and turns the page
 * when playback ends. onPause reports the playback position through uploadEllatia.
 */
package app.ellatia

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import app.base.BaseFragment
import app.config.AppSession
import app.dialog.ActionDialog
import app.dialog.SingleButtonDialog
import app.presenter.EllatiaDetailApi
import app.presenter.EllatiaDetailPresenter
import app.util.AppLog
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.sdk.AppLovinSdk
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.solnevo.money.duit.R
import com.solnevo.money.duit.ui.activity.mtab.entity.ActivityEllatiaDetailEntity
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

class EllatiaDetailFragment : BaseFragment(), EllatiaDetailView {

    /**
     * Both ids are read from the arguments in init. sid counts from 1, because sid - 1 is compared
     * with the pager's current item and stored as the limit position.
     */
    private var pvid: Int = 0
    private var sid: Int = 0
    private var mPresenter: EllatiaDetailApi? = null
    /**
     * Counts ad load failures in a row. onAdLoaded resets it to 0, and the backoff delay grows
     * with it.
     */
    private var retryAttempt = 0
    /**
     * The retry posts are removed in onDestroyView, so a pending reloadAd does not run after the
     * view is gone.
     */
    private val mRetryHandler = Handler()
    private lateinit var mRewardedAd: MaxRewardedAd
    private lateinit var mPlayerView: PlayerView
    private var mListener: Player.Listener? = null
    private var mPlayer: ExoPlayer? = null
    private var mWatchEllatiaDialog: ActionDialog? = null
    private var mWatchAdVideoDialog: SingleButtonDialog? = null
    private lateinit var mIvVideoStatus: ImageView

    companion object {
        @JvmStatic
        fun newInstance(pvid: Int, sid: Int): EllatiaDetailFragment {
            val args = Bundle().apply {
                putInt("pvid", pvid)
                putInt("sid", sid)
            }
            return EllatiaDetailFragment().apply {
                arguments = args
            }
        }
    }

    private fun reloadAd() {
        mRewardedAd.loadAd()
    }

    private fun createRewardedAd() {
        AppLovinSdk.getInstance(requireActivity()).userIdentifier = AppSession.getInstance().userId
        mRewardedAd = MaxRewardedAd.getInstance("YOUR_AD_UNIT_ID", requireActivity())
        mRewardedAd.setListener(object : MaxRewardedAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                retryAttempt = 0
                AppLog.d("mRewardedAd onAdLoaded" + ad)
            }

            override fun onAdDisplayed(ad: MaxAd) {
                AppLog.d("mRewardedAd onAdDisplayed" + ad)
            }

            override fun onAdHidden(ad: MaxAd) {
                AppLog.d("mRewardedAd onAdHidden" + ad)
                // Loads the next ad as soon as one closes, so a ready ad is there for the next
                // locked episode.
                mRewardedAd.loadAd()
            }

            override fun onAdClicked(ad: MaxAd) {
                AppLog.d("mRewardedAd onAdClicked" + ad)
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                AppLog.d("mRewardedAd onAdLoadFailed : " + adUnitId + "," + error)
                // The first failure waits 2^1 = 2 s and the third waits 2^3 = 8 s. From the sixth
                // failure on, min holds the exponent at 6, so each retry waits 64 s.
                retryAttempt++
                // Exponential backoff, capped at 2^6 seconds
                val delayMillis = TimeUnit.SECONDS.toMillis(
                    2.0.pow(min(6, retryAttempt).toDouble()).toLong()
                )
                mRetryHandler.postDelayed({ reloadAd() }, delayMillis)
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                AppLog.d("mRewardedAd onAdDisplayFailed" + ad + "," + error)
                mRewardedAd.loadAd()
            }

            override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
                AppLog.d("mRewardedAd onUserRewarded" + ad + "," + reward)
                showLoadingDialog(false)
                // A granted reward takes the same unlock call as the points and tokens dialogs,
                // and the success callback reloads the detail.
                mPresenter?.unlockEllatia(pvid, sid)
            }
        })

        mRewardedAd.loadAd()
    }

    override fun findView(view: View) {
        mPlayerView = view.findViewById(R.id.player_view)
        mIvVideoStatus = view.findViewById(R.id.iv_video_status)
    }

    override fun getContentView(): Int {
        return R.layout.fragment_ellatia_detail
    }

    override fun getEllatiaDetail(activityEllatiaDetailEntity: ActivityEllatiaDetailEntity) {
        dismissLoadingDialog()
        AppLog.d("NL --------------- m3u8 = " + activityEllatiaDetailEntity.m3u8)

        if (activityEllatiaDetailEntity.isUnlock) {

            if (mWatchEllatiaDialog != null) {
                mWatchEllatiaDialog?.dismiss()
                mWatchEllatiaDialog = null
            }

            if (mWatchAdVideoDialog != null) {
                mWatchAdVideoDialog?.dismiss()
                mWatchAdVideoDialog = null
            }

            var activity = requireActivity() as EllatiaDetailActivity
            // -1 clears the activity's limit position. The locked branch sets it to this page's
            // sid - 1 instead.
            activity.mCurrentLimitPosition = -1

            val source = MediaItem.fromUri(activityEllatiaDetailEntity.m3u8)

            // This method runs again after an unlock reload, so any earlier player is released
            // before a new one is built.
            if (mPlayer != null) {
                mPlayer?.release()
                mPlayer = null
            }

            mPlayer = SimpleExoPlayer.Builder(requireActivity()).build()
            // The listener is added only if registerListener has already created it.
            if (mListener != null && mPlayer != null) {
                mPlayer?.addListener(mListener!!)
            }
            mPlayer?.setMediaItem(source)
            mPlayerView.player = mPlayer
            mPlayer?.prepare()

            // seekTo takes milliseconds. A progress of 0 or less leaves playback at the start.
            if (activityEllatiaDetailEntity.progress > 0) {
                mPlayer?.seekTo(activityEllatiaDetailEntity.progress)
            }

            // Only start playback when this episode is the page being shown
            val currentFragment = sid - 1
            activity = requireActivity() as EllatiaDetailActivity
            // For sid 3 the player plays only while the pager shows item 2. Pages off screen stay
            // prepared but paused.
            if (currentFragment == activity.mVpVideo.currentItem) {
                mPlayer?.play()
            }
        } else {
            // A locked episode keeps no player, so nothing plays behind the unlock dialog.
            if (mPlayer != null) {
                mPlayer?.release()
                mPlayer = null
            }
            val activity = requireActivity() as EllatiaDetailActivity
            activity.mCurrentLimitPosition = (sid - 1)

            // Points take priority over tokens. With point 5 and token 3 the points dialog
            // appears, and the ad dialog is used only when both are 0 or less.
            if (activityEllatiaDetailEntity.point > 0) {
                // The dialog is built once and kept in the field, so later calls and onResume only
                // show it again.
                if (mWatchEllatiaDialog == null) {
                    mWatchEllatiaDialog = ActionDialog(requireActivity())
                    mWatchEllatiaDialog?.setTitleText(
                        getString(
                            R.string.with_points,
                            activityEllatiaDetailEntity.point
                        )
                    )
                    mWatchEllatiaDialog?.setCallback {
                        showLoadingDialog(false)
                        mPresenter?.unlockEllatia(pvid, sid)
                    }
                }
                // The isShowing check keeps a repeated detail callback from calling show on a
                // dialog already open.
                if (!mWatchEllatiaDialog!!.isShowing) {
                    mWatchEllatiaDialog?.show()
                }
            } else if (activityEllatiaDetailEntity.token > 0) {
                if (mWatchEllatiaDialog == null) {
                    mWatchEllatiaDialog = ActionDialog(requireActivity())
                    mWatchEllatiaDialog?.setTitleText(
                        getString(
                            R.string.with_tokens,
                            activityEllatiaDetailEntity.token
                        )
                    )
                    mWatchEllatiaDialog?.setCallback {
                        showLoadingDialog(false)
                        mPresenter?.unlockEllatia(pvid, sid)
                    }
                }
                if (!mWatchEllatiaDialog!!.isShowing) {
                    mWatchEllatiaDialog?.show()
                }
            } else {
                if (mWatchAdVideoDialog == null) {
                    mWatchAdVideoDialog = SingleButtonDialog(requireActivity())
                    // The dialog closes before the ad appears. If no ad is ready, only the toast
                    // appears, and the dialog stays in the field for onResume to show again.
                    mWatchAdVideoDialog?.setCallback {
                        mWatchAdVideoDialog?.dismiss()
                        if (mRewardedAd.isReady) {
                            mRewardedAd.showAd("Ellatia", "")
                        } else {
                            showToastDialog(R.string.ssp_max_error)
                        }
                    }
                }
                if (!mWatchAdVideoDialog!!.isShowing) {
                    mWatchAdVideoDialog?.show()
                }
            }
        }
    }

    /**
     * A failed detail load only clears the loading dialog, and nothing retries it.
     */
    override fun getEllatiaDetailError(code: Int) {
        dismissLoadingDialog()
        AppLog.d("NL --------------- m3u8 = $code")
    }

    override fun getEllatiaDetailException(errMsg: String, e: Throwable) {
        dismissLoadingDialog()
        AppLog.d("NL --------------- m3u8 = $errMsg")
    }

    override fun init() {
        // The presenter must exist before createRewardedAd, because onUserRewarded calls it. The
        // ids must be read before loadEllatiaDetail uses them.
        mPresenter = EllatiaDetailPresenter(this)
        pvid = requireArguments().getInt("pvid")
        sid = requireArguments().getInt("sid")

        createRewardedAd()

        showLoadingDialog(false)
        mPresenter?.loadEllatiaDetail(pvid, sid)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AppLog.i("NL " + (sid - 1), " onDestroyView")
        mRetryHandler.removeCallbacksAndMessages(null)
        mPlayer?.let {
            it.stop()
            if (mListener != null) {
                // The listener is removed before release, so the ended-state handler cannot call
                // turnNextPage for a player that is going away.
                mPlayer?.removeListener(mListener!!)
            }
            mPlayer?.release()
            mPlayer = null
        }
    }

    override fun onPause() {
        super.onPause()
        AppLog.i("NL " + (sid - 1), " onPause")
        // Playback is paused first, and then currentPosition, in milliseconds, is sent through
        // uploadEllatia.
        mPlayer?.pause()

        mPlayer?.let {
            mPresenter?.uploadEllatia(pvid, sid, it.currentPosition)
        }
    }

    override fun onResume() {
        super.onResume()
        AppLog.i("NL " + (sid - 1), " onResume")
        // Checks in order: the points or tokens dialog, then the ad dialog, then the player. A
        // locked page reshows its dialog and does not resume video.
        if (mWatchEllatiaDialog != null) {
            AppLog.d("NL mWatchEllatiaDialog != null")
            if (!mWatchEllatiaDialog!!.isShowing) {
                mWatchEllatiaDialog?.show()
            }
        } else if (mWatchAdVideoDialog != null) {
            AppLog.d("NL mWatchAdVideoDialog != null")
            if (!mWatchAdVideoDialog!!.isShowing) {
                mWatchAdVideoDialog?.show()
            }
        } else if (mPlayer != null) {
            AppLog.d("NL mPlayer != null")
            mPlayer?.prepare()
            // The status icon is visible only after a tap paused the video, so resuming keeps that
            // pause.
            if (mIvVideoStatus.visibility == View.VISIBLE) {
                mPlayer?.pause()
            } else {
                mPlayer?.play()
            }
        } else {
            AppLog.d("NL mPlayer == null")
        }
    }

    override fun onStop() {
        super.onStop()
        AppLog.i("NL " + (sid - 1), " onPause")
    }

    override fun registerListener() {
        mPlayerView.setOnClickListener {
            // Each tap toggles playback. The status icon's visibility records the pause for
            // onResume.
            if (mPlayer == null) return@setOnClickListener
            if (mPlayer!!.isPlaying) {
                mPlayer!!.pause()
                mIvVideoStatus.visibility = View.VISIBLE
            } else {
                mPlayer!!.play()
                mIvVideoStatus.visibility = View.GONE
                dismissLoadingDialog()
            }
        }

        mListener = object : Player.Listener {

            override fun onPlaybackStateChanged(state: Int) {
                when (state) {
                    // The numbers are ExoPlayer's playback states: 1 idle, 2 buffering, 3 ready, 4
                    // ended. Only 4 acts.
                    1 -> {
                        AppLog.d("mPlayer ------->1")
                    }

                    2 -> {
                        AppLog.d("mPlayer ------->2")
                    }

                    3 -> {
                        AppLog.d("mPlayer ------->3")
                    }

                    // Playback ended: move on to the next page
                    4 -> {
                        AppLog.d("mPlayer ------->4")
                        val activity = requireActivity() as EllatiaDetailActivity
                        activity.turnNextPage(sid)

                    }
                }
            }
        }
    }

    /**
     * Reloading returns isUnlock and so starts playback in getEllatiaDetail.
     */
    override fun unlockEllatia() {
        dismissLoadingDialog()
        mPresenter?.loadEllatiaDetail(pvid, sid)
    }

    /**
     * Unlock failures only clear the loading dialog, and any unlock dialog is left as it was.
     */
    override fun unlockEllatiaError(code: Int) {
        dismissLoadingDialog()
    }

    override fun unlockEllatiaException(errMsg: String, e: Throwable) {
        dismissLoadingDialog()
    }

    /**
     * Position uploads only clear the loading dialog, whatever the result.
     */
    override fun uploadEllatia() {
        dismissLoadingDialog()
    }

    override fun uploadEllatiaError(code: Int) {
        dismissLoadingDialog()
    }

    override fun uploadEllatiaException(errMsg: String, e: Throwable) {
        dismissLoadingDialog()
    }
}
