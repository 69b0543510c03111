/*
 * Shows an online game list page in a WebView and runs a timed "experience" reward around it: a
 * circular progress counter, a gift box that becomes claimable, and a floating icon for ad clicks.
 * Game data arrives through the GameCallback methods after the presenter's loadGameCenter, or is
 * read back from the copy cached in AppSession, and fills the fields that the WebView client later
 * forwards to ActivityLauncher when a link is tapped. The launched screen reports back through
 * onActivityResult with the remaining seconds and skip flags, and those values redraw the gift
 * box. Progress state that must outlive the view is kept in two PrefsHelper booleans whose keys
 * end in the current game id. init reads lateinit views that findView assigns, so findView has to
 * run before init.
 */
package com.solnevo.money.duit.ui.game.mtab

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Path
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.LinearInterpolator
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.animation.ObjectAnimator
import com.solnevo.money.duit.R
import com.solnevo.money.duit.ui.activity.mtab.entity.H5GameAdClickEntity
import com.solnevo.money.duit.ui.game.mtab.entity.GameOnlineListEntity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tyk.base.net.NetworkTypeEnum
import app.base.BaseFragment
import app.config.AppSession
import app.model.AdRewardConfig
import main.MainPresenter
import main.MainPresenterImpl
import app.ellatia.ActivityNavigator
import launcher.ActivityLauncher
import app.reward.gamecenter.GameCenterContract
import app.reward.gamecenter.GameCenterPresenter
import app.ui.GifView
import app.ui.ProgressCircleView
import app.ui.StepWebView
import app.util.AppLog
import app.util.DimenUtil
import app.util.ImageLoader
import network.NetworkUtils
import app.util.PrefsHelper
import app.util.StringUtils
import app.util2.OpenAppUtils
import ad.callback.HomeActivity
import java.util.ArrayList
import java.util.Locale

/**
 * Implements GameCallback, so the presenter created in init delivers its results here. Most of the
 * UI state lives in the mutable fields below and is rewritten by several callbacks.
 */
class GameOnlineCenterFragment : BaseFragment(), GameCallback {
    /**
     * Pull-to-refresh container; its refresh listener reloads the game center, and every load path
     * calls finishRefresh on it.
     */
    private var mRefreshLayout: SmartRefreshLayout? = null
    /**
     * Badge showing the ad-click reward multiplier; it is made visible only when the rate is above
     * 1 and the per-game ad-click-finished flag is set.
     */
    private lateinit var mFlPointTimesContainer: FrameLayout
    private lateinit var mRlGiftBox: RelativeLayout
    private lateinit var mTvProgressNum: TextView
    private lateinit var mIvGiftBox: ImageView
    private lateinit var mCircleProgressView: ProgressCircleView
    /**
     * Used only to refresh the user's info after a reward or an ad click succeeds.
     */
    private var mMainPresenter: MainPresenter? = null
    private lateinit var mTvPointTimes: TextView

    private lateinit var mIvExperienceFinishGif: GifView
    private lateinit var mIvFloat: ImageView

    /**
     * Created in code in init rather than taken from the layout, added to mFlWebViewContainer, and
     * destroyed in onDestroyView.
     */
    private var mWebView: StepWebView? = null

    private var mFlWebViewContainer: FrameLayout? = null

    /**
     * String form of the entity id. It is appended to the PrefsHelper keys, so each game keeps its
     * own gift-box flags. It stays empty until game data is applied.
     */
    private var mGameId = ""
    private var mGameListUrl: String? = null
    private var mFloatIconUrl: String? = null

    /**
     * Only 0 makes a tapped page link open through ActivityLauncher; any other value lets the
     * WebView load the link itself.
     */
    private var mLinkType = 0

    /**
     * Experience length from the entity. A value above 0 is what turns the gift box on.
     */
    private var mExperienceSeconds = 0

    /**
     * Total length of the progress circle; onProgress derives the remaining time as mDuration
     * minus progress.
     */
    private var mDuration = 0

    /**
     * Seconds left before the gift box becomes claimable. It is 0 once finished, and it is passed
     * to the launched game screen, which hands the updated value back.
     */
    private var mCurrentRemainSeconds = 0

    /**
     * Stays false until onPageFinished fires. Link interception in shouldOverrideUrlLoading is
     * skipped while it is false, and it is reset before each reload.
     */
    private var mIsPageFinished = false

    /**
     * Set when the game center reply carries the blacklist code; onResume reads it to choose
     * between the blacklist page and the game list.
     */
    private var mIsShowBlackListLayout = false
    private var mPresenter: GameCenterContract? = null
    /**
     * Check interval given to the progress view and forwarded to the launched game screen.
     */
    private var mCheckSeconds = 0

    /**
     * Tells the launched game screen whether to keep showing the gift box; false when there is no
     * experience time or a reward cannot be given.
     */
    private var isShowGiftBoxInGameWeb = true
    /**
     * One flag per ViewStub, recording whether it has been inflated, so that hide calls only touch
     * stubs that already have a view.
     */
    private var mIsAlreadyInflateNoData = false
    private var mIsAlreadyInflateNoNetwork = false
    private var mIsAlreadyInflateBlacklist = false
    private var mIsAlreadyInflateCloseVpn = false

    /**
     * After inflation a ViewStub forwards setVisibility to the view it inflated, which is why
     * these references stay usable for showing and hiding.
     */
    private var mViStubNoData: ViewStub? = null
    private var mViStubNoNetwork: ViewStub? = null
    private var mViStubBlacklist: ViewStub? = null
    private var mViStubCloseVpn: ViewStub? = null
    /**
     * When true, a tap on a gclid ad link finishes the experience at once and marks the gift box
     * claimable.
     */
    private var mCanSkipExperienceCountDown = false

    /**
     * Built once by startAnimator and reused until resetFloatIconAnimator or onDestroyView cancels
     * it and sets it to null.
     */
    private var objectAnimator: ObjectAnimator? = null

    /**
     * Holds this fragment, set in init. It is passed to ActivityLauncher and used to start the
     * store intent through the fragment.
     */
    private var context: GameOnlineCenterFragment? = null

    private var mIsNeedShowFloatIcon = true

    /**
     * Set on each ACTION_DOWN to whether the touch landed near the floating icon; it decides how
     * an ad link tap is treated.
     */
    private var mIsInCertainInstanceToView = false

    /**
     * True when the last ad link tap was made near the floating icon and was reported through
     * clickAd. onActivityResult then keeps mCanClickAdSkip unless the game screen reports that the
     * ad click finished.
     */
    private var adClickFromFloatIcon = false

    /**
     * 标记当前可否跳过广告
     */
    private var mCanClickAdSkip = false
    /**
     * Reward multiplier for ad clicks; the "x" badge is shown only when it is above 1.
     */
    private var mAdsClickRewardRate = 0F

    /**
     * Hides the blacklist page only if it was inflated, because an uninflated stub has nothing to
     * hide.
     */
    private fun hideBlacklistLayout() {
        if (mIsAlreadyInflateBlacklist)
            mViStubBlacklist?.visibility = View.GONE
    }


    /**
     * Same inflate guard as the other hide helpers, for the close-VPN page.
     */
    private fun hideCloseVpnLayout() {
        if (mIsAlreadyInflateCloseVpn)
            mViStubCloseVpn?.visibility = View.GONE
    }

    /**
     * The game list is the WebView itself, so hiding it needs no stub.
     */
    private fun hideGameListLayout() {
        mWebView?.visibility = View.GONE
    }

    private fun hideNoDataLayout() {
        if (mIsAlreadyInflateNoData)
            mViStubNoData?.visibility = View.GONE
    }

    private fun hideNoNetworkLayout() {
        if (mIsAlreadyInflateNoNetwork)
            mViStubNoNetwork?.visibility = View.GONE
    }

    /**
     * Object exposed to page JavaScript; initWebView registers a separate instance under each of
     * three names. hostContext is the hosting activity, and it starts every intent.
     */
    class JsBridge constructor(private val hostContext: Context) {

        /**
         * Only writes a log line; it closes nothing.
         */
        @JavascriptInterface
        fun close() {
            AppLog.info("PandaMobi JS Bridge", "btn close")
        }

        /**
         * Only writes a log line; the url argument is not used.
         */
        @JavascriptInterface
        fun openWebview(url: String) {
            AppLog.info("PandaMobi JS Bridge", "open new webView")
        }

        /**
         * Acts only on the "OPEN_URL" event, treating params as the URL. Any parse or start
         * failure is printed and swallowed, so the page gets no error back.
         */
        @JavascriptInterface
        fun jsAction(event_name: String, params: String) {
            try {
                if ("OPEN_URL" == event_name) {
                    // For intent: URIs, the component and selector are cleared and the BROWSABLE
                    // category is added. The intent then resolves only by action, data and
                    // categories, never by an explicit class named in the URI.
                    if (params.startsWith("intent")) {
                        val intent = Intent.parseUri(params, Intent.URI_INTENT_SCHEME)
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        intent.component = null
                        intent.selector = null
                        hostContext.startActivity(intent)
                    } else {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(params))
                        hostContext.startActivity(intent)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Returns the package to pin a browser intent to. It first asks the package manager for
         * the default handler of an https intent. If there is none, or the answer is the "android"
         * resolver (no default chosen), it scans every handler.
         */
        private fun findDefaultBrowserPackage(): String? {
            val packageNames = ArrayList<String?>()
            val context: Context = hostContext.applicationContext
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://"))
            val resolveInfo = context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
            var resolvedPackageName = resolveInfo?.activityInfo?.packageName
            // Scanning the handlers, the last system app and the last non-system app each win in
            // their own group, and non-system names are collected.
            if (resolvedPackageName == null || resolvedPackageName == "android") {
                val list = context.packageManager.queryIntentActivities(intent, 0)
                var systemDefaultBrowserPackageName: String? = null
                var anyNonSystemDefaultBrowserPackageName: String? = null
                for (info in list) {
                    val activityInfo = info.activityInfo
                    if (activityInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0) {
                        systemDefaultBrowserPackageName = activityInfo.packageName
                    } else {
                        anyNonSystemDefaultBrowserPackageName = activityInfo.packageName
                        packageNames.add(anyNonSystemDefaultBrowserPackageName)
                    }
                }
                // Chrome is preferred, but only when it is installed as a non-system app, because
                // only non-system names are collected. Otherwise a non-system browser overrides a
                // system one. Example: system browser S and non-system B give B; S alone gives S;
                // no handlers leaves the first answer, null or "android".
                if (packageNames.contains("com.android.chrome")) {
                    resolvedPackageName = "com.android.chrome"
                } else {
                    if (systemDefaultBrowserPackageName != null) {
                        resolvedPackageName = systemDefaultBrowserPackageName
                    }
                    if (anyNonSystemDefaultBrowserPackageName != null) {
                        resolvedPackageName = anyNonSystemDefaultBrowserPackageName
                    }
                }
            }
            return resolvedPackageName
        }

        /**
         * Case-insensitive match on the manufacturer string; only openBrowser uses it to decide
         * whether to pin a package.
         */
        private fun isHuaweiDevice(): Boolean {
            return "huawei".equals(Build.MANUFACTURER, true)
        }

        /**
         * Opens a URL outside the app. An intent: URI is parsed as an intent; anything else
         * becomes ACTION_VIEW. Any exception is dropped silently.
         */
        @JavascriptInterface
        fun openBrowser(url: String) {
            try {
                var intent: Intent? = null
                if (url.startsWith("intent")) {
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                } else {
                    intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                }
                if (intent != null) {
                    // On the matching manufacturer the intent is pinned to
                    // findDefaultBrowserPackage's result. A null result clears any package that
                    // the parsed URI carried.
                    if (isHuaweiDevice()) {
                        intent.setPackage(findDefaultBrowserPackage())
                    }
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    intent.component = null
                    intent.selector = null
                    // Assignment, not addFlags, so any flags parsed from an intent: URI are
                    // replaced with NEW_TASK alone.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                if (intent != null) {
                    hostContext.startActivity(intent)
                }
            } catch (e: Exception) {

            }
        }
    }

    /**
     * Returns true when the WebView has no page to go back to, telling the caller to handle Back
     * itself; otherwise it steps back and returns false. The !! throws if called before init
     * created the WebView.
     */
    fun goBack(): Boolean {
        var isGoForward = false
        if (mWebView!!.canGoBack()) {
            mWebView?.goBack()
            isGoForward = false
        } else {
            isGoForward = true
        }
        return isGoForward
    }

    @SuppressLint("ClickableViewAccessibility", "SetJavaScriptEnabled")
    private fun initWebView() {
        val settings = mWebView?.settings
        settings?.let { webSettings ->
            webSettings.javaScriptEnabled = true
            webSettings.domStorageEnabled = true
            webSettings.databaseEnabled = true
            webSettings.cacheMode = WebSettings.LOAD_DEFAULT
            // 自适应屏幕
            webSettings.useWideViewPort = true
            // Overview mode together with wide viewport makes pages open zoomed out to fit the
            // screen width.
            webSettings.loadWithOverviewMode = true
            webSettings.loadsImagesAutomatically = true
            // 置默认编码
            webSettings.defaultTextEncodingName = "utf-8"
            //设置支持缩放
            webSettings.setSupportZoom(true)
            webSettings.builtInZoomControls = true
            // Pinch zoom stays on while the on-screen zoom buttons are hidden.
            webSettings.displayZoomControls = false
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            // The three %s slots are filled in order with the OS release, device model and build
            // display id.
            val mdsk =
                    "Mozilla/5.0 (Linux; <Android %s>; %s Build/%s) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/80.0.3987.149 Mobile Safari/537.36"
            val userAgent = String.format(Locale.getDefault(), mdsk, Build.VERSION.RELEASE, Build.MODEL, Build.DISPLAY)
            webSettings.userAgentString = userAgent
            // The same bridge class is registered under three names, so page script can call it
            // with any of them.
            mWebView?.addJavascriptInterface(JsBridge(requireActivity()), "JsBridge")
            mWebView?.addJavascriptInterface(JsBridge(requireActivity()), "OKSpin")
            mWebView?.addJavascriptInterface(JsBridge(requireActivity()), "android")
            // Routes page navigation: store links and non-web schemes go to other apps, and game
            // links go to a separate screen through ActivityLauncher.
            mWebView?.webViewClient = object : WebViewClient() {

                // Marks the page as loaded, which allows shouldOverrideUrlLoading to start
                // intercepting taps, and dismisses the loading dialog.
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    dismissLoadingDialog()
                    mIsPageFinished = true
                    if (AppLog.isLoggable()) {
                        AppLog.debug("WebView onPageFinished: $url")
                    }
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    if (AppLog.isLoggable()) {
                        AppLog.debug("WebView onPageStarted: $url")
                    }
                }

                // Returning true means the tap was handled here; returning false lets the WebView
                // load the URL. Any exception returns false.
                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                    val hitUrl = request.url.toString()
                    if (AppLog.isLoggable()) {
                        AppLog.debug("WebView shouldOverrideUrlLoading: $hitUrl")
                    }
                    return try {
                        when {
                            // Play Store links, given as market: or as a play.google.com/store web
                            // URL, are never loaded in the page.
                            hitUrl.startsWith("market:") ||
                                    (hitUrl.startsWith("https://play.google.com/store/") ||
                                            hitUrl.startsWith("http://play.google.com/store/")) -> {
                                val openAppIntent = Intent(Intent.ACTION_VIEW)
                                when {
                                    hitUrl.startsWith("market://details?") ->
                                        OpenAppUtils.openByMarket(requireActivity(), "com.android.vending", hitUrl)
                                    else -> {
                                        // Other store URLs open with ACTION_VIEW. context here is
                                        // this fragment, so the fragment's startActivity is used.
                                        openAppIntent.data = Uri.parse(hitUrl)
                                        openAppIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                        context!!.startActivity(openAppIntent)
                                        true
                                    }
                                }
                            }
                            // Web links carrying lz_open_browser=1 are handed to
                            // OpenAppUtils.openByAnyMeans; other web links go through the ad and
                            // game logic below.
                            hitUrl.startsWith("http://") || hitUrl.startsWith("https://") -> when {
                                hitUrl.contains("lz_open_browser=1") -> {
                                    OpenAppUtils.openByAnyMeans(requireActivity(), hitUrl)
                                }
                                else -> { // Return true to indicate that the host application has
                                    // handled the URL itself. Return false
                                    // to allow the WebView to handle the URL itself.
                                    var isClickAdSkip = false
                                    // Nothing is counted until the page has finished loading, so
                                    // redirects during the first load are not taken as taps.
                                    if (!TextUtils.isEmpty(hitUrl) && mIsPageFinished) {
                                        // A gclid parameter marks the tap as an ad click. A tap
                                        // that began near the floating icon while ad skip is
                                        // allowed is reported to the presenter with type 5.
                                        // Otherwise the skip flag is only forwarded to the next
                                        // screen.
                                        if (hitUrl.contains("gclid=")) {
                                            AppLog.warn("shouldOverrideUrlLoading distance: $mIsInCertainInstanceToView")
                                            if (mIsInCertainInstanceToView && mCanClickAdSkip) {
                                                showLoadingDialog(true)
                                                mPresenter?.clickAd(mGameId, 5)
                                                adClickFromFloatIcon = true
                                            } else {
                                                adClickFromFloatIcon = false
                                                isClickAdSkip = mCanClickAdSkip
                                            }
                                            // An ad click while the gift box counts down and skip
                                            // is allowed completes the experience at once. Both
                                            // per-game flags are stored, the circle is filled to
                                            // mDuration and the remaining time is zeroed. The
                                            // not-yet-set check makes this happen only once per
                                            // game.
                                            if (mRlGiftBox.visibility == View.VISIBLE) {
                                                if (!PrefsHelper
                                                                .getInstance(requireActivity())
                                                                .getBoolean("key_is_show_h5_game_gift_box$mGameId") && mCanSkipExperienceCountDown) {
                                                    PrefsHelper
                                                            .getInstance(requireActivity())
                                                            .putBoolean("key_is_show_h5_game_gift_box$mGameId", true)
                                                    PrefsHelper
                                                            .getInstance(requireActivity())
                                                            .putBoolean("key_is_h5_game_click_ad_finish$mGameId", true)
                                                    showExperienceFinishGif()
                                                    mIvGiftBox.alpha = 1.0f
                                                    mTvProgressNum.text = ""
                                                    mRlGiftBox.isEnabled = true
                                                    mCircleProgressView.setProgress(mDuration)
                                                    mCurrentRemainSeconds = 0
                                                    // The multiplier badge appears only for a rate above
                                                    // 1. Example: 1.5 shows the formatted rate, while
                                                    // 1.0 shows nothing.
                                                    if (mAdsClickRewardRate > 1F) {
                                                        mFlPointTimesContainer.visibility = View.VISIBLE
                                                        mTvPointTimes.text = getString(R.string.point_activity_point_rate_x,
                                                                StringUtils.formatFloat(mAdsClickRewardRate))
                                                    }
                                                }
                                            }
                                        } else {
                                            // A tap on a normal link that began near the floating
                                            // icon only shows a hint toast.
                                            isClickAdSkip = mCanClickAdSkip
                                            if (mCanClickAdSkip && mIsInCertainInstanceToView) {
                                                toast(R.string.float_btn_click_tip)
                                            }
                                        }
                                    }
                                    // When linkType is 0 and the page has loaded, the tapped URL
                                    // opens in a separate screen with the whole experience state.
                                    // That screen's result comes back in onActivityResult. In
                                    // every other case the WebView loads the link itself.
                                    return if (!TextUtils.isEmpty(hitUrl) && mIsPageFinished) {
                                        // Without data loaded, mExperienceSeconds is 0, so the
                                        // gift-box argument is false.
                                        if (mLinkType == 0) {
                                            ActivityLauncher.StartActivityFromGameCenter(context, hitUrl,
                                                    mGameId, mExperienceSeconds > 0 && isShowGiftBoxInGameWeb,
                                                    mExperienceSeconds,
                                                    mCheckSeconds, mCurrentRemainSeconds, mCanSkipExperienceCountDown,
                                                    mFloatIconUrl, isClickAdSkip, adClickFromFloatIcon, mAdsClickRewardRate, mLinkType)
                                            true
                                        } else
                                            super.shouldOverrideUrlLoading(view, request)
                                    } else
                                        super.shouldOverrideUrlLoading(view, request)
                                }
                            }
                            else -> OpenAppUtils.openByExportedActivity(requireActivity(), hitUrl)
                        }
                    } catch (e: Exception) {
                        false
                    }
                }
            }
            // Watches touches without consuming them itself: ACTION_DOWN records closeness to the
            // floating icon, and move and up events tell the progress view whether the page is
            // being dragged.
            mWebView?.setOnTouchListener { _, ev ->
                when (ev?.action) {
                    // The two 20 arguments are the margins passed to DimenUtil.isTouchNearView
                    // around the floating icon.
                    MotionEvent.ACTION_DOWN -> mIsInCertainInstanceToView = DimenUtil.isTouchNearView(mIvFloat, ev,
                            20, 20)
                    // Flags the page as moving, and tells the progress view to refresh its
                    // progress.
                    MotionEvent.ACTION_MOVE -> {
                        mCircleProgressView.setIsRefreshProgress(true)
                        mCircleProgressView.setIsMovingWebPage(true)
                    }
                    MotionEvent.ACTION_UP -> {
                        mCircleProgressView.setIsMovingWebPage(false)
                    }
                }

                // The listener returns the activity's onTouchEvent result; when that result is
                // false, the WebView still handles the event itself.
                requireActivity().onTouchEvent(ev)
            }

            // Downloads are not fetched in the page; the URL goes to whatever app handles
            // ACTION_VIEW, and failures are only logged.
            mWebView?.setDownloadListener { url, _, _, _, _ ->
                try {
                    val httpUrl = Uri.parse(url)
                    val intent = Intent(Intent.ACTION_VIEW, httpUrl)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                } catch (e: Exception) {
                    AppLog.warn("mWebView download url open exception: $e")
                }
            }
        }
    }

    /**
     * Shows the floating icon and starts it moving along sinPath, but only while ad skip is
     * allowed and the fragment is attached. Otherwise, or on any exception, the icon is hidden
     * through resetFloatIconAnimator.
     */
    private fun reStartFloatIconAnimator() {
        try {
            if (mCanClickAdSkip && isAdded && activity != null) {
                mIvFloat.visibility = View.VISIBLE
                ImageLoader.loadImage(requireActivity(), mFloatIconUrl, mIvFloat)
                mIsNeedShowFloatIcon = true
                val path = sinPath(mIvFloat)
                startAnimator(path, mIvFloat)
            } else {
                resetFloatIconAnimator()
            }
        } catch (e: Exception) {
            resetFloatIconAnimator()
        }
    }

    /**
     * Cancels and drops the animator so that the next restart builds a new one; it also hides the
     * icon.
     */
    private fun resetFloatIconAnimator() {
        mIsNeedShowFloatIcon = false
        mIvFloat.visibility = View.GONE
        if (null != objectAnimator) {
            objectAnimator?.cancel()
            objectAnimator = null
        }
    }

    /**
     * Each show method hides the other three stub pages and the WebView first, so only one page is
     * visible at a time.
     */
    private fun showBlacklistLayout() {
        hideCloseVpnLayout()
        hideGameListLayout()
        hideNoNetworkLayout()
        hideNoDataLayout()
        // The first call inflates the stub. If inflation throws IllegalStateException (the stub
        // was already inflated elsewhere), it falls back to making it visible. The flag is set
        // either way.
        if (!mIsAlreadyInflateBlacklist) {
            try {
                mViStubBlacklist?.inflate()
            } catch (e: IllegalStateException) {
                // already inflate.
                mViStubBlacklist?.visibility = View.VISIBLE
            }
            mIsAlreadyInflateBlacklist = true
        } else {
            mViStubBlacklist?.visibility = View.VISIBLE
        }
    }

    private fun showCloseVpnLayout() {
        hideBlacklistLayout()
        hideGameListLayout()
        hideNoDataLayout()
        hideNoNetworkLayout()
        if (!mIsAlreadyInflateCloseVpn) {
            try {
                mViStubCloseVpn?.inflate()
            } catch (e: IllegalStateException) {
                // already inflate.
                mViStubCloseVpn?.visibility = View.VISIBLE
            }
            mIsAlreadyInflateCloseVpn = true
        } else {
            mViStubCloseVpn?.visibility = View.VISIBLE
        }
    }

    private fun showExperienceFinishGif() {
        try {
            mIvGiftBox.setImageResource(R.drawable.receive_animation_background_bg)
            mIvExperienceFinishGif.visibility = View.VISIBLE
            mIvExperienceFinishGif.resume()
            mIvExperienceFinishGif.gifResource = R.drawable.point_receive_animation_roate_icon
        } catch (e: Exception) {
            mIvExperienceFinishGif.visibility = View.GONE
            mIvGiftBox.setImageResource(R.drawable.point_gift_box_icon)
        }
    }

    private fun showGameListLayout() {
        hideCloseVpnLayout()
        hideBlacklistLayout()
        hideNoNetworkLayout()
        hideNoDataLayout()
        mWebView?.visibility = View.VISIBLE
    }

    /**
     * The message is written only when the stub is first inflated; later calls show the page with
     * its old text.
     */
    private fun showNoDataLayout(msg: String?) {
        hideNoNetworkLayout()
        hideBlacklistLayout()
        hideGameListLayout()
        hideCloseVpnLayout()
        if (!mIsAlreadyInflateNoData) {
            try {
                val view: View? = mViStubNoData?.inflate()
                val description = view?.findViewById<TextView>(R.id.description_text)
                description?.visibility = View.VISIBLE
                description?.text = msg
            } catch (e: IllegalStateException) {
                // already inflate.
                mViStubNoData?.visibility = View.VISIBLE
            }
            mIsAlreadyInflateNoData = true
        } else {
            mViStubNoData?.visibility = View.VISIBLE
        }
    }

    private fun showNoNetworkLayout() {
        hideNoDataLayout()
        hideBlacklistLayout()
        hideGameListLayout()
        hideCloseVpnLayout()
        if (!mIsAlreadyInflateNoNetwork) {
            try {
                mViStubNoNetwork?.inflate()
            } catch (e: IllegalStateException) {
                // already inflate.
                mViStubNoNetwork?.visibility = View.VISIBLE
            }
            mIsAlreadyInflateNoNetwork = true
        } else {
            mViStubNoNetwork?.visibility = View.VISIBLE
        }
    }

    /**
     * Builds the floating icon's route in pixels: it sweeps from the top of the screen to the
     * bottom and then back to the start, then repeats. Every segment begins with moveTo, so the
     * path is a chain of separate contours whose ends meet.
     */
    private fun sinPath(view: View): Path {
        val path = Path()
        // An unmeasured view reports width and height of 0, so 48dp stands in until layout has
        // run.
        val w: Int = if (view.width > 0) view.width else DimenUtil.dpToPx(48f)
        val h: Int = if (view.height > 0) view.height else DimenUtil.dpToPx(48f)
        // The icon's width is subtracted so that x values up to fullWidth keep the icon on screen.
        // Example: a 1080 px screen with a 144 px icon gives 936, so quarter 234, eighth 117, half
        // 468 and three-quarter 702.
        val mTotalWidth = DimenUtil.getScreenWidth(requireActivity()) - w
        // Usable height is the root view height minus the icon's height, 64dp, 56dp and another 80
        // px.
        val mTotalHeight = requireActivity().window.decorView.rootView.height - h - DimenUtil.dpToPx(64f) - DimenUtil.dpToPx(56f) - 20 * 4

        // Integer division happens before the conversion to float. Example: a width of 1000 gives
        // an eighth of 125, while 1001 also gives 125.
        val quarterWidth = (mTotalWidth / 4).toFloat()
        val eighthWidth = (mTotalWidth / 8).toFloat()
        val halfWidth = (mTotalWidth / 2).toFloat()
        val threeQuarterWidth = (mTotalWidth * 3 / 4).toFloat()
        val fullWidth = mTotalWidth.toFloat()
        val heightMinus750 = (mTotalHeight - 750).toFloat()
        val heightMinus650 = (mTotalHeight - 650).toFloat()
        val heightMinus550 = (mTotalHeight - 550).toFloat()
        val heightMinus450 = (mTotalHeight - 450).toFloat()
        val heightMinus350 = (mTotalHeight - 350).toFloat()
        val heightMinus250 = (mTotalHeight - 250).toFloat()
        val heightMinus150 = (mTotalHeight - 150).toFloat()
        val heightMinus50 = (mTotalHeight - 50).toFloat()
        val bottomY = mTotalHeight.toFloat()

        // 从顶部向下往返摆动
        path.moveTo(0f, 40f)
        // Downward sweep: loops across the top at fixed y values 0 to 900, then steps down through
        // offsets counted back from the usable height.
        path.quadTo(0f, 0f, quarterWidth, 0f)
        path.moveTo(quarterWidth, 0f)
        path.cubicTo(quarterWidth, 0f, eighthWidth, 40f, 0f, 160f)
        path.moveTo(0f, 160f)
        path.quadTo(0f, 0f, halfWidth, 0f)
        path.moveTo(halfWidth, 0f)
        path.cubicTo(halfWidth, 0f, quarterWidth, 250f, 0f, 500f)
        path.moveTo(0f, 500f)
        path.quadTo(0f, 0f, threeQuarterWidth, 0f)
        path.moveTo(threeQuarterWidth, 0f)
        path.cubicTo(threeQuarterWidth, 0f, halfWidth, 600f, 0f, 700f)
        path.moveTo(0f, 700f)
        path.quadTo(0f, 160f, fullWidth, 160f)
        path.moveTo(fullWidth, 160f)
        path.cubicTo(fullWidth, 160f, halfWidth, 800f, 0f, 900f)
        path.moveTo(0f, 900f)
        path.quadTo(0f, 600f, fullWidth, 600f)
        path.moveTo(fullWidth, 600f)
        path.cubicTo(fullWidth, 600f, halfWidth, 1000f, 0f, heightMinus750)
        path.moveTo(0f, heightMinus750)
        path.quadTo(0f, 900f, fullWidth, 900f)
        path.moveTo(fullWidth, 900f)
        path.cubicTo(fullWidth, 900f, halfWidth, heightMinus650, 0f, heightMinus550)
        path.moveTo(0f, heightMinus550)
        path.quadTo(0f, heightMinus750, fullWidth, heightMinus750)
        path.moveTo(fullWidth, heightMinus750)
        path.cubicTo(fullWidth, heightMinus750, halfWidth, heightMinus450, 0f, heightMinus350)
        path.moveTo(0f, heightMinus350)
        path.quadTo(0f, heightMinus550, fullWidth, heightMinus550)
        path.moveTo(fullWidth, heightMinus550)
        path.cubicTo(fullWidth, heightMinus550, halfWidth, heightMinus250, 0f, heightMinus150)
        path.moveTo(0f, heightMinus150)
        path.quadTo(0f, heightMinus350, fullWidth, heightMinus350)
        path.moveTo(fullWidth, heightMinus350)
        path.cubicTo(fullWidth, heightMinus350, threeQuarterWidth, heightMinus50, halfWidth, bottomY)
        path.moveTo(halfWidth, bottomY)
        path.quadTo(0f, heightMinus150, fullWidth, heightMinus150)
        path.moveTo(fullWidth, heightMinus150)
        path.cubicTo(fullWidth, heightMinus150, halfWidth, heightMinus50, 0f, bottomY)

        // 从底部向上原路返回
        path.moveTo(0f, bottomY)
        // Upward sweep: retraces the same bands in reverse order and ends at (0, 40), where the
        // path started, so a repeat begins without a visible jump.
        path.quadTo(0f, heightMinus350, fullWidth, heightMinus350)
        path.moveTo(fullWidth, heightMinus350)
        path.cubicTo(fullWidth, heightMinus350, halfWidth, heightMinus250, 0f, heightMinus150)
        path.moveTo(0f, heightMinus150)
        path.quadTo(0f, heightMinus550, fullWidth, heightMinus550)
        path.moveTo(fullWidth, heightMinus550)
        path.cubicTo(fullWidth, heightMinus550, halfWidth, heightMinus450, 0f, heightMinus350)
        path.moveTo(0f, heightMinus350)
        path.quadTo(0f, heightMinus750, fullWidth, heightMinus750)
        path.moveTo(fullWidth, heightMinus750)
        path.cubicTo(fullWidth, heightMinus750, halfWidth, heightMinus650, 0f, heightMinus550)
        path.moveTo(0f, heightMinus550)
        path.quadTo(0f, 900f, fullWidth, 900f)
        path.moveTo(fullWidth, 900f)
        path.cubicTo(fullWidth, 900f, halfWidth, 1000f, 0f, heightMinus750)
        path.moveTo(0f, heightMinus750)
        path.quadTo(0f, 600f, fullWidth, 600f)
        path.moveTo(fullWidth, 600f)
        path.cubicTo(fullWidth, 600f, halfWidth, 800f, 0f, 900f)
        path.moveTo(0f, 900f)
        path.quadTo(0f, 160f, fullWidth, 160f)
        path.moveTo(fullWidth, 160f)
        path.cubicTo(fullWidth, 160f, halfWidth, 600f, 0f, 700f)
        path.moveTo(0f, 700f)
        path.quadTo(0f, 0f, threeQuarterWidth, 0f)
        path.moveTo(threeQuarterWidth, 0f)
        path.cubicTo(threeQuarterWidth, 0f, halfWidth, 250f, 0f, 500f)
        path.moveTo(0f, 500f)
        path.quadTo(0f, 0f, halfWidth, 0f)
        path.moveTo(halfWidth, 0f)
        path.cubicTo(halfWidth, 0f, quarterWidth, 80f, 0f, 160f)
        path.moveTo(0f, 160f)
        path.quadTo(0f, 0f, quarterWidth, 0f)
        path.moveTo(quarterWidth, 0f)
        path.cubicTo(quarterWidth, 0f, eighthWidth, 20f, 0f, 40f)
        return path
    }

    /**
     * Moves obj along the path with linear timing, one pass every 120000 ms (two minutes),
     * repeating forever.
     */
    private fun startAnimator(path: Path, obj: View) {
        if (null == objectAnimator) {
            // The animator is built only when none exists; later calls reuse it and only start it
            // if it is not running.
            objectAnimator = ObjectAnimator.ofFloat(obj, View.X, View.Y, path)
        }
        objectAnimator?.interpolator = LinearInterpolator()
        objectAnimator?.duration = 120000L
        objectAnimator?.repeatCount = -1
        if (null != objectAnimator && !objectAnimator!!.isRunning) {
            objectAnimator?.start()
        }
    }

    /**
     * Hides and pauses the finish animation; any exception still leaves it hidden.
     */
    private fun stopExperienceFinishGif() {
        try {
            mIvExperienceFinishGif.visibility = View.GONE
            mIvExperienceFinishGif.pause()
        } catch (e: Exception) {
            mIvExperienceFinishGif.visibility = View.GONE
        }
    }

    /**
     * Success reply to the ad click reported from the floating icon. The server's isCanSkip is
     * inverted: true hides the icon and turns ad skip off, and false restarts the icon.
     */
    override fun clickAd(h5GameAdClickEntity: H5GameAdClickEntity) {
        dismissLoadingDialog()
        mCanClickAdSkip = !h5GameAdClickEntity.isCanSkip
        if (!h5GameAdClickEntity.isCanSkip) {
            reStartFloatIconAnimator()
        } else {
            resetFloatIconAnimator()
        }
        mMainPresenter?.refreshUserInfo()
        showToastDialog(R.string.exchange_success_please_check)
    }

    /**
     * An error code is not shown to the user; both failure callbacks only clear the loading dialog
     * and toast a generic error.
     */
    override fun clickAdErr(code: Int) {
        dismissLoadingDialog()
        toast(R.string.data_error)
    }

    override fun clickAdException(msg: String?, e: Throwable?) {
        dismissLoadingDialog()
        toast(R.string.data_error)
    }

    /**
     * Reply to the gift-box claim. It resets the progress circle, clears both per-game flags so
     * the next round starts from zero, refreshes user info, and shows the points or tokens won.
     */
    override fun experienceGame(experienceEntity: AdRewardConfig) {
        dismissLoadingDialog()

        mCircleProgressView.releaseHandler()
        mCircleProgressView.reset()
        mMainPresenter?.refreshUserInfo()
        // The activity is used when the fragment is attached; otherwise the app-wide context from
        // AppSession is used, so the flags can still be cleared after detach.
        var context: Context
        if (isAdded) {
            context = requireActivity()
        } else {
            context = AppSession.getInstance().context
        }
        PrefsHelper
                .getInstance(context)
                .putBoolean("key_is_show_h5_game_gift_box$mGameId", false)
        PrefsHelper
                .getInstance(context)
                .putBoolean("key_is_h5_game_click_ad_finish$mGameId", false)
        mCanSkipExperienceCountDown = experienceEntity.skip
        mAdsClickRewardRate = experienceEntity.getClickAdsRewardRate()
        // 领取奖励返回实体 == 1 表示限制
        val isReachDailyLimit = experienceEntity.getReachDailyLimit() != 1
        // isReachDailyLimit is true when the limit field is not 1. The gift box is therefore
        // hidden when that field is 1, or when the reward is 0 points and 0 tokens.
        if (!isReachDailyLimit || (experienceEntity.getPoint() == 0 && experienceEntity.getToken() == 0)) {
            mRlGiftBox.visibility = View.GONE
            isShowGiftBoxInGameWeb = false
        } else {
            mRlGiftBox.visibility = View.VISIBLE
            isShowGiftBoxInGameWeb = true
            mIvGiftBox.alpha = 0.7f
            mIvGiftBox.setImageResource(R.drawable.point_gift_box_grey_icon)
            stopExperienceFinishGif()
            // A new round restarts in the grey, locked state with the full duration showing, for
            // example "60" when mDuration is 60.
            val exprienceSeconds = mDuration

            mTvProgressNum.text = exprienceSeconds.toString()

            mRlGiftBox.isEnabled = false

            mCircleProgressView.setProgress(0)
            mCurrentRemainSeconds = exprienceSeconds
        }
        // The multiplier badge is hidden after every claim.
        mFlPointTimesContainer.visibility = View.GONE
        // Points take precedence over tokens; only one message is shown.
        if (experienceEntity.getPoint() > 0) {
            showToastDialog(getString(R.string.play_point_game_congrats_point, experienceEntity.getPoint()))
        } else if (experienceEntity.getToken() > 0) {
            showToastDialog(getString(R.string.play_point_game_congrats_token, experienceEntity.getToken()))
        }
    }

    /**
     * On a failed claim, both flags are cleared and the gift box is hidden until the next game
     * center load shows it again.
     */
    override fun experienceGameErr(code: Int) {
        dismissLoadingDialog()
        var context: Context
        if (isAdded) {
            context = requireActivity()
        } else {
            context = AppSession.getInstance().context
        }
        // Same context choice as in experienceGame, so the flags are cleared even when the
        // fragment is detached.
        PrefsHelper
                .getInstance(context)
                .putBoolean("key_is_show_h5_game_gift_box$mGameId", false)
        PrefsHelper
                .getInstance(context)
                .putBoolean("key_is_h5_game_click_ad_finish$mGameId", false)
        mRlGiftBox.visibility = View.GONE
        mFlPointTimesContainer.visibility = View.GONE
        isShowGiftBoxInGameWeb = false
    }

    /**
     * Same handling as experienceGameErr, for a thrown error.
     */
    override fun experienceGameException(msg: String?, e: Throwable?) {
        dismissLoadingDialog()
        var context: Context
        if (isAdded) {
            context = requireActivity()
        } else {
            context = AppSession.getInstance().context
        }
        PrefsHelper
                .getInstance(context)
                .putBoolean("key_is_show_h5_game_gift_box$mGameId", false)
        PrefsHelper
                .getInstance(context)
                .putBoolean("key_is_h5_game_click_ad_finish$mGameId", false)
        mRlGiftBox.visibility = View.GONE
        mFlPointTimesContainer.visibility = View.GONE
        isShowGiftBoxInGameWeb = false
    }

    /**
     * Assigns the lateinit views that init and the listeners use.
     */
    override fun findView(rootView: View) {
        mRefreshLayout = rootView.findViewById(R.id.smart_refresh_layout)
        mCircleProgressView = rootView.findViewById(R.id.circleProgressView)
        mIvGiftBox = rootView.findViewById(R.id.iv_gift_box)
        mTvProgressNum = rootView.findViewById(R.id.tv_progress_num)
        mRlGiftBox = rootView.findViewById(R.id.rl_gift_box)
        mFlPointTimesContainer = rootView.findViewById(R.id.fl_point_times_container)
        mTvPointTimes = rootView.findViewById(R.id.tv_point_times)
        mIvFloat = rootView.findViewById(R.id.iv_float)
        mIvExperienceFinishGif = rootView.findViewById(R.id.iv_experience_finish_gif)
        mFlWebViewContainer = rootView.findViewById(R.id.fl_web_view_container)
    }

    /**
     * The four stub pages are only located here; they are inflated on first show.
     */
    override fun findViewInternal(rootView: View) {
        super.findViewInternal(rootView)
        mViStubNoData = rootView.findViewById<ViewStub>(R.id.vi_stub_no_data)
        mViStubNoNetwork = rootView.findViewById<ViewStub>(R.id.vi_stub_no_network)
        mViStubBlacklist = rootView.findViewById<ViewStub>(R.id.vi_stub_blacklist)
        mViStubCloseVpn = rootView.findViewById<ViewStub>(R.id.vi_stub_close_vpn)
    }

    /**
     * Successful game center reply. It caches the entity in AppSession so that a later init can
     * skip the request, copies its fields into the state used by link handling, and loads the
     * page.
     */
    override fun getGameCenter(gameOnlineListEntity: GameOnlineListEntity) {
        // This cache is what init checks to decide whether to call loadGameCenter.
        AppSession.getInstance().gameOnlineList = gameOnlineListEntity
        mIsShowBlackListLayout = false
        mRefreshLayout?.finishRefresh()
        mGameListUrl = gameOnlineListEntity.link
        mExperienceSeconds = gameOnlineListEntity.experienceSeconds
        mCheckSeconds = gameOnlineListEntity.checkSeconds
        val exprienceSeconds = mExperienceSeconds
        mDuration = exprienceSeconds
        mCurrentRemainSeconds = mDuration
        mGameId = gameOnlineListEntity.id.toString()
        mCanSkipExperienceCountDown = gameOnlineListEntity.isCanSkip
        // When attached, the load goes through the activity's UI thread; when detached, it is
        // posted to the WebView's own queue.
        mGameListUrl?.let { url ->
            if (isAdded) {
                requireActivity().runOnUiThread {
                    try {
                        mWebView?.loadUrl(url)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                mWebView?.post {
                    try {
                        mWebView?.loadUrl(url)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        mFloatIconUrl = gameOnlineListEntity.floatIconUrl

        // Ad skip is allowed only when the entity supplies a floating icon URL.
        mCanClickAdSkip = !TextUtils.isEmpty(mFloatIconUrl)

        mAdsClickRewardRate = gameOnlineListEntity.clickAdsRewardRate

        mLinkType = gameOnlineListEntity.linkType

        // Starts or stops the floating icon to match mCanClickAdSkip.
        if (mCanClickAdSkip) {
            reStartFloatIconAnimator()
        } else {
            resetFloatIconAnimator()
        }

        // With experience time the box is shown in one of two states: finished, when the per-game
        // flag is set, or grey and locked with the full duration.
        isShowGiftBoxInGameWeb = mExperienceSeconds > 0
        if (isShowGiftBoxInGameWeb) {
            mRlGiftBox.visibility = View.VISIBLE
            // A game already finished in an earlier session shows a full circle and an enabled box
            // right away.
            if (PrefsHelper
                            .getInstance(requireActivity())
                            .getBoolean("key_is_show_h5_game_gift_box$mGameId")) {
                showExperienceFinishGif()
                mIvGiftBox.alpha = 1.0f
                mTvProgressNum.text = ""
                mRlGiftBox.isEnabled = true
                val exprienceSeconds = mDuration
                mCircleProgressView.setProgress(exprienceSeconds)
                // The multiplier badge needs both the ad-click flag and a rate above 1.
                if (PrefsHelper
                                .getInstance(requireActivity())
                                .getBoolean("key_is_h5_game_click_ad_finish$mGameId") && mAdsClickRewardRate > 1F) {
                    mFlPointTimesContainer.visibility = View.VISIBLE
                    mTvPointTimes.text = getString(R.string.point_activity_point_rate_x,
                            StringUtils.formatFloat(mAdsClickRewardRate))
                } else {
                    mFlPointTimesContainer.visibility = View.GONE
                }
            } else {
                // The locked state stops the progress view's handler and zeroes the circle.
                mIvGiftBox.setImageResource(R.drawable.point_gift_box_grey_icon)
                stopExperienceFinishGif()
                mIvGiftBox.alpha = 0.7f
                val exprienceSeconds = mDuration
                mTvProgressNum.text = exprienceSeconds.toString()
                mRlGiftBox.isEnabled = false
                // Stops the progress view's handler before the circle is set back to zero.
                mCircleProgressView.releaseHandler()
                mCircleProgressView.setProgress(0)
                mFlPointTimesContainer.visibility = View.GONE
            }
        } else {
            mRlGiftBox.visibility = View.GONE
            mFlPointTimesContainer.visibility = View.GONE
        }

        // Duration and check interval are given to the progress view before reset, so the reset
        // uses the new values.
        mCircleProgressView.setDuration(mExperienceSeconds)
        mCircleProgressView.setCheckPeriodTime(mCheckSeconds)
        mCircleProgressView.reset()
        // An empty link shows the no-data page in place of the game list.
        if (TextUtils.isEmpty(gameOnlineListEntity.link)) {
            showNoDataLayout("No Game Center Data")
        }
    }

    /**
     * Error reply from loadGameCenter. Code -6004 means blacklisted; this is kept in
     * mIsShowBlackListLayout so that onResume shows the same page again.
     */
    override fun getGameCenterErr(code: Int) {
        mCircleProgressView.reset()
        // 黑名单
        mIsShowBlackListLayout = code == -6004
        // Any other code hides the blacklist page without showing another error page.
        if (code == -6004) {
            showBlacklistLayout()
        } else {
            hideBlacklistLayout()
        }
        dismissLoadingDialog()
        mRefreshLayout?.finishRefresh()
    }

    /**
     * Resets the progress view, then ends the refresh and shows a toast only while the fragment is
     * not destroyed.
     */
    override fun getGameCenterException(msg: String?, e: Throwable?) {
        mCircleProgressView.reset()
        // The dialog, refresh and toast steps are skipped once the fragment is destroyed.
        if (!mIsDestroyed) {
            dismissLoadingDialog()
            mRefreshLayout?.finishRefresh()
            toast(R.string.data_error)
        }
    }

    /**
     * Layout with the refresh container, WebView holder, gift box and the four ViewStubs.
     */
    override fun getContentView(): Int {
        return R.layout.fragment_game_online_list_new
    }

    /**
     * Creates the presenters and the WebView, then restores from the AppSession cache when present
     * or requests fresh data. Gift-box state is drawn from whatever fields are set by then.
     */
    override fun init() {
        // Must run before any link tap, because the market branch and ActivityLauncher use this
        // reference.
        context = this
        mPresenter = GameCenterPresenter(this)
        mMainPresenter = MainPresenterImpl(activity as HomeActivity?)

        // The WebView must exist before initWebView, which configures it through mWebView.
        mWebView = StepWebView(requireActivity())
        mFlWebViewContainer?.addView(mWebView)
        initWebView()
        mRefreshLayout?.setEnableRefresh(true)
        mRefreshLayout?.setEnableLoadMore(false)
        // With cached data, the page loads straight away and the fields are filled from the cache
        // without waiting for the presenter.
        if (AppSession.getInstance().gameOnlineList != null) {
            if (isAdded) {
                requireActivity().runOnUiThread {
                    try {
                        mWebView?.loadUrl(AppSession.getInstance().gameOnlineList.link)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                mWebView?.post {
                    try {
                        mWebView?.loadUrl(AppSession.getInstance().gameOnlineList.link)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            mExperienceSeconds = AppSession.getInstance().gameOnlineList.experienceSeconds
            mCheckSeconds = AppSession.getInstance().gameOnlineList.checkSeconds
            val exprienceSeconds = mExperienceSeconds
            mDuration = exprienceSeconds
            mCurrentRemainSeconds = mDuration
            mGameId = AppSession.getInstance().gameOnlineList.id.toString()
            mCanSkipExperienceCountDown = AppSession.getInstance().gameOnlineList.isCanSkip
            mFloatIconUrl = AppSession.getInstance().gameOnlineList.floatIconUrl

            // Ad skip and the floating icon depend only on whether the cached icon URL is
            // non-empty.
            mCanClickAdSkip = !TextUtils.isEmpty(mFloatIconUrl)
            mIsNeedShowFloatIcon = mCanClickAdSkip

            mAdsClickRewardRate = AppSession.getInstance().gameOnlineList.clickAdsRewardRate

            mLinkType = AppSession.getInstance().gameOnlineList.linkType

            if (mCanClickAdSkip) {
                reStartFloatIconAnimator()
            }
        } else {
            // Without a cache, the request is sent; mExperienceSeconds is still 0 here, so the
            // gift box below stays hidden until getGameCenter.
            mIsPageFinished = false
            mPresenter?.loadGameCenter()
        }
        // Same two-state gift-box setup as in getGameCenter. Unlike there, the locked branch
        // leaves the handler running and does not zero the circle or hide the badge.
        isShowGiftBoxInGameWeb = mExperienceSeconds > 0
        if (isShowGiftBoxInGameWeb) {
            mRlGiftBox.visibility = View.VISIBLE
            if (PrefsHelper
                            .getInstance(requireActivity())
                            .getBoolean("key_is_show_h5_game_gift_box$mGameId")) {
                mIvGiftBox.alpha = 1.0f
                mTvProgressNum.text = ""
                mRlGiftBox.isEnabled = true
                val exprienceSeconds = mDuration
                mCircleProgressView.setProgress(exprienceSeconds)
                showExperienceFinishGif()
                if (PrefsHelper
                                .getInstance(requireActivity())
                                .getBoolean("key_is_h5_game_click_ad_finish$mGameId") && mAdsClickRewardRate > 1F) {
                    mFlPointTimesContainer.visibility = View.VISIBLE
                    mTvPointTimes.text = getString(R.string.point_activity_point_rate_x,
                            StringUtils.formatFloat(mAdsClickRewardRate))
                }
            } else {
                mIvGiftBox.setImageResource(R.drawable.point_gift_box_grey_icon)
                stopExperienceFinishGif()
                mIvGiftBox.alpha = 0.7f
                val exprienceSeconds = mDuration
                mTvProgressNum.text = exprienceSeconds.toString()
                mRlGiftBox.isEnabled = false
            }
        } else {
            mRlGiftBox.visibility = View.GONE
        }

        // The progress view gets the duration and check interval, but no reset, from this path.
        mCircleProgressView.setDuration(mExperienceSeconds)
        mCircleProgressView.setCheckPeriodTime(mCheckSeconds)
    }

    /**
     * Result from the game screen started by ActivityLauncher. It restarts the progress timer and
     * carries the remaining seconds, skip flags and reward rate back into this page.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the matching request code with a non-null result intent is handled; anything else
        // leaves the state unchanged.
        if (requestCode == ActivityNavigator.REQUEST_CODE && null != data) {
            mCircleProgressView.restartTimer()
            mCircleProgressView.reset()
            mMainPresenter?.refreshUserInfo()
            mCurrentRemainSeconds = data.getIntExtra("key_current_remain_experience_seconds", 0)
            isShowGiftBoxInGameWeb = data.getBooleanExtra("key_is_still_show_gift_box",
                    true)
            mCanSkipExperienceCountDown = data.getBooleanExtra("key_can_skip_experience_count_down", false)
            val isClickAdFinished = data.getBooleanExtra("key_is_h5_game_ad_click_finish", false)
            // After a normal tap the returned skip flag is always taken. After a float-icon ad
            // click, the flag is taken only if the game screen reports the ad click finished;
            // otherwise the current value stays.
            if (!adClickFromFloatIcon) {
                mCanClickAdSkip = data.getBooleanExtra("key_can_ad_click_skip", false)
            } else {
                if (isClickAdFinished) {
                    mCanClickAdSkip = data.getBooleanExtra("key_can_ad_click_skip", false)
                }
            }
            if (mCanClickAdSkip) {
                reStartFloatIconAnimator()
            } else {
                resetFloatIconAnimator()
            }


            // A missing extra sets the rate to 0, which hides the multiplier badge.
            mAdsClickRewardRate = data.getFloatExtra("key_ads_click_reward_rate", 0F)
            if (isShowGiftBoxInGameWeb) {
                mRlGiftBox.visibility = View.VISIBLE
                // The finished state comes from the per-game flag, which the game screen may have
                // set.
                if (PrefsHelper
                                .getInstance(requireActivity())
                                .getBoolean("key_is_show_h5_game_gift_box$mGameId")) {
                    showExperienceFinishGif()
                    mIvGiftBox.alpha = 1.0f
                    mTvProgressNum.text = ""
                    mRlGiftBox.isEnabled = true
                    mCircleProgressView.setProgress(mDuration)
                    if (PrefsHelper
                                    .getInstance(requireActivity())
                                    .getBoolean("key_is_h5_game_click_ad_finish$mGameId") && mAdsClickRewardRate > 1F) {
                        mFlPointTimesContainer.visibility = View.VISIBLE
                        mTvPointTimes.text = getString(R.string.point_activity_point_rate_x,
                                StringUtils.formatFloat(mAdsClickRewardRate))
                    } else {
                        mFlPointTimesContainer.visibility = View.GONE
                    }
                } else {
                    mIvGiftBox.setImageResource(R.drawable.point_gift_box_grey_icon)
                    stopExperienceFinishGif()
                    mIvGiftBox.alpha = 0.7f
                    mTvProgressNum.text = mCurrentRemainSeconds.toString()
                    mRlGiftBox.isEnabled = false
                    // The circle shows elapsed time. Example: mDuration 60 and 20 seconds
                    // remaining give progress 40; remaining equal to the duration gives 0.
                    mCircleProgressView.setProgress(
                            if (mCurrentRemainSeconds != mDuration) mDuration - mCurrentRemainSeconds else 0)
                    mFlPointTimesContainer.visibility = View.GONE
                }
            } else {
                mRlGiftBox.visibility = View.GONE
                mFlPointTimesContainer.visibility = View.GONE
            }
        }
    }

    /**
     * Tears the WebView down before calling super: it is detached, pointed at a blank page,
     * cleared, and destroyed. The timer and animator are stopped so that nothing runs against
     * views that no longer exist.
     */
    override fun onDestroyView() {
        // Detaches from the container first; the parent removal below does nothing if the view is
        // already detached.
        mFlWebViewContainer?.removeView(mWebView)
        mWebView?.webChromeClient = null
        // Loading a blank page stops the running game page before destroy.
        mWebView?.loadUrl("about:blank")
        mWebView?.clearHistory()
        val parent = mWebView?.parent
        (parent as? ViewGroup)?.removeView(mWebView)
        mWebView?.destroy()
        // Stops the progress timer.
        mCircleProgressView.stopTimer()
        if (null != objectAnimator) {
            objectAnimator?.cancel()
            objectAnimator = null
        }
        super.onDestroyView()
    }

    /**
     * Pauses the page and WebView timers while the fragment is hidden; onResume undoes both.
     */
    override fun onPause() {
        mWebView?.onPause()
        // pauseTimers is process-wide, so it pauses JavaScript timers in every WebView of the app,
        // not only this one.
        mWebView?.pauseTimers()
        super.onPause()
    }

    /**
     * Resumes the WebView, then picks the visible page each time: the close-VPN page when a VPN or
     * proxy is active and the stored setting demands it, otherwise the blacklist page or the game
     * list.
     */
    override fun onResume() {
        super.onResume()
        mWebView?.onResume()
        mWebView?.resumeTimers()
        // 使用VPN或代理且要求关闭VPN时, 显示关闭VPN页面
        if ((NetworkUtils.isVpnConnected(requireActivity()) || NetworkUtils.isProxyEnabled(requireActivity()))
                && PrefsHelper.getInstance(requireActivity()).getBoolean("key_is_disable_vpn")) {
            // Shown only when both hold: a VPN or proxy is active, and the key_is_disable_vpn flag
            // is set.
            showCloseVpnLayout()
        } else {
            // A stored blacklist result keeps the blacklist page visible across resumes.
            if (mIsShowBlackListLayout) { // 黑名单界面
                showBlacklistLayout()
            } else {
                showGameListLayout()
            }
        }
    }

    /**
     * Triggers the refresh listener below as if the user had pulled down.
     */
    fun refreshDataList() {
        mRefreshLayout?.autoRefresh()
    }

    /**
     * Sets up pull-to-refresh, the progress callbacks and the gift-box click. Each step goes to
     * the presenter, and its answer returns through the callbacks above.
     */
    override fun registerListener() {
        // A refresh checks the network first and the VPN or proxy rule second. Only when both pass
        // does it reload the game center and ask HomeActivity to refresh the tab's user info.
        mRefreshLayout?.setOnRefreshListener {
            // With no network, the no-network page is shown and the spinner stopped, without a
            // request.
            if (NetworkUtils.getNetworkType(activity) ===
                    NetworkTypeEnum.NO_NETWORK) {
                showNoNetworkLayout()
                mRefreshLayout?.finishRefresh()
            } else {
                // With a VPN or proxy active and the stored setting demanding it, the close-VPN
                // page is shown in place of a reload.
                if ((NetworkUtils.isVpnConnected(requireActivity()) || NetworkUtils.isProxyEnabled(requireActivity()))
                        && PrefsHelper.getInstance(requireActivity()).getBoolean("key_is_disable_vpn")) {
                    showCloseVpnLayout()
                    mRefreshLayout?.finishRefresh()
                } else {
                    showGameListLayout()
                    // Resets the loaded flag so that redirects during the reload are not counted
                    // as taps.
                    mIsPageFinished = false
                    mPresenter?.loadGameCenter()
                    val activity: HomeActivity? = getActivity() as HomeActivity?
                    activity?.refreshUserInfoForTab()
                }
            }
        }
        // The progress view reports elapsed seconds. The label shows the seconds still to go,
        // blank once they reach zero, and mCurrentRemainSeconds keeps the same number.
        mCircleProgressView.setIProgressCallback(object : ProgressCircleView.ProgressListener {
            override fun onProgress(progress: Int) {
                // Example: mDuration 60 and progress 45 show "15"; progress 60 shows an empty
                // label.
                mTvProgressNum.text = if (mDuration == progress) "" else (mDuration - progress).toString()
                mCurrentRemainSeconds = mDuration - progress
            }

            // Countdown complete: the gift box flag is stored under this game's id so the finished
            // state survives a restart, and the box becomes clickable.
            override fun onFinish() {
                PrefsHelper
                        .getInstance(requireActivity())
                        .putBoolean("key_is_show_h5_game_gift_box$mGameId", true)
                mIvGiftBox.alpha = 1.0f
                showExperienceFinishGif()
                mTvProgressNum.text = ""
                mRlGiftBox.isEnabled = true
                mCurrentRemainSeconds = 0
            }
        })
        // Claims the reward with type 5, passing whether an ad click completed the experience; the
        // reply arrives in experienceGame or its error callbacks.
        mRlGiftBox.setOnClickListener {
            showLoadingDialog(false)
            val isClickAdFinish = PrefsHelper
                    .getInstance(requireActivity())
                    .getBoolean("key_is_h5_game_click_ad_finish$mGameId")
            // The stored ad-click flag is passed as the third argument.
            mPresenter?.startExperience(mGameId, 5, isClickAdFinish)
        }
    }
}
