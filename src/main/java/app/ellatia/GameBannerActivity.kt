/*
 * Shows a pull-to-refresh list of banners and an optional floating banner image, and sends a tap
 * on a banner to an external app, a browser or an in-app page. init builds the list adapter and a
 * BannerPresenter with this activity as its view, then requests the banner list and the floating
 * banner. Results come back through the BannerView callbacks, which fill the adapter, show or hide
 * the floating image, and close the loading dialog and the refresh spinner. findView must run
 * before init, which touches the lateinit refresh layout, and init must run before
 * registerListener, because the click listener is only attached when the adapter already exists.
 */
package app.ellatia

import com.solnevo.money.duit.R

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.model.BannerInfo
import app.model.FloatBannerWrapper
import app.presenter.BannerApi
import app.presenter.BannerPresenter
import app.util.AppLog
import app.util.ImageLoader
import app.util2.OpenAppUtils
import com.solnevo.money.duit.ui.activity.mtab.adapter.BannerListAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class GameBannerActivity : BaseActivity(), BannerView {
    private var mRvGame: RecyclerView? = null
    private lateinit var mllBack: LinearLayout
    private lateinit var mRefreshLayout: SmartRefreshLayout
    private lateinit var mIvFloatBanner: ImageView
    /**
     * Last result passed to getActivityFloatBanner.
     */
    private var mFloatBanner: FloatBannerWrapper? = null
    private var mBannerListAdapter: BannerListAdapter? = null
    /**
     * Created in init; while it is null, a refresh request does nothing.
     */
    private var mPresenter: BannerApi? = null

    companion object {
        /**
         * Opens this screen with a plain intent that carries no extras.
         */
        fun start3(context: Context) {
            context.startActivity(
                Intent(
                    context, GameBannerActivity::class.java
                )
            )
        }
    }

    /**
     * Attaches a native-request listener whose callback takes no action; because of the safe call,
     * this has effect only after init has created the adapter.
     */
    private fun initAppNextAd() {
        mBannerListAdapter?.setOnRequestNativeListener(object :
            BannerListAdapter.OnRequestNativeListener {
            override fun onRequestNative(view: View?) {
            }
        })
    }

    /**
     * Only the RecyclerView is nullable; the other three views are lateinit, so reading them
     * before this runs throws.
     */
    override fun findView() {
        mRefreshLayout = findViewById(R.id.refreshLayout)
        mRvGame = findViewById(R.id.rv_game)
        mllBack = findViewById(R.id.llayout_back)
        mIvFloatBanner = findViewById(R.id.iv_float_banner)
    }

    /**
     * Example: a floatIcon of null or "" hides the image, while any non-empty value shows the view
     * and loads that icon into it. The !! on mFloatBanner reads the value assigned on the line
     * above.
     */
    override fun getActivityFloatBanner(activityFloatBannerEntity: FloatBannerWrapper) {
        mFloatBanner = activityFloatBannerEntity
        if (!TextUtils.isEmpty(activityFloatBannerEntity.floatBanner?.floatIcon)) {
            mIvFloatBanner.visibility = View.VISIBLE
            ImageLoader.loadImageRgb565(
                this,
                mFloatBanner!!.floatBanner.floatIcon,
                mIvFloatBanner
            )
        } else {
            mIvFloatBanner.visibility = View.GONE
        }
    }

    /**
     * Both failure callbacks hide the image, so a failed request never leaves the floating banner
     * visible.
     */
    override fun getActivityFloatBannerErr(errCode: Int) {
        mIvFloatBanner.visibility = View.GONE
    }

    override fun getActivityFloatBannerException(
        errMsg: String,
        e: Throwable
    ) {
        mIvFloatBanner.visibility = View.GONE
    }

    /**
     * Logs the destroyed flag when logging is on. A destroyed activity skips the whole update, so
     * the dialog and spinner are not touched.
     */
    override fun getBannerList(bannerDataEntity: BannerInfo) {
        if (AppLog.isEnabled()) {
            AppLog.log("[getGameInfo]$mIsDestroyed")
        }
        if (!mIsDestroyed) {
            dismissLoadingDialog()
            mRefreshLayout.finishRefresh()
            // A null bannerList keeps the previously shown items, while an empty list replaces
            // them with nothing.
            if (bannerDataEntity.bannerList != null) {
                mBannerListAdapter?.submitList(bannerDataEntity.bannerList)
            }
        }
    }

    /**
     * Error and exception results only stop the loading indicators; the adapter keeps whatever it
     * showed before.
     */
    override fun getBannerListErr(errCode: Int) {
        dismissLoadingDialog()
        mRefreshLayout.finishRefresh()
    }

    override fun getBannerListException(
        errMsg: String,
        e: Throwable
    ) {
        dismissLoadingDialog()
        mRefreshLayout.finishRefresh()
    }

    /**
     * Load-more is turned off, so the only gesture the layout handles is pull-to-refresh.
     */
    override fun init() {
        mRefreshLayout.setEnableLoadMore(false)
        mBannerListAdapter = BannerListAdapter(this)
        mRvGame?.adapter = mBannerListAdapter
        mRvGame?.layoutManager = LinearLayoutManager(this)
        // Must follow adapter creation, or the listener would be set on null and dropped.
        initAppNextAd()
        showLoadingDialog(false)
        mPresenter = BannerPresenter(this)
        // Both requests are sent at once, and their callbacks may arrive in either order.
        mPresenter!!.loadBannerList()
        mPresenter?.loadFloatBanner()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // The click handlers show a loading dialog before opening another screen; closing it here
        // clears it once this activity leaves the foreground.
        dismissLoadingDialog()
    }

    override fun registerListener() {
        mllBack.setOnClickListener {
            finish()
        }
        mRefreshLayout.setOnRefreshListener(RefreshListener())
        // Does nothing if init has not created the adapter yet.
        mBannerListAdapter?.setOnItemClickListener(BannerItemClickListener())
    }

    override fun getContentView(): Int =
        R.layout.activity_banner_game

    /**
     * Reloads only the banner list, not the floating banner; getBannerList or its error callbacks
     * then close the spinner.
     */
    private inner class RefreshListener : OnRefreshListener {
        override fun onRefresh(refreshLayout: RefreshLayout) {
            mPresenter?.loadBannerList()
        }
    }


    private inner class BannerItemClickListener :
        BannerListAdapter.OnItemClickListener {
        override fun onItemClick(
            view: View,
            bannerItemBean: BannerInfo.BannerItem
        ) {
            // Ignores taps while the adapter is missing or has no items.
            if (mBannerListAdapter == null || mBannerListAdapter!!.currentList.isEmpty()) {
                return
            }
            // type: 1 Facebook page, 2 Instagram profile, 3 YouTube link, 4 web link;
            // each falls back to the in-app page when the external app can't be opened
            when (bannerItemBean.type) {
                // The resource string is formatted with pageId and opened with ACTION_VIEW. In the
                // fallback call, the reward flag is true only when taskInfo exists, its status is
                // 0 and rewardCount is above 0. For example, status 0 with rewardCount 3 gives
                // true, and status 1 gives false. Duration and rewardAmount become 0 when taskInfo
                // is null, and the last argument is always 0.
                1 -> try {
                    val intent1 = Intent(Intent.ACTION_VIEW)
                    val fbPageUrl = String.format(
                        getString(R.string.fragment_activity_fb_page_link),
                        bannerItemBean.pageId
                    )
                    intent1.data = Uri.parse(fbPageUrl)
                    // resolveActivity returns null when no installed activity handles the intent,
                    // which selects the in-app fallback.
                    if (packageManager?.let { intent1.resolveActivity(it) } != null) {
                        startActivity(intent1)
                    } else {
                        showLoadingDialog(true)
                        ActivityNavigator.StartActivityOnResult(
                            this@GameBannerActivity,
                            bannerItemBean.url,
                            bannerItemBean.id.toString(),
                            bannerItemBean.taskInfo != null
                                    && bannerItemBean.taskInfo!!.status == 0
                                    && bannerItemBean.taskInfo!!.rewardCount!! > 0,
                            bannerItemBean.taskInfo?.duration ?: 0,
                            bannerItemBean.taskInfo?.rewardAmount ?: 0,
                            0
                        )
                    }
                } catch (e: Exception) {
                    // Any exception from formatting, parsing or starting the intent leads to the
                    // same in-app fallback.
                    showLoadingDialog(true)
                    ActivityNavigator.StartActivityOnResult(
                        this@GameBannerActivity,
                        bannerItemBean.url,
                        bannerItemBean.id.toString(),
                        bannerItemBean.taskInfo != null
                                && bannerItemBean.taskInfo!!.status == 0
                                && bannerItemBean.taskInfo!!.rewardCount!! > 0,
                        bannerItemBean.taskInfo?.duration ?: 0,
                        bannerItemBean.taskInfo?.rewardAmount ?: 0,
                        0
                    )
                }

                2 -> try {
                    val intent1 = Intent(Intent.ACTION_VIEW)
                    val url = bannerItemBean.url?.split("/".toRegex())?.toTypedArray()
                    val nsc = url?.get(url.size - 1)
                    intent1.data = Uri.parse("http://instagram.com/_u/$nsc")
                    // Pinning the package makes resolveActivity return null when that app is
                    // absent, so the fallback runs instead of a browser chooser.
                    intent1.setPackage("com.instagram.android")
                    if (packageManager?.let { intent1.resolveActivity(it) } != null) {
                        startActivity(intent1)
                    } else {
                        showLoadingDialog(true)
                        ActivityNavigator.StartActivityOnResult(
                            this@GameBannerActivity,
                            bannerItemBean.url,
                            bannerItemBean.id.toString(),
                            bannerItemBean.taskInfo != null
                                    && bannerItemBean.taskInfo!!.status == 0
                                    && bannerItemBean.taskInfo!!.rewardCount!! > 0,
                            bannerItemBean.taskInfo?.duration ?: 0,
                            bannerItemBean.taskInfo?.rewardAmount ?: 0,
                            0
                        )
                    }
                } catch (e: Exception) {
                    showLoadingDialog(true)
                    ActivityNavigator.StartActivityOnResult(
                        this@GameBannerActivity,
                        bannerItemBean.url,
                        bannerItemBean.id.toString(),
                        bannerItemBean.taskInfo != null
                                && bannerItemBean.taskInfo!!.status == 0
                                && bannerItemBean.taskInfo!!.rewardCount!! > 0,
                        bannerItemBean.taskInfo?.duration ?: 0,
                        bannerItemBean.taskInfo?.rewardAmount ?: 0,
                        0
                    )
                }

                // URLs with this fixed prefix always open in the in-app page. Other URLs try an
                // external browser only when openMode is 1, and they fall back to the in-app page
                // when openMode is anything else or openByGoogleBrowser returns false. For
                // example, openMode 1 with a successful open does nothing more, and openMode 2
                // goes in-app.
                4 -> if (bannerItemBean.url!!
                        .startsWith("https://app-links.example")
                ) {
                    showLoadingDialog(true)
                    try {
                        ActivityNavigator.StartActivityOnResult(
                            this@GameBannerActivity,
                            bannerItemBean.url,
                            bannerItemBean.id.toString(),
                            bannerItemBean.taskInfo != null
                                    && bannerItemBean.taskInfo!!.status == 0
                                    && bannerItemBean.taskInfo!!.rewardCount!! > 0,
                            bannerItemBean.taskInfo?.duration ?: 0,
                            bannerItemBean.taskInfo?.rewardAmount ?: 0,
                            0
                        )
                    } catch (e: Exception) {
                        // A failure here is only printed, and the dialog shown above stays up
                        // until onPause.
                        e.printStackTrace()
                    }
                } else if (bannerItemBean.openMode != 1
                    || !OpenAppUtils.openByGoogleBrowser(
                        this@GameBannerActivity,
                        bannerItemBean.url
                    )
                ) {
                    showLoadingDialog(true)
                    try {
                        ActivityNavigator.StartActivityOnResult(
                            this@GameBannerActivity,
                            bannerItemBean.url,
                            bannerItemBean.id.toString(),
                            bannerItemBean.taskInfo != null
                                    && bannerItemBean.taskInfo!!.status == 0
                                    && bannerItemBean.taskInfo!!.rewardCount!! > 0,
                            bannerItemBean.taskInfo?.duration ?: 0,
                            bannerItemBean.taskInfo?.rewardAmount ?: 0,
                            0
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Without the YouTube app, the link opens in the in-app page. With the app
                // installed, the URL goes to ACTION_VIEW with no package set, so any handler may
                // take it.
                3 -> if (!OpenAppUtils.isInstalledApp(
                        this@GameBannerActivity,
                        "com.google.android.youtube"
                    )
                ) {
                    showLoadingDialog(true)
                    ActivityNavigator.StartActivityOnResult(
                        this@GameBannerActivity,
                        bannerItemBean.url,
                        bannerItemBean.id.toString(),
                        bannerItemBean.taskInfo != null
                                && bannerItemBean.taskInfo!!.status == 0
                                && bannerItemBean.taskInfo!!.rewardCount!! > 0,
                        bannerItemBean.taskInfo?.duration ?: 0,
                        bannerItemBean.taskInfo?.rewardAmount ?: 0,
                        0
                    )
                } else {
                    try {
                        val intent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(bannerItemBean.url)
                        )
                        startActivity(intent)
                    } catch (e: Exception) {
                        // Reached when startActivity throws, for example when nothing can handle
                        // the URL.
                        showLoadingDialog(true)
                        ActivityNavigator.StartActivityOnResult(
                            this@GameBannerActivity,
                            bannerItemBean.url,
                            bannerItemBean.id.toString(),
                            bannerItemBean.taskInfo != null
                                    && bannerItemBean.taskInfo!!.status == 0
                                    && bannerItemBean.taskInfo!!.rewardCount!! > 0,
                            bannerItemBean.taskInfo?.duration ?: 0,
                            bannerItemBean.taskInfo?.rewardAmount ?: 0,
                            0
                        )
                    }
                }
                else -> {}
            }
        }
    }
}
