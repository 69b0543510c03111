/*
 * Runs the invite-friends tab: it loads the user's invite data, shows the code, earnings, friend
 * count, reward steps and a highlighted outline text, and offers copy and share actions. A load
 * starts from lazyLoadData or a pull-to-refresh and goes through updateInviteContentData. The
 * reply comes back in getInviteContent, getInviteContentErr or getInviteContentException, which
 * then request the scroll banner. The banner replies build a snapping carousel with an indicator
 * row and an auto-advance timer that moves one card every 5000 ms. Shared state ties these steps
 * together: mIsRefreshing pairs a pull with finishRefresh, isShowLeaderBoard must be set before
 * the banner load, and mCurrentPosition is moved by both the timer and the scroll listener. Shares
 * made through the system chooser report the picked app through a broadcast receiver that is
 * registered in registerListener and unregistered in onDestroy.
 */
package com.solnevo.money.duit.ui.invite.mtab

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ResolveInfo
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.util2.OpenAppUtils
import banner.BannerAdEntity
import app.base.BaseFragment
import com.solnevo.money.duit.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.solnevo.money.duit.ui.invite.mtab.adapter.InviteFriendStepAdapter
import com.solnevo.money.duit.ui.invite.mtab.adapter.InviteScrollBannerAdapter2
import com.solnevo.money.duit.ui.invite.mtab.entity.InviteEntity
import com.solnevo.money.duit.ui.task.mtab.adapter.BannerIndicatorAdapter
import com.solnevo.money.duit.ui.task.mtab.entity.ScrollBannerEntity
import com.solnevo.money.duit.wrapper.FixedCrashLinearLayoutManager
import com.safedk.android.utils.Logger
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tyk.base.net.NetworkTypeEnum
import app.config.AppSession
import ad.callback.HomeActivity
import app.taskpoint.InviteLeaderboardActivity
import main.MainPresenter
import main.MainPresenterImpl
import app.ellatia.ActivityNavigator
import app.ellatia.PointsHomeActivity
import network.NetworkUtils
import app.mtab.presenter.MtabPresenter
import app.mtab.presenter.MtabPresenterImpl
import app.util.AnalyticsHelper
import app.util.AppLog
import app.util.DimenUtil
import app.util.PrefsHelper
import app.ui.ObservableScrollView
import app.ui.SpaceItemDecoration
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

/**
 * 邀请页面
 */
class NewInviteFragment : BaseFragment(), InviteCallback,
    ObservableScrollView.ScrollChangedListener {


    private var mClShareOthers: ConstraintLayout? = null
    private var mLlMyInvitationContainer: LinearLayout? = null
    private var mIvInviteLeaderboardBanner: ImageView? = null
    private var mTxtTitle: TextView? = null
    private var mTxtOutline: TextView? = null
    private var mFrameLayoutCopyCode: FrameLayout? = null
    private var mLllShareWhatsApp: LinearLayout? = null
    /**
     * Assigned in init. setData notifies this adapter, so setData must not run before init has
     * created it.
     */
    private lateinit var mInviteFriendStepAdapter: InviteFriendStepAdapter
    /**
     * Built the first time createCustomSharePanel runs and reused after that; onDestroy drops the
     * reference.
     */
    private var mBottomSheetDialog: BottomSheetDialog? = null

    private var mViStubBlacklist: ViewStub? = null
    private var mViStubNoNetwork: ViewStub? = null

    private var mRefreshLayout: SmartRefreshLayout? = null
    /**
     * Non-null exactly while the receiver is registered. registerListener only registers when this
     * is null, and onDestroy unregisters it and sets it back to null.
     */
    private var mIntentSenderBroadcastReceiver: IntentSenderReceiver? = null
    private var mLlShareCopyLink: LinearLayout? = null
    private var mScrollView: ObservableScrollView? = null
    private var mTvEarnedCash: TextView? = null
    private var mTvInviteCode: TextView? = null
    private var mTvTotalInviteCount: TextView? = null
    private var mRvInviteFriendStep: RecyclerView? = null
    private var mLlEarned: LinearLayout? = null
    private var mClShareContainer: ConstraintLayout? = null
    private var mRlShareWholeContainer: LinearLayout? = null
    private var mLlFriendInvited: LinearLayout? = null
    /**
     * The same list object is passed to InviteFriendStepAdapter in init. setData clears and
     * refills it in place, so the field must never be reassigned, or the adapter would keep
     * showing the old list.
     */
    private val mRewardLevelList = ArrayList<InviteEntity.RewardLevelEntity>()

    /**
     * Set by RefreshListener when a pull starts and cleared by finishRefresh. While it is true,
     * further onRefresh calls are ignored.
     */
    private var mIsRefreshing = false
    /**
     * Becomes true after the blacklist stub has been inflated once. From then on the layout is
     * shown and hidden by setting the stub's visibility, which ViewStub passes on to the inflated
     * view.
     */
    private var mIsAlreadyInflateBlacklist = false
    private var mIsAlreadyInflateNoNetwork = false
    private var mInviteCode: String? = null
    private var mInviteUrl: String? = null
    /**
     * The share template from the server, with $InviteURL and $InviteCode already replaced by
     * setData. It is the text sent by the system chooser and by the WhatsApp button.
     */
    private var mShareContent: String? = null
    /**
     * masterRatio followed by a percent sign, for example 10 becomes "10%". Its length sets the
     * end of the highlighted span in the outline.
     */
    private var mMasterRatio: String? = null
    private var mOutlineNew: String? = null
    /**
     * The last invite data shown. onSaveInstanceState saves it, and onViewStateRestored only
     * writes it back while it is still null.
     */
    private var mInviteEntity: InviteEntity? = null
    private var mPresenter: MtabPresenter? = null
    /**
     * Written by the invite replies before they request the banner. When true, the banner replies
     * put an empty ScrollBannerEntity first as the leaderboard card and an extra selected
     * indicator dot.
     */
    private var isShowLeaderBoard = false
    private val className = NewInviteFragment::class.java.name

    private var mClBanner: ConstraintLayout? = null
    private var mRvBanner: RecyclerView? = null

    private var mBannerAdapter2: InviteScrollBannerAdapter2? = null
    private var mBannerLayoutManager: FixedCrashLinearLayoutManager? = null

    private var mRvBannerIndicator: RecyclerView? = null
    private var mBannerIndicatorAdapter: BannerIndicatorAdapter? = null
    /**
     * One flag per carousel card; true marks the card shown. The field is cleared and refilled
     * rather than reassigned, so the object handed to BannerIndicatorAdapter stays the same.
     */
    private var mBannerIndicatorSelList: ArrayList<Boolean>? = null
    private var mBannerTimer: Timer? = null

    /**
     * Index of the carousel card on screen. The timer's UI-thread posts move it forward, the
     * scroll listener sets it from the snapped card, and updateInviteContentData resets it to 0
     * before each load.
     */
    private var mCurrentPosition = 0
    private var mBannerTimerTask: TimerTask? = null

    private var isOneScreenShowScrollView = false //是否是完全显示现在的内容（一页滚完）
    /**
     * setData sets this to false. The first global layout pass after that picks the
     * share-container style and sets it to true.
     */
    private var isSetOneScreenJudge = false
    /**
     * True from init until the first refresh() call, which clears it instead of reloading user
     * data.
     */
    private var mFirstInitIgnoreUserInfos = false
    private var mIMainPresenter: MainPresenter? = null

    override fun getContentView(): Int {
        return R.layout.new_invite_main_layout
    }

    /**
     * Every field is nullable and every later use goes through ?., so an id missing from the
     * layout leaves its field null and the actions on it are skipped.
     */
    override fun findView(rootView: View) {
        mRefreshLayout = rootView.findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout?
        mViStubBlacklist = rootView.findViewById<View>(R.id.vi_stub_blacklist) as ViewStub?

        mScrollView = rootView.findViewById<View>(R.id.scrollView) as ObservableScrollView?
        mTxtTitle = rootView.findViewById<View>(R.id.tv_tittle_code) as TextView?
        mTxtOutline = rootView.findViewById<View>(R.id.txt_outline) as TextView?
        mFrameLayoutCopyCode = rootView.findViewById<View>(R.id.fl_copy_code) as FrameLayout?
        mLllShareWhatsApp = rootView.findViewById<View>(R.id.lll_share_whats_app) as LinearLayout?
        mLlShareCopyLink = rootView.findViewById<View>(R.id.ll_share_copy_link) as LinearLayout?
        mClShareOthers = rootView.findViewById<View>(R.id.cl_share_others) as ConstraintLayout?

        mTvTotalInviteCount = rootView.findViewById<View>(R.id.tv_total_invite_count) as TextView?
        mTvInviteCode = rootView.findViewById<View>(R.id.tv_invite_code) as TextView?

        mLlFriendInvited = rootView.findViewById<View>(R.id.ll_friend_invited) as LinearLayout?
        mLlEarned = rootView.findViewById<View>(R.id.ll_earned) as LinearLayout?
        mTvEarnedCash = rootView.findViewById<View>(R.id.tv_earned_cash) as TextView?
        mRlShareWholeContainer = rootView.findViewById<View>(R.id.rl_share_whole_container) as LinearLayout?
        mClShareContainer = rootView.findViewById<View>(R.id.cl_share_container) as ConstraintLayout?

        mLlMyInvitationContainer = rootView.findViewById<LinearLayout>(R.id.ll_my_invitation_container)
        mIvInviteLeaderboardBanner = rootView.findViewById(R.id.iv_invite_leaderboard_banner)
        mRvInviteFriendStep = rootView.findViewById(R.id.rv_invite_friend_step)

        mClBanner = rootView.findViewById(R.id.cl_banner)
        mRvBanner = rootView.findViewById(R.id.rv_banner)
        mRvBannerIndicator = rootView.findViewById(R.id.rv_banner_indicator)


    }

    /**
     * Only logs, and only while the fragment is not destroyed. The log line includes the device id
     * and the error code.
     */
    fun getInviteCountErr(code: Int) {
        if (!mIsDestroyed) {
            AppLog.warn("getInviteCountErr: $mIsDestroyed, ${AppSession.getInstance().getDeviceId()}, $code")
        }
    }

    fun getInviteCountException(errMsg: String, e: Throwable) {
        if (!mIsDestroyed) {
            AppLog.exception("getInviteCountException: $mIsDestroyed, $errMsg", e)
        }
    }
    /**
     * The base lookup runs first; after it, the no-network stub is looked up from the same root
     * view.
     */
    override fun findViewInternal(rootView: View) {
        super.findViewInternal(rootView)
        mViStubNoNetwork = rootView.findViewById<View>(R.id.vi_stub_no_network) as ViewStub?
    }

    /**
     * The order matters. The flags are reset, the presenters are created, the carousel gets its
     * layout manager, snap helper and adapter, and the step grid gets its adapter. All of this has
     * to exist before any reply can call setData or getScrollBanner.
     */
    override fun init() {
        mFirstInitIgnoreUserInfos = true
        reset()
        mIMainPresenter = MainPresenterImpl(activity as HomeActivity?)

        mPresenter = MtabPresenterImpl(this)
        // requireActivity() throws if the fragment has no activity, so init has to run while
        // attached.
        mBannerAdapter2 = InviteScrollBannerAdapter2(requireActivity(), InviteScrollBannerAdapter2.DiffItemCallback()).apply {
            setActivity(requireActivity())
        }

        mBannerLayoutManager = FixedCrashLinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false)
        // PagerSnapHelper makes each fling settle on exactly one card. That snapped card is what
        // findFirstCompletelyVisibleItemPosition reports in the scroll listener.
        val pagerSnapHelper = PagerSnapHelper()
        pagerSnapHelper.attachToRecyclerView(mRvBanner)
        mRvBanner?.layoutManager = mBannerLayoutManager
        // Turns off item animations, so submitList swaps the cards without change animations.
        mRvBanner?.itemAnimator = null
        // For ordinary cards a loading dialog is shown and the click goes to the presenter.
        // clickScrollBanner, clickScrollErr or clickScrollException dismiss that dialog. The
        // leaderboard card opens its activity directly.
        mBannerAdapter2?.setIBannerItemClickCallback(object : InviteScrollBannerAdapter2.IBannerItemClickCallback{
            override fun onItemClick(bannerEntity: ScrollBannerEntity) {
                showLoadingDialog(false)
                mPresenter?.clickScrollBanner(bannerEntity)
            }

            override fun onLeaderBoardClick() {
                InviteLeaderboardActivity.launch(requireActivity())
            }
        })
        mRvBanner?.adapter = mBannerAdapter2


        // A two-column grid over mRewardLevelList. Nested scrolling is turned off so the grid
        // scrolls together with the outer ObservableScrollView.
        mInviteFriendStepAdapter = InviteFriendStepAdapter(requireActivity(), mRewardLevelList)
        val layoutManager = GridLayoutManager(requireActivity(), 2)
        mRvInviteFriendStep?.layoutManager = layoutManager
        mRvInviteFriendStep?.isNestedScrollingEnabled = false
        mRvInviteFriendStep?.adapter = mInviteFriendStepAdapter
        // The callback receives the clicked position. Any step opens the same system share sheet
        // as the share-others button.
        mInviteFriendStepAdapter.setItemClickCallback {
            val rewardLevelEntity = mRewardLevelList[it]
            reportXyz()
            showSystemShareDialog()
        }
    }

    /**
     * First visible load. With no network it shows the error dialog, hides the content and ends
     * any pull. Otherwise it starts the invite load and logs the request events.
     */
    override fun lazyLoadData() {
        super.lazyLoadData()

        val isNoNetwork = NetworkUtils.getNetworkType(activity) == NetworkTypeEnum.NO_NETWORK
        if (isNoNetwork) {
            showNetErrDialog()
            showNoNetworkLayout()
            finishRefresh(false)
        } else {
            // Only pull-down refresh is used on this page, so load-more is switched off.
            mRefreshLayout?.setEnableLoadMore(false)
            updateInviteContentData()
            val bundle = Bundle()
            bundle.putString("module", "main")
            bundle.putString("page", "main")
            bundle.putString("event_type", "others")
            bundle.putString("request_info", "2")
            AnalyticsHelper.getInstance().logEvent("banner_server_request", bundle)
            val inviteBundle = Bundle()
            inviteBundle.putString("module", "invite")
            inviteBundle.putString("page", "invitepage")
            inviteBundle.putString("action", "loadinvitepage")
            inviteBundle.putString("event_type", "others")
            AnalyticsHelper.getInstance().logEvent("invitepage_request", inviteBundle)
        }
    }

    /**
     * Hides the blacklist layout and the main content. With both hidden, only what the network
     * error dialog shows stays on screen.
     */
    private fun showNoNetworkLayout() {
        hideBlacklistLayout()
        mScrollView?.visibility = View.GONE
        mRlShareWholeContainer?.visibility = View.GONE

    }

    /**
     * The blacklist layout and the content never show together. The no-network layout and the
     * content are hidden first, then the stub is inflated or made visible.
     */
    private fun showBlacklistLayout() {
        hideNoNetworkLayout()
        mScrollView?.visibility = View.GONE
        mRlShareWholeContainer?.visibility = View.GONE

        if (!mIsAlreadyInflateBlacklist) {
            // inflate throws IllegalStateException when the stub is no longer in a parent, that
            // is, when it was already inflated. In that case the code falls back to setting its
            // visibility.
            try {
                mViStubBlacklist?.inflate()
            } catch (e: IllegalStateException) {
                mViStubBlacklist?.visibility = View.VISIBLE
            }

            mIsAlreadyInflateBlacklist = true
        } else {
            mViStubBlacklist?.visibility = View.VISIBLE
        }
    }

    /**
     * Does nothing until the stub has been inflated, because calling setVisibility on an
     * uninflated stub would inflate it.
     */
    private fun hideBlacklistLayout() {
        if (mIsAlreadyInflateBlacklist) {
            mViStubBlacklist?.visibility = View.GONE
        }
    }

    /**
     * Hides the no-network layout only after mIsAlreadyInflateNoNetwork has been set to true.
     */
    private fun hideNoNetworkLayout() {
        if (mIsAlreadyInflateNoNetwork) {
            mViStubNoNetwork?.visibility = View.GONE
        }
    }

    /**
     * autoRefresh makes the refresh layout call RefreshListener.onRefresh, which sets
     * mIsRefreshing and runs refresh(), so the pull animation ends through finishRefresh.
     */
    fun lazyPreloadTabData() {
        mRefreshLayout?.autoRefresh()
    }

    /**
     * One ShareClickListener serves every share and stats view and picks the action by view id.
     */
    override fun registerListener() {
        val clickListener = ShareClickListener()
        mFrameLayoutCopyCode?.setOnClickListener(clickListener)
        mLllShareWhatsApp?.setOnClickListener(clickListener)
        mLlShareCopyLink?.setOnClickListener(clickListener)
        mClShareOthers?.setOnClickListener(clickListener)
        mLlFriendInvited?.setOnClickListener(clickListener)
        mLlEarned?.setOnClickListener(clickListener)
        mRefreshLayout?.setOnRefreshListener(RefreshListener())
        mScrollView?.setScanScrollChangedListener(this)
        // The null check keeps the receiver from being registered twice if this runs again. The
        // action matches the broadcast PendingIntent built in showSystemShareDialog.
        if (null == mIntentSenderBroadcastReceiver) {
            mIntentSenderBroadcastReceiver = IntentSenderReceiver()
            val filter = IntentFilter()
            filter.addAction("com.example.intent.sender")
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app, which matches the
            // package set on the PendingIntent's intent.
            requireContext().registerReceiver(
                mIntentSenderBroadcastReceiver,
                filter,
                Context.RECEIVER_NOT_EXPORTED
            )
        }

        // 添加监听器 判断滑动到了第几个图片
        mRvBanner?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            @SuppressLint("NotifyDataSetChanged")
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                try {
                    if (null == mBannerLayoutManager) return
                    // State 0 is RecyclerView.SCROLL_STATE_IDLE. Once a swipe or timer scroll
                    // settles, the snapped card becomes mCurrentPosition, so the timer continues
                    // from the card the user left.
                    if (newState == 0) {
                        // This returns -1 when no card is fully visible. In that case no index
                        // matches and every indicator flag is set to false.
                        val currentPosition: Int = mBannerLayoutManager!!.findFirstCompletelyVisibleItemPosition()
                        mCurrentPosition = currentPosition
                        for (i in 0 until mBannerIndicatorSelList!!.size) {
                            mBannerIndicatorSelList!![i] = i == currentPosition
                        }
                        if (null != mBannerIndicatorAdapter) {
                            // The refresh is posted to the indicator list so that it runs after
                            // the current scroll callback has finished.
                            mRvBannerIndicator?.post {
                                mBannerIndicatorAdapter?.notifyDataSetChanged()
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Runs at most once per stored preference flag. It only runs when the SDK reports ready; the
     * flag is written only after initSensorManager, so a click made before the SDK is ready will
     * try again on the next click.
     */
    private fun reportXyz() {
        if (AppSession.getInstance().isSdkReady() && !PrefsHelper.getInstance(requireActivity())
                .getBoolean("key_report_xyz_click_invite_page")
        ) {
            mReportXyzAction = 7
            initSensorManager()
            PrefsHelper.getInstance(requireActivity())
                .putBoolean("key_report_xyz_click_invite_page", true)
        }
    }


    /**
     * Restores only when nothing has been loaded yet, so a fresh server reply is never overwritten
     * by saved data. setData needs the step adapter from init to exist.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            val restoredEntity = savedInstanceState.getSerializable(KEY_SAVE_STATE) as InviteEntity?
            if (mInviteEntity == null && restoredEntity != null) {
                mInviteEntity = restoredEntity
                setData(restoredEntity)
            }
        }
        super.onViewStateRestored(savedInstanceState)
    }

    /**
     * InviteEntity is stored with putSerializable, so everything it holds has to be serializable.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        if (null != mInviteEntity) {
            outState.putSerializable(KEY_SAVE_STATE, mInviteEntity)
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * Handles the return from a page started through ActivityNavigator. It closes the loading
     * dialog and asks the main presenter to reload the user info.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        AppLog.verbose("ActivityFragment request code : $requestCode")
        if (requestCode == ActivityNavigator.REQUEST_CODE) {
            dismissLoadingDialog()
            mIMainPresenter?.refreshUserInfo()
        }
    }

    /**
     * Stops the carousel timer before the fragment goes away, so no more tasks post to its views.
     * It then unregisters the share receiver and clears its reference.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mBottomSheetDialog != null) {
            mBottomSheetDialog = null
        }
        mBannerTimerTask?.cancel()
        mBannerTimerTask = null
        mBannerTimer?.cancel()
        mBannerTimer = null
        val receiver = mIntentSenderBroadcastReceiver
        if (receiver != null) {
            requireContext().unregisterReceiver(receiver)
            mIntentSenderBroadcastReceiver = null
        }
    }

    /**
     * Stops the carousel and rewinds it to card 0 before loading. The new banner list may have a
     * different size, and initTimer reads that size only when the banner reply arrives.
     */
    fun updateInviteContentData() {
        mBannerTimer?.cancel()
        mBannerTimer = null
        mBannerTimerTask?.cancel()
        mBannerTimerTask = null
        mCurrentPosition = 0

        mPresenter?.loadInvite()
    }


    /**
     * Called from init, so a new view starts with no pull in progress and an uninflated blacklist
     * stub.
     */
    private fun reset() {
        mIsRefreshing = false
        mIsAlreadyInflateBlacklist = false
    }

    /**
     * Pull-to-refresh path. It is the same as lazyLoadData, but after the first call it also
     * reloads the main-page data.
     */
    private fun refresh() {
        val bundle = Bundle()
        bundle.putString("module", "invite")
        bundle.putString("page", "invitepage")
        bundle.putString("action", "loadinvitepage")
        bundle.putString("event_type", "others")
        AnalyticsHelper.getInstance().logEvent("invitepage_slidedown", bundle)

        // With no network the pull is finished as failed right away, so the spinner does not keep
        // running.
        val isNoNetwork = NetworkUtils.getNetworkType(activity) == NetworkTypeEnum.NO_NETWORK
        if (isNoNetwork) {
            showNetErrDialog()
            showNoNetworkLayout()
            finishRefresh(false)
        } else {
            updateInviteContentData()
            val bundle = Bundle()
            bundle.putString("module", "main")
            bundle.putString("page", "main")
            bundle.putString("event_type", "others")
            bundle.putString("request_info", "2")
            AnalyticsHelper.getInstance().logEvent("banner_server_request", bundle)


            // The first refresh after init skips reloading the user data, balance, interstitial,
            // leaderboard reward, first-exchange alerts and floating banner. Every later pull
            // reloads them.
            if (mFirstInitIgnoreUserInfos) {
                mFirstInitIgnoreUserInfos = false
            } else {
                mIMainPresenter?.refreshUserInfo()
                mIMainPresenter?.loadPoints()
                val prefs = PrefsHelper.getInstance(requireActivity())
                // The interstitial reloads for users who are not new, or who have the
                // guide_task_list flag set.
                if (!prefs.getBoolean("key_is_new_user") || prefs.getBoolean("guide_task_list")) {
                    mIMainPresenter?.loadInterstitial()
                }
                mIMainPresenter?.loadLeaderboardReward()
                mIMainPresenter?.loadFirstExchangeAlerts()
                mIMainPresenter?.loadFloatBanner()
            }
            val inviteBundle = Bundle()
            inviteBundle.putString("module", "invite")
            inviteBundle.putString("page", "invitepage")
            inviteBundle.putString("action", "loadinvitepage")
            inviteBundle.putString("event_type", "others")
            AnalyticsHelper.getInstance().logEvent("invitepage_request", inviteBundle)
        }
    }

    /**
     * The layout is only told to stop when a pull set mIsRefreshing; a load started by
     * lazyLoadData leaves it alone. The flag is cleared in every case.
     */
    private fun finishRefresh(success: Boolean) {
        if (mIsRefreshing) {
            mRefreshLayout?.finishRefresh(success)
        }
        mIsRefreshing = false
    }

    /**
     * Copies the invite data into the views and fields, refills the step grid, builds the
     * highlighted outline, fills the placeholders in the share text, and then recomputes the
     * share-container style for the new content height.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun setData(entity: InviteEntity) {
        mTxtTitle?.text = entity.title
        mTvInviteCode?.text = entity.code
        mInviteUrl = entity.inviteUrl
        mInviteCode = entity.code
        mMasterRatio = entity.masterRatio.toString() + "%"
        mOutlineNew = entity.outLineNew
        mShareContent = entity.shareContent
        mTvEarnedCash?.text = entity.earnedCash
        mTvTotalInviteCount?.text = entity.friendsCount.toString()

        // Cleared and refilled in place because the step adapter holds this same list;
        // notifyDataSetChanged then redraws every cell.
        mRewardLevelList.clear()
        mRewardLevelList.addAll(entity.rewardLevelList)
        mInviteFriendStepAdapter.notifyDataSetChanged()

        // The outline may contain two tags, $InviteCash and $MasterRatio, in either order. Each is
        // replaced by its value, and the start of each value in the final text is tracked so it
        // can be styled.
        if (!TextUtils.isEmpty(mOutlineNew)) {
            val masterRatio = "\$" + "MasterRatio"
            val outLineNew1 = "\$" + "InviteCash"
            // start of the highlighted invite cash and of the highlighted master ratio
            var startIndex = 0
            var endIndex = 0
            var haveInviteCashTag = false
            var tagName = ""
            // The scan stops at the first '$' followed by M or I. That tag's index is exact,
            // because no text before it has been replaced yet; tagName is set to the letter of the
            // other tag. A '$' followed by any other letter is skipped.
            for (outLineNew in mOutlineNew!!.indices) {
                val tmpTag = mOutlineNew!!.substring(outLineNew, outLineNew + 1)
                if (tmpTag == "$") {
                    val tagContent: String = mOutlineNew!!.substring(outLineNew + 1, outLineNew + 2)
                    if (tagContent == "M") {
                        tagName = "I"
                        endIndex = outLineNew
                        break
                    } else if (tagContent == "I") {
                        tagName = "M"
                        haveInviteCashTag = true
                        startIndex = outLineNew
                        break
                    }
                }
            }
            // The tag found first is replaced first. If no tag was found, the $MasterRatio
            // replacement simply finds nothing to change.
            if (haveInviteCashTag) {
                mOutlineNew = mOutlineNew!!.replace(outLineNew1, entity.inviteCash, false)
            } else {
                mOutlineNew = mOutlineNew!!.replace(masterRatio, mMasterRatio.toString(), false)
            }

            // the other tag is looked up after the first one was replaced
            for (outLineNew in mOutlineNew!!.indices) {
                val tmpTag = mOutlineNew!!.substring(outLineNew, outLineNew + 1)
                if (tmpTag == "$") {
                    val haveTag: String = mOutlineNew!!.substring(outLineNew + 1, outLineNew + 2)
                    if (haveTag == tagName) {
                        if (haveInviteCashTag) {
                            endIndex = outLineNew
                        } else {
                            startIndex = outLineNew
                        }
                        break
                    }

                }
            }
            // Example with inviteCash "5000" and masterRatio 10. "Get $InviteCash and
            // $MasterRatio" gives startIndex 4 and becomes "Get 5000 and $MasterRatio"; the second
            // scan then finds $M at 13, and the text ends as "Get 5000 and 10%". Reversed, "Earn
            // $MasterRatio of $InviteCash" gives endIndex 5, becomes "Earn 10% of $InviteCash",
            // then startIndex 12.
            if (haveInviteCashTag) {
                mOutlineNew = mOutlineNew!!.replace(masterRatio, mMasterRatio.toString(), false)
            } else {
                mOutlineNew = mOutlineNew!!.replace(outLineNew1, entity.inviteCash, false)
            }
            val mSpannableStringBuilder = SpannableStringBuilder(mOutlineNew)
            val outLineNew = entity.outLineNew
            // A span is added only when the server text really contained that tag, so a missing
            // tag leaves its index at 0 without styling anything.
            if (outLineNew.contains(outLineNew1, false)) {
                val styleSpan = StyleSpan(Typeface.BOLD)
                mSpannableStringBuilder.setSpan(
                    styleSpan,
                    startIndex,
                    startIndex + entity.inviteCash.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // 18 with dip set to true means 18dp, so the highlighted values scale with screen
                // density the same way the layout does.
                val textSizeSpan = AbsoluteSizeSpan(18, true)
                mSpannableStringBuilder.setSpan(
                    textSizeSpan,
                    startIndex,
                    startIndex + entity.inviteCash.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                mSpannableStringBuilder.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.red_FF5050
                        )
                    ), startIndex, startIndex + entity.inviteCash.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            val outLineNew2 = entity.outLineNew
            if (outLineNew2.contains(masterRatio, false)) {
                val styleSpan = StyleSpan(Typeface.BOLD)
                mSpannableStringBuilder.setSpan(
                    styleSpan,
                    endIndex,
                    endIndex + mMasterRatio.toString().length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                val textSizeSpan = AbsoluteSizeSpan(18, true)
                mSpannableStringBuilder.setSpan(
                    textSizeSpan,
                    endIndex,
                    endIndex + mMasterRatio.toString().length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                mSpannableStringBuilder.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.red_FF5050
                        )
                    ),
                    endIndex,
                    endIndex + mMasterRatio.toString().length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            mTxtOutline?.text = mSpannableStringBuilder
        }
        // Fills the share text. Each placeholder is replaced only when its value is non-null;
        // otherwise the tag stays in the text.
        if (null != mInviteUrl) {
            mShareContent = mShareContent?.replace("\$InviteURL", mInviteUrl!!, false)
        }
        if (null != mInviteCode) {
            mShareContent = mShareContent?.replace("\$InviteCode", mInviteCode!!, false)
        }
        // The content height may have changed, so the one-screen check has to run again on the
        // next layout pass.
        isSetOneScreenJudge = false
        checkWhetherOneScreenShowScrollView()
    }


    /**
     * Opens the system share sheet with the share text as plain text and as clip data. Where
     * possible it attaches a callback broadcast so IntentSenderReceiver learns which app was
     * picked. Success is logged once the chooser has been started; any exception is logged as a
     * failure.
     */
    private fun showSystemShareDialog() {
        try {
            val shareIntent = Intent()
            shareIntent.setAction(Intent.ACTION_SEND)
            shareIntent.putExtra(Intent.EXTRA_TEXT, mShareContent)
            shareIntent.putExtra(Intent.EXTRA_TITLE, "Share")
            val clip = ClipData.newPlainText("Label", mShareContent)
            shareIntent.clipData = clip
            shareIntent.setType("text/plain")

            // This broadcast is limited to this app's package and carries the action
            // IntentSenderReceiver is registered for.
            val chosenIntent = Intent()
            chosenIntent.setAction("com.example.intent.sender")
            chosenIntent.setPackage(requireContext().packageName)
            val requestCode = 10000
            var pendingIntent: PendingIntent? = null
            // From API 31 a PendingIntent must state whether it is mutable, and the chooser adds
            // EXTRA_CHOSEN_COMPONENT to this intent, so it is mutable. The fixed request code
            // 10000 makes each call reuse the same PendingIntent.
            if (Build.VERSION.SDK_INT >= 31) {
                pendingIntent = PendingIntent.getBroadcast(
                    requireContext(),
                    requestCode,
                    chosenIntent,
                    PendingIntent.FLAG_MUTABLE
                )
            } else {
                pendingIntent = PendingIntent.getBroadcast(
                    requireContext(),
                    requestCode,
                    chosenIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            }
            // createChooser with an IntentSender exists from API 22. Older devices get a plain
            // chooser, and no pick is reported for them.
            val shareIntentSender =
                if (Build.VERSION.SDK_INT >= 22) Intent.createChooser(
                    shareIntent, null, pendingIntent!!.intentSender
                ) else Intent.createChooser(shareIntent, null)
            // Starts the chooser through the helper, which skips a null intent.
            safedk_Fragment_startActivity_d519b2d71bdac81b1d20f350086c68e6(this, shareIntentSender)

            val bundle = Bundle()
            bundle.putString("module", "invite")
            bundle.putString("page", "invitepage")
            bundle.putString("action", "invitefriends")
            bundle.putString("event_type", "click")
            bundle.putString("response_type", "success")
            AnalyticsHelper.getInstance().logEvent("sharefriends_clickbtn", bundle)
        } catch (e: Exception) {
            AppLog.warn("systemShareDialog has a exception:" + e.message + ",cause:" + e.cause)
            val bundle = Bundle()
            bundle.putString("module", "invite")
            bundle.putString("page", "invitepage")
            bundle.putString("action", "invitefriends")
            bundle.putString("event_type", "click")
            bundle.putString("response_type", "fail")
            bundle.putString("error_type", "others")
            bundle.putString("error_info", e.message)
            AnalyticsHelper.getInstance().logEvent("sharefriends_clickbtn", bundle)
        }
    }

    /**
     * Builds a bottom sheet once: a four-column grid of the installed text share targets, without
     * WhatsApp. Later calls only show it again. The cancel view reuses ShareClickListener, and
     * each grid item sends shareContent to its exact activity.
     */
    private fun createCustomSharePanel(shareContent: String) {
        try {
            if (null == mBottomSheetDialog) {
                mBottomSheetDialog = BottomSheetDialog(requireContext())
                val contentView: View
                contentView =
                    LayoutInflater.from(AppSession.getInstance().getContext()).inflate(R.layout.new_share_app_layout, null)
                val shareListToShare = contentView.findViewById<View>(R.id.rv_ShareListToShare) as RecyclerView
                val tvCancel = contentView.findViewById<View>(R.id.tv_cancel) as TextView
                val hor = DimenUtil.dpToPx(20f)

                shareListToShare.addItemDecoration(SpaceItemDecoration(hor, 4))
                shareListToShare.layoutManager = GridLayoutManager(activity, 4)

                val sharedManager = Intent("android.intent.action.SEND")
                sharedManager.type = "text/plain"
                sharedManager.putExtra(Intent.EXTRA_TEXT, shareContent)
                // The ResolveInfo list is handed to both the grid adapter and the click handler,
                // so positions in the grid map directly to entries in this list.
                val resolveInfos = queryShareTargets(activity)
                val shareAdapter = CustomShareAdapter(activity, resolveInfos)
                shareListToShare.adapter = shareAdapter
                mBottomSheetDialog?.setContentView(contentView)
                tvCancel.setOnClickListener(ShareClickListener())
                shareAdapter.setOnItemClickListener(ShareItemClickHandler(resolveInfos, shareContent))
            }
            mBottomSheetDialog?.show()

            val bundle = Bundle()
            bundle.putString("module", "invite")
            bundle.putString("page", "invitepage")
            bundle.putString("action", "invitefriends")
            bundle.putString("event_type", "click")
            bundle.putString("response_type", "success")
            AnalyticsHelper.getInstance().logEvent("sharefriends_clickbtn", bundle)
        } catch (e: Exception) {
            AppLog.warn("BottomSheetDialog has a exception:" + e.message + ",cause:" + e.cause)
            val bundle = Bundle()
            bundle.putString("module", "invite")
            bundle.putString("page", "invitepage")
            bundle.putString("action", "invitefriends")
            bundle.putString("event_type", "click")
            bundle.putString("response_type", "fail")
            bundle.putString("error_type", "others")
            bundle.putString("error_info", e.message)
            AnalyticsHelper.getInstance().logEvent("sharefriends_clickbtn", bundle)
        }
    }

    /**
     * Decides after layout whether the scroll content fits on one screen and styles the share
     * container to match. onScrolledToTop reads the result.
     */
    private fun checkWhetherOneScreenShowScrollView() {
        val vto = mScrollView?.viewTreeObserver
        vto?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val height = mScrollView?.measuredHeight
                val contentHeight = mScrollView?.getChildAt(0)?.height
                // Every setData adds another listener, which removes itself after its first pass.
                // This flag lets only the first layout pass after new data set the style.
                if (!isSetOneScreenJudge) {
                    // Example: a view 1600px high with content 2000px high gives -400, so the
                    // content scrolls. The result is the scrolling background, 28dp bottom padding
                    // and isOneScreenShowScrollView false. Content 1200px high gives 400, so the
                    // one-screen style with 12dp is used.
                    if (height!! - contentHeight!! < 0) {
                        //非一屏显示
                        mClShareContainer?.setBackgroundResource(R.drawable.bg_invite_share_container)
                        mRlShareWholeContainer?.setPadding(0, DimenUtil.dpToPx(18f), 0, DimenUtil.dpToPx(28f))
                        isOneScreenShowScrollView = false
                    } else {
                        //一屏显示所有内容
                        mClShareContainer?.setBackgroundResource(R.drawable.bg_invite_share_container_one_screen)
                        mRlShareWholeContainer?.setPadding(0, DimenUtil.dpToPx(18f), 0, DimenUtil.dpToPx(12f))
                        isOneScreenShowScrollView = true
                    }
                    isSetOneScreenJudge = true
                }
                mScrollView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * At the bottom the container always takes the one-screen style with the smaller 12dp bottom
     * padding.
     */
    override fun onScrolledToBottom() {
        mClShareContainer?.setBackgroundResource(R.drawable.bg_invite_share_container_one_screen)
        mRlShareWholeContainer?.setPadding(0, DimenUtil.dpToPx(18f), 0, DimenUtil.dpToPx(12f))
    }

    /**
     * When everything fits on one screen the style from checkWhetherOneScreenShowScrollView is
     * kept, so a scroll to the top does not switch it back.
     */
    override fun onScrolledToTop() {
        if (isOneScreenShowScrollView) {
            return
        }
        mClShareContainer?.setBackgroundResource(R.drawable.bg_invite_share_container)
        mRlShareWholeContainer?.setPadding(0, DimenUtil.dpToPx(18f), 0, DimenUtil.dpToPx(28f))
    }

    private fun initNaviteAd() {
        if (context == null) return
        isInitNativeAd = true
    }

    private var showNativeAd = false
    private var isInitNativeAd = false

    private fun requestAd() {
    }

    /**
     * Runs the native-ad setup once, then logs a successful banner response carrying the entity's
     * info.
     */
    fun getInviteBanner(bannerAdEntity: BannerAdEntity) {
        if (!isInitNativeAd) {
            initNaviteAd()
        }
        if (!showNativeAd) {
            requestAd()
        }
        val bundle = Bundle()
        bundle.putString("module", "main")
        bundle.putString("page", "main")
        bundle.putString("event_type", "others")
        bundle.putString("request_info", "2")
        bundle.putString("response_type", "success")
        bundle.putString("response_info", bannerAdEntity.info.toString())
        AnalyticsHelper.getInstance().logEvent("banner_server_response", bundle)
    }

    /**
     * Code -6001 is logged as notresult; every other code is logged as a network error together
     * with its code.
     */
    fun getInviteBannerErr(code: Int) {
        if (code == -6001) {
            val bundle = Bundle()
            bundle.putString("module", "main")
            bundle.putString("page", "main")
            bundle.putString("event_type", "others")
            bundle.putString("request_info", "2")
            bundle.putString("response_type", "notresult")
            AnalyticsHelper.getInstance().logEvent("banner_server_response", bundle)
        } else {
            val bundle = Bundle()
            bundle.putString("module", "main")
            bundle.putString("page", "main")
            bundle.putString("event_type", "others")
            bundle.putString("request_info", "2")
            bundle.putString("response_type", "fail")
            bundle.putString("error_type", "networkerror")
            bundle.putString("error_code", code.toString())
            AnalyticsHelper.getInstance().logEvent("banner_server_response", bundle)
        }
    }

    /**
     * Every exception is logged as a network error together with the exception message.
     */
    fun getInviteBannerException(errMsg: String, e: Throwable) {
        val bundle = Bundle()
        bundle.putString("module", "main")
        bundle.putString("page", "main")
        bundle.putString("event_type", "others")
        bundle.putString("request_info", "2")
        bundle.putString("response_type", "fail")
        bundle.putString("error_type", "networkerror")
        bundle.putString("error_info", e.message)
        AnalyticsHelper.getInstance().logEvent("banner_server_response", bundle)
    }

    /**
     * Sends plain text to the exact activity in resolveInfos at the clicked position. It then
     * closes the sheet and logs that app's package name; on failure it logs the same package name
     * with the error.
     */
    private inner class ShareItemClickHandler(
        private val resolveInfos: List<ResolveInfo>,
        private val shareText: String
    ) : CustomShareAdapter.OnItemClickListener {
        override fun onItemClick(v: View, position: Int) {
            try {
                val intent = Intent("android.intent.action.SEND")
                intent.setClassName(
                    resolveInfos[position].activityInfo.packageName,
                    resolveInfos[position].activityInfo.name
                )
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_TEXT, shareText)
                // No activity means nothing is started, but the sheet is still dismissed and the
                // click is still logged as success.
                val activity = activity
                if (activity != null) safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(
                    activity,
                    intent
                )
                if (null != mBottomSheetDialog && mBottomSheetDialog!!.isShowing()) {
                    mBottomSheetDialog!!.dismiss()
                }

                val bundle = Bundle()
                bundle.putString("module", "invite")
                bundle.putString("page", "invitepage")
                bundle.putString("action", "invitefriends")
                bundle.putString("event_type", "click")
                bundle.putString("response_type", "success")
                bundle.putString("page_info", resolveInfos[position].activityInfo.packageName)
                AnalyticsHelper.getInstance().logEvent("sharefriends_choosemedia", bundle)
            } catch (e: Exception) {
                AppLog.warn("BottomSheetDialog itemclick has a exception:" + e.message + ",cause:" + e.cause)
                val bundle = Bundle()
                bundle.putString("module", "invite")
                bundle.putString("page", "invitepage")
                bundle.putString("action", "invitefriends")
                bundle.putString("event_type", "click")
                bundle.putString("response_type", "fail")
                bundle.putString("error_info", e.message)
                bundle.putString("page_info", resolveInfos[position].activityInfo.packageName)
                AnalyticsHelper.getInstance().logEvent("sharefriends_choosemedia", bundle)
            }
        }
    }

    /**
     * Every view registered in registerListener, and the sheet's cancel view, share this listener.
     * Apart from the stats and cancel views, each branch first calls reportXyz.
     */
    private inner class ShareClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.cl_share_others -> {
                    reportXyz()
                    showSystemShareDialog()
                }

                R.id.fl_copy_code -> {
                    try {
                        reportXyz()
                        // If there is no activity, the cast of the null service throws. The catch
                        // then logs the copy as failed instead of showing the toast.
                        val clipboard =
                            activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val clip = ClipData.newPlainText("Label", mInviteCode)
                        clipboard.setPrimaryClip(clip)
                        toast(R.string.copy_success)
                        val bundle = Bundle()
                        bundle.putString("module", "invite")
                        bundle.putString("page", "invitepage")
                        bundle.putString("action", "invitefriends")
                        bundle.putString("event_type", "click")
                        bundle.putString("response_type", "success")
                        AnalyticsHelper.getInstance().logEvent("click_copycode", bundle)
                    } catch (e: Exception) {
                        val bundle = Bundle()
                        bundle.putString("module", "invite")
                        bundle.putString("page", "invitepage")
                        bundle.putString("action", "invitefriends")
                        bundle.putString("event_type", "click")
                        bundle.putString("response_type", "fail")
                        bundle.putString("error_type", "others")
                        bundle.putString("error_info", e.message)
                        AnalyticsHelper.getInstance().logEvent("click_copycode", bundle)
                    }
                }

                // Checks that the package is installed before building an ACTION_SEND intent
                // limited to it. A missing app gets a toast and a failure event; any exception
                // logs the same not-installed message.
                R.id.lll_share_whats_app -> try {
                    reportXyz()
                    val whatsapp = "com.whatsapp"
                    var isInstall = false
                    isInstall = OpenAppUtils.isInstalledApp(activity, whatsapp)
                    if (!isInstall) {
                        toast(R.string.no_whatsapp_tip)
                        val bundle = Bundle()
                        bundle.putString("module", "invite")
                        bundle.putString("page", "invitepage")
                        bundle.putString("action", "invitefriends")
                        bundle.putString("event_type", "click")
                        bundle.putString("page_info", whatsapp)
                        bundle.putString("response_type", "fail")
                        val errorInfo = getString(R.string.no_whatsapp_tip)
                        bundle.putString("error_info", errorInfo)
                        AnalyticsHelper.getInstance().logEvent("sharefriends_choosemedia", bundle)
                        // This return leaves onClick, so none of the share steps below run.
                        return
                    }
                    val shareIntent = Intent("android.intent.action.SEND")
                    shareIntent.setType("text/plain")
                    shareIntent.setPackage("com.whatsapp")
                    shareIntent.putExtra(Intent.EXTRA_TEXT, mShareContent)
                    safedk_Fragment_startActivity_d519b2d71bdac81b1d20f350086c68e6(
                        this@NewInviteFragment,
                        Intent.createChooser(shareIntent, getString(R.string.share))
                    )

                    val bundle = Bundle()
                    bundle.putString("module", "invite")
                    bundle.putString("page", "invitepage")
                    bundle.putString("action", "invitefriends")
                    bundle.putString("event_type", "click")
                    bundle.putString("page_info", whatsapp)
                    bundle.putString("response_type", "success")
                    AnalyticsHelper.getInstance().logEvent("sharefriends_choosemedia", bundle)
                } catch (e: Exception) {
                    val bundle = Bundle()
                    bundle.putString("module", "invite")
                    bundle.putString("page", "invitepage")
                    bundle.putString("action", "invitefriends")
                    bundle.putString("event_type", "click")
                    bundle.putString("page_info", "com.whatsapp")
                    bundle.putString("response_type", "fail")
                    bundle.putString("error_info", getString(R.string.no_whatsapp_tip))
                    AnalyticsHelper.getInstance().logEvent("sharefriends_choosemedia", bundle)
                }

                R.id.ll_share_copy_link -> {
                    reportXyz()
                    // A missing or empty invite link does nothing after the reportXyz call: no
                    // copy and no toast.
                    if (TextUtils.isEmpty(mInviteEntity?.inviteLink)) {
                        return
                    }
                    val clipboard =
                        activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip = ClipData.newPlainText("Label", mInviteEntity?.inviteLink)
                    clipboard.setPrimaryClip(clip)
                    toast(R.string.copy_success)
                }

                // Both stat views open the same earnings list, with the same argument of 1.
                R.id.ll_friend_invited, R.id.ll_earned -> PointsHomeActivity.toEarnList(activity, 1)
                // Only dismisses and logs a cancel when the sheet exists and is showing.
                R.id.tv_cancel -> {
                    if (null != mBottomSheetDialog && mBottomSheetDialog!!.isShowing()) {
                        mBottomSheetDialog!!.dismiss()
                        val cancelBundle = Bundle()
                        cancelBundle.putString("module", "invite")
                        cancelBundle.putString("page", "invitepage")
                        cancelBundle.putString("action", "invitefriends")
                        cancelBundle.putString("event_type", "click")
                        AnalyticsHelper.getInstance().logEvent("sharefriends_cancel", cancelBundle)
                    }
                }
            }
        }
    }

    /**
     * Starts refresh() only when no pull is running. finishRefresh clears the flag when the load
     * ends, and so does a no-network check.
     */
    private inner class RefreshListener : OnRefreshListener {
        override fun onRefresh(refreshLayout: RefreshLayout) {
            if (!mIsRefreshing) {
                mIsRefreshing = true
                refresh()
            }
        }
    }

    /**
     * Successful invite load. The content is shown, the error layouts are hidden and the data is
     * stored. isShowLeaderBoard is set before the banner request because the banner replies read
     * it. The pull is then finished as successful.
     */
    override fun getInviteContent(inviteEntity: InviteEntity) {
        if (AppLog.isDebug()) {
            AppLog.debug(TAG, "getInviteContent: $mIsDestroyed")
        }
        if (!mIsDestroyed) {
            mScrollView?.visibility = View.VISIBLE
            mRlShareWholeContainer?.visibility = View.VISIBLE

            hideBlacklistLayout()
            hideNoNetworkLayout()
            mInviteEntity = inviteEntity
            isShowLeaderBoard = inviteEntity.isShowInviteRank
            mPresenter?.loadScrollBanner()
            setData(inviteEntity)
            finishRefresh(true)
            val bundle = Bundle()
            bundle.putString("module", "invite")
            bundle.putString("page", "invitepage")
            bundle.putString("action", "loadinvitepage")
            bundle.putString("event_type", "others")
            bundle.putString("response_type", "success")
            bundle.putString("response_info", inviteEntity.code)
            bundle.putString("ex_a", inviteEntity.inviteUrl)
            AnalyticsHelper.getInstance().logEvent("invitepage_response", bundle)
        }
    }

    /**
     * Code -6004 shows the blacklist layout and skips the banner request. Any other code still
     * requests the banner, with the leaderboard card off, and shows the content as it is.
     */
    override fun getInviteContentErr(code: Int) {
        AppLog.info(TAG, "getInviteContentErr: $mIsDestroyed, $code")
        if (!mIsDestroyed) {
            isShowLeaderBoard = false
            if (code != -6004) {
                mPresenter?.loadScrollBanner()
            }
            if (code == -6004) {
                //是黑名单用户
                val bundlen = Bundle()
                bundlen.putString("module", "main")
                bundlen.putString("event_type", "others")
                bundlen.putString("page_info", "invite")
                AnalyticsHelper.getInstance().logEvent("access_deny", bundlen)
                showBlacklistLayout()
            } else {
                hideBlacklistLayout()
                hideNoNetworkLayout()
                mScrollView?.visibility = View.VISIBLE
                mRlShareWholeContainer?.visibility = View.VISIBLE

            }
            finishRefresh(false)
            val bundle = Bundle()
            bundle.putString("module", "invite")
            bundle.putString("page", "invitepage")
            bundle.putString("action", "loadinvitepage")
            bundle.putString("event_type", "others")
            bundle.putString("response_type", "fail")
            bundle.putString("error_type", "networkerror")
            bundle.putString("error_code", code.toString())
            AnalyticsHelper.getInstance().logEvent("invitepage_response", bundle)
        }
    }

    /**
     * An exception only ends the pull and logs the failure. The layouts stay as they were and no
     * banner is requested.
     */
    override fun getInviteContentException(errMsg: String, e: Throwable) {
        AppLog.error(TAG, "getInviteContentException: $mIsDestroyed, $errMsg", e)
        if (!mIsDestroyed) {
            isShowLeaderBoard = false
            finishRefresh(false)
            val bundle = Bundle()
            bundle.putString("module", "invite")
            bundle.putString("page", "invitepage")
            bundle.putString("action", "loadinvitepage")
            bundle.putString("event_type", "others")
            bundle.putString("response_type", "fail")
            bundle.putString("error_type", "others")
            bundle.putString("error_info", e.message)
            AnalyticsHelper.getInstance().logEvent("invitepage_response", bundle)
        }
    }

    fun getInviteCount(count: Int, total: Int) {}

    /**
     * Receives the broadcast from the chooser's PendingIntent. From API 22 it reads the chosen
     * component and logs its package; currentPkgName keeps that package, so a later failure can
     * still report it.
     */
    class IntentSenderReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            var currentPkgName: String? = ""
            try {
                if (Build.VERSION.SDK_INT >= 22) {
                    val componentName =
                        intent.getParcelableExtra<ComponentName>(Intent.EXTRA_CHOSEN_COMPONENT)
                    currentPkgName = componentName?.packageName
                    AppLog.verbose("IntentSenderBroadcastReceiver packageName:" + componentName?.packageName)
                    val bundle = Bundle()
                    bundle.putString("module", "invite")
                    bundle.putString("page", "invitepage")
                    bundle.putString("action", "invitefriends")
                    bundle.putString("event_type", "click")
                    bundle.putString("response_type", "success")
                    bundle.putString("page_info", componentName?.packageName)
                    AnalyticsHelper.getInstance().logEvent("sharefriends_choosemedia", bundle)
                }
            } catch (e: Exception) {
                AppLog.warn("systemShareDialog itemclick has a exception:" + e.message + ",cause:" + e.cause)
                val bundle = Bundle()
                bundle.putString("module", "invite")
                bundle.putString("page", "invitepage")
                bundle.putString("action", "invitefriends")
                bundle.putString("event_type", "click")
                bundle.putString("response_type", "fail")
                bundle.putString("error_info", e.message)
                bundle.putString("page_info", currentPkgName)
                AnalyticsHelper.getInstance().logEvent("sharefriends_choosemedia", bundle)
            }
        }
    }

    /**
     * Closes the loading dialog opened by the banner click in init. Only ACTION_LINK cards do
     * anything further, as described below.
     */
    override fun clickScrollBanner(entity: ScrollBannerEntity?) {
        dismissLoadingDialog()
        // Only ACTION_LINK opens anything. Links containing the share host always open in-app; other
        // links use an external browser only when openThirdPartyBrowser is 1.
        if (entity!!.action == ScrollBannerEntity.ACTION_LINK) {
            try {
                if (entity.link.contains("https://share.invite.example")) {
                    // The experience flag is true only when experienceSeconds is above 0; the raw
                    // seconds and checkSeconds are passed along unchanged.
                    ActivityNavigator.StartActivityOnResult(
                        this@NewInviteFragment,
                        entity.link,
                        entity.bannerId.toString(),
                        entity.experienceSeconds > 0,
                        entity.experienceSeconds,
                        entity.checkSeconds,
                        1
                    )
                } else {
                    if (entity.openThirdPartyBrowser == 1) {
                        OpenAppUtils.openByAnyMeans(requireActivity(), entity.link)
                    } else {
                        ActivityNavigator.StartActivityOnResult(
                            this@NewInviteFragment,
                            entity.link,
                            entity.bannerId.toString(),
                            entity.experienceSeconds > 0,
                            entity.experienceSeconds,
                            entity.checkSeconds,
                            1
                        )
                    }
                }


            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Shows a failure toast and, while the fragment is attached, starts a full refresh through
     * autoRefresh.
     */
    override fun clickScrollErr(entity: ScrollBannerEntity?, code: Int) {
        dismissLoadingDialog()
        toast(R.string.ad_fail_prompt)
        if (activity != null && isAdded) {
            refreshDataList()
        }
    }

    override fun clickScrollException(errMsg: String?, e: Throwable?) {
        dismissLoadingDialog()
        showNetErrDialog()
    }

    /**
     * Goes through autoRefresh, so the reload runs the same pull path as a manual pull, including
     * the refresh guard.
     */
    fun refreshDataList() {
        mRefreshLayout?.autoRefresh()
    }

    /**
     * Rebuilds the carousel from the banner reply. The card list is the optional leaderboard card
     * followed by the entities. One indicator flag is added per card with only the first one
     * selected, and the timer starts when there is at least one card; otherwise the banner is
     * hidden and its timer and indicator adapter are dropped.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun getScrollBanner(entities: List<ScrollBannerEntity>?) {
        if (!mIsDestroyed) {
            try {
                // The first reply creates the flag list. Later replies clear the same list and
                // redraw the indicator row right away, so it never shows stale dots while the rest
                // is rebuilt.
                if (null == mBannerIndicatorSelList) {
                    mBannerIndicatorSelList = ArrayList()
                } else {
                    mBannerIndicatorSelList!!.clear()
                    if (mBannerIndicatorAdapter != null) {
                        mRvBannerIndicator?.recycledViewPool?.clear()
                        mBannerIndicatorAdapter?.notifyDataSetChanged()
                    }
                }

                val datas = ArrayList<ScrollBannerEntity>()
                if (isShowLeaderBoard) {
                    val bannerEntity = ScrollBannerEntity()
                    datas.add(bannerEntity)
                }
                // The entities are expected to be non-null; any exception in this method is caught
                // at the end and only printed.
                datas.addAll(entities!!)

                mBannerAdapter2?.setShowLeaderBoard(isShowLeaderBoard)
                mBannerAdapter2?.submitList(datas)
                if (isShowLeaderBoard) {
                    mBannerIndicatorSelList!!.add(true)
                }
                // The first entity is selected only when no leaderboard flag was added. Example:
                // leaderboard on with 3 entities gives [true,false,false,false]; leaderboard off
                // with 3 entities gives [true,false,false].
                if (entities.isNotEmpty()) {
                    for (i in entities.indices) {
                        if (i == 0) {
                            if (mBannerIndicatorSelList!!.size == 0) {
                                mBannerIndicatorSelList!!.add(true)
                            } else {
                                mBannerIndicatorSelList!!.add(false)
                            }

                        } else {
                            mBannerIndicatorSelList!!.add(false)
                        }
                    }
                }
                // The indicator adapter is created once, with its layout manager, and later
                // replies only notify it. initTimer then uses the size of the refilled flag list.
                if (datas.isNotEmpty()) {
                    if (null == mBannerIndicatorAdapter) {
                        mBannerIndicatorAdapter =
                            BannerIndicatorAdapter(mBannerIndicatorSelList)
                        mRvBannerIndicator?.adapter = mBannerIndicatorAdapter
                        mRvBannerIndicator?.layoutManager =
                            FixedCrashLinearLayoutManager(
                                requireActivity(),
                                RecyclerView.HORIZONTAL,
                                false
                            )
                        mRvBannerIndicator?.itemAnimator = null
                    } else {
                        mBannerIndicatorAdapter!!.notifyDataSetChanged()
                    }
                    initTimer()
                    mRvBannerIndicator?.visibility = View.VISIBLE
                    mClBanner?.visibility = View.VISIBLE
                } else {
                    // 清除 banner 数据源
                    mBannerTimer?.cancel()
                    mBannerTimer = null
                    mBannerTimerTask?.cancel()
                    mBannerTimerTask = null
                    mBannerAdapter2?.submitList(null)
                    mBannerIndicatorAdapter = null
                    mClBanner?.visibility = View.GONE
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * On an error the carousel falls back to the leaderboard card alone when it is enabled, with
     * the indicator row hidden; otherwise the banner is hidden. When reached through the invite
     * load, the timer was already stopped by updateInviteContentData.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun getScrollBannerErr(code: Int) {
        if (!mIsDestroyed) {
            try {
                val datas = ArrayList<ScrollBannerEntity>()
                if (isShowLeaderBoard) {
                    val bannerEntity = ScrollBannerEntity()
                    datas.add(bannerEntity)
                }

                if (datas.size > 0) {
                    mBannerAdapter2?.setShowLeaderBoard(isShowLeaderBoard)
                    mBannerAdapter2?.submitList(datas)
                    mClBanner?.visibility = View.VISIBLE
                    mRvBannerIndicator?.visibility = View.GONE
                } else {
                    mBannerAdapter2?.submitList(null)
                    mClBanner?.visibility = View.GONE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Same fallback as getScrollBannerErr: either the leaderboard card alone with no indicator
     * row, or no banner at all.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun getScrollBannerException(errMsg: String?, e: Throwable?) {
        if (!mIsDestroyed) {
            try {
                val datas = ArrayList<ScrollBannerEntity>()
                if (isShowLeaderBoard) {
                    val bannerEntity = ScrollBannerEntity()
                    datas.add(bannerEntity)
                }

                if (datas.size > 0) {
                    mBannerAdapter2?.setShowLeaderBoard(isShowLeaderBoard)
                    mBannerAdapter2?.submitList(datas)
                    mClBanner?.visibility = View.VISIBLE
                    mRvBannerIndicator?.visibility = View.GONE
                } else {
                    mBannerAdapter2?.submitList(null)
                    mClBanner?.visibility = View.GONE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Replaces any running timer with a new one that first runs right away and then every 5000 ms
     * on the Timer thread. Each run posts the next card to the UI thread and wraps from the last
     * card back to 0.
     */
    private fun initTimer() {
        mBannerTimerTask?.cancel()
        mBannerTimerTask = null
        mBannerTimer?.cancel()
        mBannerTimer = null

        // With zero or one card there is nothing to rotate, so no timer is started. The size is
        // read once here, so a later list change needs a new call.
        val size = mBannerIndicatorSelList?.size ?: 0
        if (size == 0 || size == 1) {
            return
        }
        val timerTask: TimerTask = object : TimerTask() {
            override fun run() {
                try {
                    // A run may come after the fragment has been detached; such runs do nothing,
                    // so requireActivity below does not throw.
                    if (this@NewInviteFragment.activity == null || !this@NewInviteFragment.isAdded) {
                        return
                    }
                    val activity = requireActivity()
                    // Example with size 3 and mCurrentPosition reset to 0: the runs at 0, 5, 10
                    // and 15 seconds show cards 1, 2, 0 and 1. The first run moves forward at
                    // once, because the delay is 0.
                    if (mCurrentPosition == size - 1) {
                        activity.runOnUiThread {
                            try {
                                mCurrentPosition = 0
                                mRvBanner?.smoothScrollToPosition(0)
                                mRvBannerIndicator?.smoothScrollToPosition(0)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } // 停留在最后一个item之后开始，回到第一个item
                    } else {
                        activity.runOnUiThread {
                            try {
                                mCurrentPosition += 1
                                mRvBanner?.smoothScrollToPosition(mCurrentPosition)
                                mRvBannerIndicator?.smoothScrollToPosition(mCurrentPosition)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        mBannerTimerTask = timerTask
        mBannerTimer = Timer()
        mBannerTimer!!.schedule(timerTask, 0, 5000)
    }

    companion object {
        /**
         * The Bundle key under which onSaveInstanceState stores mInviteEntity and from which
         * onViewStateRestored reads it.
         */
        private const val KEY_SAVE_STATE = "inviteEntity"
        private val TAG = NewInviteFragment::class.java.name

        // share targets without WhatsApp, which has its own button
        private fun queryShareTargets(context: Context?): List<ResolveInfo> {
            val sharedManager = Intent("android.intent.action.SEND")
            sharedManager.type = "text/plain"
            val packageManager = context?.packageManager
            // Looks up every activity that accepts a plain-text ACTION_SEND, with flags set to 0.
            // A null context gives an empty list.
            val resolveInfos = packageManager?.queryIntentActivities(sharedManager, 0)
            val targets: MutableList<ResolveInfo> = ArrayList()
            if (resolveInfos != null) {
                for (resolveInfo in resolveInfos) {
                    val packageName = resolveInfo.activityInfo.packageName
                    if (!packageName.contains("whatsapp")) {
                        targets.add(resolveInfo)
                    }
                }
            }
            return targets
        }

        /**
         * Logs the call, returns when the intent is null, and otherwise starts it from the given
         * fragment.
         */
        fun safedk_Fragment_startActivity_d519b2d71bdac81b1d20f350086c68e6(fragment: Fragment, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) return
            fragment.startActivity(intent)
        }


        /**
         * Same as the fragment helper, but starts the intent from a Context; ShareItemClickHandler
         * uses it with the activity.
         */
        fun safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) return
            context.startActivity(intent)
        }
    }
}
