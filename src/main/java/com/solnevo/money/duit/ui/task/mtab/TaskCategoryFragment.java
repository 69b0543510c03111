/*
 * Runs the task tab: a horizontal strip of category tabs kept in step with a ViewPager of
 * TaskFragment pages, a banner carousel above them, and a set of overlay layouts (no data, no
 * network, blacklist, close VPN, illegal country) inflated lazily from ViewStubs. On init, if the
 * network and the VPN/proxy checks pass, TaskPresenterImpl is asked for the categories and the
 * check-in info. getCheckInInfo then asks for the banners, and the banner callbacks build the
 * carousel, start auto-scroll once the user has signed in today, and trigger the activity's
 * one-time tab preload. The presenter replies through the TaskMtabCallback methods, and most of
 * them return early once mIsDestroyed is set. The isShow* flags record which overlay is up so that
 * onResume can show it again.
 */
package com.solnevo.money.duit.ui.task.mtab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.solnevo.money.duit.R;
import com.solnevo.money.duit.ui.activity.mtab.entity.CheckInEntity;
import com.solnevo.money.duit.ui.task.mtab.adapter.BannerAdapter;
import com.solnevo.money.duit.ui.task.mtab.adapter.BannerIndicatorAdapter;
import com.solnevo.money.duit.ui.task.mtab.entity.ScrollBannerEntity;
import com.solnevo.money.duit.wrapper.FixedCrashLinearLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tyk.base.net.NetworkTypeEnum;

import fenrevel.FenreVelActivity;

import app.taskpoint.TaskPointLeaderboardActivity;

import app.base.BaseFragment;

import ad.callback.HomeActivity;

import app.ellatia.ActivityNavigator;
import app.ellatia.AnswerRewardActivity;
import app.ellatia.BettingActivity;
import app.ellatia.EllatiaListActivity;
import app.ellatia.PointsHomeActivity;
import app.ellatia.ScratchCardActivity;

import app.util.AnalyticsHelper;
import app.util.AppLog;
import app.util.DimenUtil;
import app.util.LiveDataBus;
import app.util.PrefsHelper;
import app.util.StringUtils;

import app.config.AppSession;

import app.task2.TaskCategories;

import app.task.guide.TaskGuideManager;

import app.util2.OpenAppUtils;

import app.task.ui.TaskNavigator;

import app.dialog.InfoDialog;

import app.ui.ShareDialog;

import network.NetworkUtils;

import task.listener.TaskPresenter;
import task.listener.TaskPresenterImpl;

import main.MainPresenter;
import main.MainPresenterImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TaskCategoryFragment extends BaseFragment implements TaskMtabCallback {
    /**
     * Request code passed to ScratchCardActivity.startForResult for banner clicks with the scratch
     * action. The onActivityResult below only reacts to ActivityNavigator.REQUEST_CODE.
     */
    private final static int REQUEST_CODE_SCRATCH_DETAIL = 0x14;
    /**
     * Built around the hosting HomeActivity. It is used only to refresh user info, from the
     * check-in dialog button and when a screen opened through ActivityNavigator returns.
     */
    private MainPresenter mMainPresenter;

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRvTaskCategory;
    private ViewPager mVpTaskCategory;
    private ImageView mIvLeaderboard;
    private TaskCategoryAdapter mTaskCategoryAdapter;
    private TaskPagerAdapter mVpAdapter;

    /**
     * While false, each pull-to-refresh also asks the activity to refresh user info. When true,
     * one refresh skips that and puts the flag back to false.
     */
    private boolean mFirstInitIgnoreUserInfos;

    /**
     * Overlay layouts kept as ViewStubs, so none is inflated until its show method first needs it.
     */
    private ViewStub mViStubNoData;
    private ViewStub mViStubNoNetwork;
    private ViewStub mViStubBlacklist;
    private ViewStub mViStubCloseVpn;
    private ViewStub mViStubIllegalTaskCountry;

    private TaskPresenter mPresenter;

    /**
     * One flag per stub, because a ViewStub can be inflated only once. After inflation,
     * setVisibility on the stub is forwarded to the inflated view, which is how the show and hide
     * methods toggle it later.
     */
    private boolean mIsAlreadyInflateNoData;
    private boolean mIsAlreadyInflateNoNetwork;
    private boolean mIsAlreadyInflateBlacklist;
    private boolean mIsAlreadyInflateCloseVpn;
    private boolean mIsAlreadyInflateIllegalTaskCountry;

    /* Use to LazyLoad data */
    private boolean mFirstLazyLoadTabData;

    /**
     * Tracks whether the leaderboard image has been slid out, so that closeLeaderboardImg and
     * reopenLeaderboardImg each animate only from the opposite state.
     */
    private boolean mIsLeaderboardImgClosed = false;

    /* Top TabBar */
    private List<TaskCategories.Category> mTaskCategoryEntityList = new ArrayList<TaskCategories.Category>();

    /* Content ViewPager */
    private List<TaskFragment> mTaskFragmentList = new ArrayList<>();

    /* Record category ids */
    private List<Integer> mTaskCategoryIdList = new ArrayList<>();
    /**
     * These two flags tell onPageSelected how the page changed: by a tap on a different tab
     * (mIsClickTab), by updateViewPager (mIsAutoMaticSlide), or otherwise by a swipe. Both are
     * reset after every onPageSelected.
     */
    private boolean mIsClickTab;
    private boolean mIsAutoMaticSlide;

    /**
     * When check-in info is present, slot 0 holds a null placeholder that BannerAdapter renders as
     * the check-in card, and the banners follow it. The list instance is shared with
     * BannerAdapter.
     */
    private List<ScrollBannerEntity> mBannerList = new ArrayList<>();

    /**
     * The page chosen by updateViewPager. With a single category on the new-user path it keeps its
     * previous value.
     */
    private int index = 0;
    /**
     * True when the check-in info reports getIsSigned() == 1, or after a successful checkIn.
     * getScrollBanner starts the auto-scroll timer only while it is set.
     */
    private boolean isSignToday = false;
    /**
     * The carousel slot currently shown. It is written when a banner scroll settles and on each
     * timer tick, and reset to 0 on pull-to-refresh so the carousel restarts at the first slot.
     */
    private int mCurrentPosition = 0;
    /**
     * Set when autoCheckIn starts. It is cleared only when the check-in info already reports the
     * user as signed.
     */
    private boolean isToAutoCheckIn = false;
    /**
     * Each show method for an overlay sets its flag and each matching hide clears it, so at most
     * one is true at a time. The close-VPN overlay has no flag because its condition is checked
     * again directly.
     */
    private boolean isShowBlackListLayout = false;
    private boolean isShowIllegalTaskCountryLayout = false;
    private boolean isShowEmptyListLayout = false;
    private boolean isShowNoNetworkLayout = false;

    private LinearLayoutManager mLinearLayoutManager;
    private FixedCrashLinearLayoutManager mBannerLayoutManager;
    private BannerAdapter mBannerAdapter;
    private BannerIndicatorAdapter mBannerIndicatorAdapter;
    /**
     * One boolean per banner slot, true only at the selected slot, and the same length as
     * mBannerList. The list is shared with BannerIndicatorAdapter.
     */
    private List<Boolean> mBannerIndicatorSelList;

    private ConstraintLayout mClBanner;
    private RecyclerView mRvBanner;
    private RecyclerView mRvBannerIndicator;

    /**
     * True when a non-empty category response has a different size from the previous list. In that
     * case updateViewPager reselects by category id instead of keeping the page index.
     */
    private boolean mIsDifferentCategoryNum;
    /**
     * Id of the category on the last selected page, or 0 before any page has been selected.
     * updateViewPager uses it to find the same category again after the list changes size.
     */
    private int mCurrentCategoryId;

    /**
     * The timer and its task drive the banner auto-scroll. They are cancelled and nulled together
     * before being replaced, on pull-to-refresh, when the banner list is empty, and in onDestroy.
     */
    private TimerTask mBannerTimerTask;
    private Timer mBannerTimer;
    /**
     * Latest check-in info. It is set to null when the check-in request fails. While it is
     * non-null, banner slot 0 is reserved for the check-in card and the indicator is hidden on
     * that slot.
     */
    private CheckInEntity mCheckInEntity;
    /**
     * Set to true once any of the three banner callbacks has run. It is read through
     * isFirstFinishScrollBanner().
     */
    private boolean isFirstFinishScrollBanner = false;
    /**
     * True after the category request fails or returns no categories. While it is set, the
     * check-in callbacks skip the loading dialog they would otherwise show in guide mode.
     */
    private boolean isRequestTaskCategoryError = false;

    /**
     * At most one reward dialog is tracked. closeRewardDialog dismisses it before a new one is
     * assigned.
     */
    private ShareDialog mRewardDialog;

    @Override
    protected int getContentView() {
        return R.layout.fragment_task_category;
    }

    @Override
    protected void findView(View view) {
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRvTaskCategory = view.findViewById(R.id.rv_task_category);
        mVpTaskCategory = view.findViewById(R.id.vp_task_category);
        mIvLeaderboard = view.findViewById(R.id.iv_leaderboard);
        mClBanner = view.findViewById(R.id.cl_banner);
        mRvBanner = view.findViewById(R.id.rv_banner);
        mRvBannerIndicator = view.findViewById(R.id.rv_banner_indicator);
    }

    @Override
    protected void findViewInternal(View view) {
        super.findViewInternal(view);

        mViStubNoData = view.findViewById(R.id.vi_stub_no_data);
        mViStubNoNetwork = view.findViewById(R.id.vi_stub_no_network);
        mViStubBlacklist = view.findViewById(R.id.vi_stub_blacklist);
        mViStubCloseVpn = view.findViewById(R.id.vi_stub_close_vpn);
        mViStubIllegalTaskCountry = view.findViewById(R.id.vi_stub_illegal_task_country_layout);
    }

    @Override
    protected void init() {
        // init runs once the views are found. It resets the one-shot flags, wires both adapters
        // and then decides whether to start loading.
        mFirstInitIgnoreUserInfos = false;
        mFirstLazyLoadTabData = true;
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadMore(false);
        // index is still 0 here and the pager has no adapter yet. The real page is chosen later by
        // updateViewPager.
        mVpTaskCategory.setCurrentItem(index);
        mPresenter = new TaskPresenterImpl(this);

        // The cast assumes the host activity is HomeActivity. Any other host fails here with a
        // ClassCastException.
        mMainPresenter = new MainPresenterImpl((HomeActivity) getActivity());

        mLinearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        mRvTaskCategory.setLayoutManager(mLinearLayoutManager);
        // The adapter keeps a reference to mTaskCategoryEntityList itself. Later clear/addAll
        // calls on that list followed by notifyDataSetChanged are enough to redraw the tabs.
        mTaskCategoryAdapter = new TaskCategoryAdapter(getActivity(), mTaskCategoryEntityList);
        mRvTaskCategory.setAdapter(mTaskCategoryAdapter);
        // The decoration adds 26dp of right padding after the last tab only.
        mRvTaskCategory.addItemDecoration(new CategorySpaceDecoration(DimenUtil.dpToPx(26.0F)));

        // The child fragment manager is used because the task pages are nested inside this
        // fragment.
        mVpAdapter = new TaskPagerAdapter(getChildFragmentManager(), mTaskFragmentList);
        mVpTaskCategory.setAdapter(mVpAdapter);

        // Order of checks: no network shows its overlay first. Next, an active VPN or proxy blocks
        // loading only when the "key_is_disable_vpn" preference is set. Only when both checks pass
        // are the requests sent.
        if (NetworkUtils.getNetworkType(getActivity()) == NetworkTypeEnum.NO_NETWORK) {
            /* Show NoNetwork layout */
            showNoNetworkLayout();
        } else if ((NetworkUtils.isVpnConnected(requireActivity())
                || NetworkUtils.isProxyEnabled(requireActivity()))
                && PrefsHelper.getInstance(requireActivity()).getBoolean("key_is_disable_vpn")) {
            /* Show CloseVpn layout */
            showCloseVpnLayout();
        } else {
            // The session's announce flag is set before each category request, here, on refresh
            // and in updateTaskCategoryData.
            AppSession.getInstance().setTaskPointAnnouncePending(true);
            mPresenter.loadTaskCategory();
            // Check-in info is requested alongside the categories. Its callback then triggers the
            // banner request.
            mPresenter.loadCheckInInfo();

            /* ReportEvent */
            Bundle bundle = new Bundle();
            bundle.putString("module","task");
            bundle.putString("page","tasklist");
            bundle.putString("action","loadtasklist");
            bundle.putString("event_type","others");
            // Request-side analytics event. The matching "tasklist_category_response" is logged in
            // getTaskCategory or getTaskCategoryErr.
            AnalyticsHelper.getInstance().logEvent("tasklist_category_request", bundle);

        }
    }

    /**
     * registerClickGuideAutoCheckInBus
     */
    private void registerClickGuideAutoCheckInBus() {
    }

    /**
     * registerShowGuideAutoCheckInBus
     */
    private void registerShowGuideAutoCheckInBus() {
    }

    /**
     * lazyLoad tab data
     */
    private void lazyLoadTabData() {
        // lazyLoadTabData is called at the end of each banner callback and from the check-in error
        // and exception paths, so the preload fires after whichever of these completes first,
        // whether it succeeded or failed. The flag is cleared only after the call is made, so a
        // null activity leaves the preload pending for the next callback.
        HomeActivity activity = (HomeActivity)getActivity();
        if (!mFirstLazyLoadTabData || activity == null) return;
        activity.lazyPreloadTabData();
        mFirstLazyLoadTabData = false;
    }

    /**
     * Show guide auto checkIn page
     */
    private void showGuideAutoCheckInList() {
        // The auto check-in guide needs all of these: a stored new-user flag, the first home tab
        // current and already set, no auto check-in recorded, and the guide not shown before.
        // Writing "key_is_show_guide_check_in" afterwards limits it to one showing for as long as
        // that preference is kept.
        if (PrefsHelper.getInstance(requireActivity()).getBoolean("key_is_new_user")) {
            HomeActivity activity = (HomeActivity) getActivity();
            if (activity != null) {
                if (activity.getCurrentTabPosition() == 0 && activity.isAlreadySetFirstPageTab() && !PrefsHelper.getInstance(requireActivity()).getBoolean("key_new_user_is_auto_check_in")) {
                    if (!PrefsHelper.getInstance(requireActivity()).getBoolean("key_is_show_guide_check_in")){
                        TaskGuideManager.getInstance().showAutoCheckInGuide(requireActivity(), mCheckInEntity);
                        PrefsHelper.getInstance(requireActivity()).putBoolean("key_is_show_guide_check_in", true);
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The VPN check is repeated on every resume because the network state can change while the
        // app is in the background. Otherwise the state saved in the isShow* flags is restored, in
        // priority order: no network, then blacklist, then illegal country, then empty list, then
        // the task list.
        if ((NetworkUtils.isVpnConnected(requireActivity()) || NetworkUtils.isProxyEnabled(requireActivity()))
                && PrefsHelper.getInstance(requireActivity()).getBoolean("key_is_disable_vpn")) {
            /* Show CloseVpn layout */
            showCloseVpnLayout();
        } else {
            if (isShowNoNetworkLayout) {
                showNoNetworkLayout();
            } else if (isShowBlackListLayout) {
                showBlacklistLayout();
            } else if (isShowIllegalTaskCountryLayout) {
                showIllegalTaskCountryLayout();
            } else {
                // The empty-list overlay is checked last, after no network, blacklist and illegal
                // country. The task list is the default when no flag is set.
                if (isShowEmptyListLayout) {
                    showNoDataLayout(R.string.no_task);
                } else {
                    /* Show Task data */
                    showTaskLayout();
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only the close-VPN overlay is toggled here. The isAdded check comes first because
        // requireActivity throws while the fragment is detached.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isAdded()) {
            if ((NetworkUtils.isVpnConnected(requireActivity()) || NetworkUtils.isProxyEnabled(requireActivity()))
                    && PrefsHelper.getInstance(requireActivity()).getBoolean("key_is_disable_vpn")) {
                /* Show CloseVpn layout */
                showCloseVpnLayout();
            } else {
                hideCloseVpnLayout();
            }
        }
    }

    /**
     * UpdateViewPage
     */
    @SuppressLint("NotifyDataSetChanged")
    private void updateViewPager() {
        // Picks the page to show after new categories arrive. A new user who has not finished the
        // task-list guide is sent to the EASY category. Otherwise the current page is kept, unless
        // the category count changed, in which case the previously viewed category id is searched
        // for. Example: categories with ids [-1, EASY, 9] for a new user give index 1.
        try {
            /* update viewPager */
            if (PrefsHelper.getInstance(requireActivity()).getBoolean("key_is_new_user")
                    && !PrefsHelper.getInstance(requireActivity()).getBoolean("guide_task_list")) {
                if (mTaskCategoryEntityList.size() > 1) {
                    boolean isHave = false;
                    int size = mTaskCategoryEntityList.size();
                    for (int i = 0 ; i < size; i++) {
                        if (mTaskCategoryEntityList.get(i).getId() == TaskFragment.TASK_CATEGORY_TYPE_EASY) {
                            index = i;
                            isHave = true;
                            break;
                        }
                    }
                    // With no EASY category in the list, the new-user path falls back to the
                    // pager's current page.
                    if (!isHave) {
                        index = mVpTaskCategory.getCurrentItem();
                    }
                }
            } else {
                // Example: the user was on id 7 and a new list of four categories has id 7 at
                // position 2, giving index 2. If id 7 is absent the index is 0. A single category,
                // or no page selected yet (id 0), keeps the current page instead.
                if (mIsDifferentCategoryNum) {
                    if (mTaskCategoryEntityList.size() <= 1 || mCurrentCategoryId == 0) {
                        index = mVpTaskCategory.getCurrentItem();
                    } else {
                        index = 0;
                        for (int i = 0; i < mTaskCategoryEntityList.size(); i++) {
                            if (mTaskCategoryEntityList.get(i).getId() == mCurrentCategoryId) {
                                index = i;
                                break;
                            }
                        }
                    }
                } else {
                    index = mVpTaskCategory.getCurrentItem();
                }
            }
            // Because TaskPagerAdapter returns POSITION_NONE, this notify recreates every page
            // from the freshly built mTaskFragmentList.
            mVpAdapter.notifyDataSetChanged();
            updateDataListItem(index);
            moveToPosition(mLinearLayoutManager, mRvTaskCategory, index);
            // Set just before setCurrentItem so that the resulting onPageSelected logs no swipe
            // event.
            mIsAutoMaticSlide = true;
            mVpTaskCategory.setCurrentItem(index);
        } catch (Exception e) {
            // Any exception falls back to page 0. For example, the current page was 3 and the new
            // list has two categories, so get(3) throws in updateDataListItem.
            updateDataListItem(0);
            moveToPosition(mLinearLayoutManager, mRvTaskCategory, 0);
            mVpTaskCategory.setCurrentItem(0);
        }
    }

    /**
     * update Item list data
     * @param position current position
     */
    @SuppressLint("NotifyDataSetChanged")
    private void updateDataListItem(int position) {
        // update Item list data
        for (int i = 0; i < mTaskCategoryEntityList.size(); i++) {
            // Clears every selection first, so exactly one tab is marked selected afterwards.
            // position must lie in [0, size), or the get below throws IndexOutOfBoundsException.
            mTaskCategoryEntityList.get(i).setSelected(false);
        }
        mTaskCategoryEntityList.get(position).setSelected(true);
        mTaskCategoryAdapter.notifyDataSetChanged();
    }

    /**
     * refreshDataList
     */
    public void refreshDataList() {
        // Hands the refresh to the TaskFragment on the current page, but only if the fragment is
        // attached. With the VPN condition met it shows the close-VPN overlay instead, and any
        // exception, such as an empty page list, is only printed.
        try {
            if (getActivity() != null && isAdded()) {
                if ((NetworkUtils.isVpnConnected(requireActivity()) || NetworkUtils.isProxyEnabled(requireActivity()))
                        && PrefsHelper.getInstance(requireActivity()).getBoolean("key_is_disable_vpn")) {
                    /* Show CloseVpn layout */
                    showCloseVpnLayout();
                } else {
                    if (getActivity() != null && isAdded()) {
                        if (mTaskFragmentList.get(mVpTaskCategory.getCurrentItem()) != null
                                && mTaskFragmentList.get(mVpTaskCategory.getCurrentItem()).isAdded()) {
                            mTaskFragmentList.get(mVpTaskCategory.getCurrentItem()).refreshDataList();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * update CategoryIds
     * @param category category list
     */
    private void updateCategoryIds(List<TaskCategories.Category> category) {
        // The ids are cleared before the empty check, so a null or empty response leaves no stale
        // ids behind for changeTabByCategoryId.
        mTaskCategoryIdList.clear();
        if (category == null || category.isEmpty()) {
            return;
        }
        for (TaskCategories.Category entity : category) {
            mTaskCategoryIdList.add(entity.getId());
        }
    }

    /**
     * change Tab by category id
     *
     * @param taskCategoryId TaskCategories.Category.getId()
     */
    public void changeTabByCategoryId(int taskCategoryId) {
        // Ids not in the current list are ignored. If an id appears twice, indexOf selects its
        // first occurrence.
        if (mTaskCategoryIdList.contains(taskCategoryId)) {
            int position = mTaskCategoryIdList.indexOf(taskCategoryId);
            changeTab(position);
        }
    }

    /**
     * change Tab
     *
     * @param position current position
     */
    private void changeTab(int position) {
        // The tab model is selected and the strip scrolled before the pager moves. When
        // setCurrentItem changes the page, onPageSelected calls changeTab again with the same
        // position.
        updateDataListItem(position);
        moveToPosition(mLinearLayoutManager, mRvTaskCategory, position);
        mVpTaskCategory.setCurrentItem(position);
    }

    /**
     * move to current position
     */
    private void moveToPosition(LinearLayoutManager manager, RecyclerView view, int position) {
        try {
            // Only positions from 0 upward that pass the item-count bound are scrolled to. Any
            // exception thrown while scrolling is logged and not rethrown.
            if (position <= manager.getItemCount() &&
                    position > -1) {
                view.scrollToPosition(position);
            }
        } catch (Exception e) {
            AppLog.error("[TaskCategoryFragment]:[moveToPosition] have a exception:" + e.getMessage());
        }
    }

    @Override
    protected void registerListener() {
        // Every page change is routed through this listener, so the tab strip and the analytics
        // events follow the pager whether the change came from a tap, a swipe or code.
        mVpTaskCategory.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            @SuppressLint("NotifyDataSetChanged")
            public void onPageSelected(int position) {
                // PageSelected
                mCurrentCategoryId = mTaskCategoryEntityList.get(position).getId();

                changeTab(position);

                // A tap on a different tab logs "tasklist_click_categorytab". Any other change
                // logs "tasklist_slide" unless updateViewPager caused it.
                if (mIsClickTab) {
                    Bundle bundle = new Bundle();
                    bundle.putString("module","task");
                    bundle.putString("page","tasklist");
                    bundle.putString("event_type","click");
                    bundle.putString("page_info", mTaskCategoryEntityList.get(position).getName());
                    AnalyticsHelper.getInstance().logEvent("tasklist_click_categorytab", bundle);

                } else {
                    if (!mIsAutoMaticSlide) {
                        Bundle bundle = new Bundle();
                        bundle.putString("module","task");
                        bundle.putString("page","tasklist");
                        bundle.putString("event_type","others");
                        bundle.putString("page_info", mTaskCategoryEntityList.get(position).getName());
                        AnalyticsHelper.getInstance().logEvent("tasklist_slide", bundle);
                    }
                }
                mIsClickTab = false;
                mIsAutoMaticSlide = false;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Tab taps go through CategoryClickListener, which moves the pager and so ends up in
        // onPageSelected above.
        mTaskCategoryAdapter.setOnCategoryClickListener(new CategoryClickListener());

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // When no request is sent, the spinner is finished at once here. When requests are
                // sent, the check-in callbacks (getCheckInInfo, getCheckInInfoErr,
                // getCheckInInfoException) each call finishRefresh.
                if (NetworkUtils.getNetworkType(getActivity()) == NetworkTypeEnum.NO_NETWORK) {
                    /* Show NoNetwork layout */
                    showNoNetworkLayout();
                    mRefreshLayout.finishRefresh();
                } else if ((NetworkUtils.isVpnConnected(requireActivity()) || NetworkUtils.isProxyEnabled(requireActivity()))
                        && PrefsHelper.getInstance(requireActivity()).getBoolean("key_is_disable_vpn")) {
                    /* Show CloseVpn layout */
                    showCloseVpnLayout();
                    mRefreshLayout.finishRefresh();
                } else {
                    // The carousel timer is stopped and the position reset before reloading, so
                    // the rebuilt carousel starts at slot 0 and a new timer is started only if
                    // getScrollBanner decides so.
                    if (mBannerTimer != null) {
                        mBannerTimer.cancel();
                        mBannerTimer = null;
                    }
                    if (mBannerTimerTask != null) {
                        mBannerTimerTask.cancel();
                        mBannerTimerTask = null;
                    }
                    mCurrentPosition = 0;
                    AppSession.getInstance().setTaskPointAnnouncePending(true);
                    // The error flag is cleared before the request, so the check-in callbacks may
                    // show the guide-mode loading dialog again.
                    isRequestTaskCategoryError = false;
                    mPresenter.loadTaskCategory();
                    mPresenter.loadCheckInInfo();

                    // getActivity() may be null here, which is why refreshUserInfoForTab is
                    // guarded below.
                    HomeActivity activity = (HomeActivity) getActivity();

                    /* UserInfo 也刷新 */
                    if (!mFirstInitIgnoreUserInfos) {
                        if (activity != null) {
                            activity.refreshUserInfoForTab();
                        }
                    } else {
                        mFirstInitIgnoreUserInfos = false;
                    }
                }
            }
        });

        /* Leaderboard 图片 */
        mIvLeaderboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launches the leaderboard screen. The image stays clickable whether or not it has
                // been slid aside.
                TaskPointLeaderboardActivity.Companion.launch(requireActivity());
            }
        });

        // Keeps the indicator in step with the carousel once a scroll settles. The position is the
        // first completely visible item, which can be -1 when none is fully visible, and then no
        // indicator dot is selected. The indicator row is hidden while the check-in card in slot 0
        // is showing.
        mRvBanner.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                try {
                    if (mBannerLayoutManager != null) {
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            int currentPosition = mBannerLayoutManager.findFirstCompletelyVisibleItemPosition();
                            mCurrentPosition = currentPosition;
                            if (mCheckInEntity != null && mCurrentPosition == 0) {
                                mRvBannerIndicator.setVisibility(View.GONE);
                            } else {
                                mRvBannerIndicator.setVisibility(View.VISIBLE);
                            }
                            int size = mBannerIndicatorSelList.size();
                            for (int i = 0; i < size; i++) {
                                if (i == currentPosition) {
                                    mBannerIndicatorSelList.set(i, true);
                                } else {
                                    mBannerIndicatorSelList.set(i, false);
                                }
                            }
                            if (mBannerIndicatorAdapter != null) {
                                // The indicator refresh is posted, so it runs after this scroll
                                // callback has returned.
                                mRvBannerIndicator.post(new Runnable() {
                                    @SuppressLint("NotifyDataSetChanged")
                                    @Override
                                    public void run() {
                                        mBannerIndicatorAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                    }
                } catch (Exception e) {
                    // This also absorbs a scroll that settles before any banners exist, when
                    // mBannerIndicatorSelList is still null.
                    e.printStackTrace();
                }
            }
        });
    }

    /*********************************************** Banner *********************************************************/

    /**
     * AutoCheckIn
     */
    public void autoCheckIn() {
        // If the check-in info already reports the user as signed, only the auto check-in
        // preference is recorded. Otherwise a check-in request is sent, and its result arrives in
        // checkIn(CheckInEntity).
        isToAutoCheckIn = true;
        if (mCheckInEntity != null && mCheckInEntity.getIsSigned() == 1) {
            /* Put New User Is AutoCheckIn */
            PrefsHelper.getInstance(requireActivity()).putBoolean("key_new_user_is_auto_check_in", true);

            PrefsHelper.getInstance(requireActivity()).getBoolean("guide_task_list");
            isToAutoCheckIn = false;
        } else {
            mPresenter.checkIn();

            // Runs once while the "key_report_xyz_click_check_in" preference stays unset, and only
            // when the session reports the SDK as ready.
            if (AppSession.getInstance().isSdkReady() && !PrefsHelper.getInstance(requireActivity()).getBoolean("key_report_xyz_click_check_in")) {
                mReportXyzAction = 1;
                initSensorManager();
                PrefsHelper.getInstance(requireActivity()).putBoolean("key_report_xyz_click_check_in", true);
            }
        }
    }

    @Override
    public void getScrollBanner(List<ScrollBannerEntity> data) {
        // Rebuilds the carousel from a new banner list. Slot layout: a null check-in placeholder
        // first when check-in info exists, then the banners, with an indicator flag per slot.
        // Example: check-in info plus two banners gives mBannerList [null, b0, b1] and indicators
        // [true, false, false]. Without check-in info, two banners give [b0, b1] and [true,
        // false].
        if (mIsDestroyed){
            return;
        }
        try {
            if (mBannerIndicatorSelList == null) {
                mBannerIndicatorSelList = new ArrayList<>();
            } else {
                mBannerIndicatorSelList.clear();
                if (mBannerIndicatorAdapter != null) {
                    // The recycled view pool is cleared and the adapter notified before the list
                    // is refilled, so no view bound to an old entry is reused.
                    mRvBannerIndicator.getRecycledViewPool().clear();
                    mBannerIndicatorAdapter.notifyDataSetChanged();
                }
            }
            if (mBannerList == null) {
                mBannerList = new ArrayList<>();
            } else {
                mBannerList.clear();
                if (mBannerAdapter != null) {
                    mRvBanner.getRecycledViewPool().clear();
                    mBannerAdapter.notifyDataSetChanged();
                }
            }
            if (mCheckInEntity != null) {
                // This placeholder is the slot BannerAdapter shows as the check-in card.
                mBannerList.add(null);
            }
            mBannerList.addAll(data);

            // The adapter and layout manager are created only once. Later calls reuse them and
            // just update the check-in entity and notify.
            if (mBannerAdapter == null) {
                mBannerAdapter = new BannerAdapter(requireActivity(), mBannerList);
                mBannerAdapter.setActivity(requireActivity());
                mBannerLayoutManager = new FixedCrashLinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false);
                // PagerSnapHelper.attachToRecyclerView throws IllegalStateException when a fling
                // listener is already set, so it is cleared first. The snap helper then stops the
                // carousel one slot at a time.
                mRvBanner.setOnFlingListener(null);
                PagerSnapHelper mPagerSnapHelper = new PagerSnapHelper();
                mPagerSnapHelper.attachToRecyclerView(mRvBanner);
                mRvBanner.setLayoutManager(mBannerLayoutManager);
                mRvBanner.setItemAnimator(null);
                mBannerAdapter.setCheckInEntity(mCheckInEntity);
                mBannerAdapter.setIBannerItemClickCallback(new BannerAdapter.BannerItemClickCallback() {
                    @Override
                    public void onCheckIn() {
                        // A check-in tapped on the banner card follows the same path as
                        // autoCheckIn. The result comes back in checkIn(CheckInEntity).
                        mPresenter.checkIn();

                        if (AppSession.getInstance().isSdkReady() && !PrefsHelper.getInstance(requireActivity()).getBoolean("key_report_xyz_click_check_in")) {
                            mReportXyzAction = 1;
                            initSensorManager();
                            PrefsHelper.getInstance(requireActivity()).putBoolean("key_report_xyz_click_check_in", true);
                        }
                    }

                    @Override
                    public void onBannerClick(ScrollBannerEntity bannerItem) {
                        // A banner click first goes to the presenter. Navigation happens only in
                        // clickScrollBanner, or an expiry toast is shown in clickScrollErr.
                        showLoadingDialog(false);
                        mPresenter.clickScrollBanner(bannerItem);
                    }
                });
                mRvBanner.setAdapter(mBannerAdapter);
            } else {
                mBannerAdapter.setCheckInEntity(mCheckInEntity);
                mBannerAdapter.notifyDataSetChanged();
            }
            if (mCheckInEntity != null) {
                mBannerIndicatorSelList.add(true);
            }
            if (!data.isEmpty()) {
                int size = data.size();
                for (int i = 0 ; i < size; i++) {
                    // When a check-in slot already holds the true entry, the first banner is
                    // unselected. Otherwise the first banner becomes the selected slot.
                    if (i == 0) {
                        if (mBannerIndicatorSelList.size() == 0) {
                            mBannerIndicatorSelList.add(true);
                        } else {
                            mBannerIndicatorSelList.add(false);
                        }
                    } else {
                        mBannerIndicatorSelList.add(false);
                    }
                }
            }
            if (!mBannerList.isEmpty()) {
                if (mBannerIndicatorAdapter == null) {
                    mBannerIndicatorAdapter = new BannerIndicatorAdapter(mBannerIndicatorSelList);
                    mRvBannerIndicator.setAdapter(mBannerIndicatorAdapter);
                    mRvBannerIndicator.setLayoutManager(new FixedCrashLinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false));
                    mRvBannerIndicator.setItemAnimator(null);
                } else {
                    mBannerIndicatorAdapter.notifyDataSetChanged();
                }
                // Auto-scroll starts only once the user has signed in today. Until then the
                // carousel rests on the check-in card.
                if (isSignToday) {
                    initTimer();
                }
                mRvBannerIndicator.setVisibility(View.VISIBLE);
                // In guide mode the banner container stays hidden even when it has content.
                mClBanner.setVisibility(AppSession.getInstance().isGuideShown() ? View.GONE : View.VISIBLE);
            } else {
                if (mBannerTimer != null) {
                    mBannerTimer.cancel();
                    mBannerTimer = null;
                }
                if (mBannerTimerTask != null) {
                    mBannerTimerTask.cancel();
                    mBannerTimerTask = null;
                }
                // With nothing to show, the timer is stopped and both adapters are dropped, so the
                // next non-empty response rebuilds them.
                mBannerAdapter = null;
                mBannerIndicatorAdapter = null;
                mClBanner.setVisibility(View.GONE);
            }
            AppBarLayout.LayoutParams lp = (AppBarLayout.LayoutParams) mClBanner.getLayoutParams();
            // The banner area scrolls away with the app bar only while it is visible. A hidden
            // banner gets no scroll flags.
            lp.setScrollFlags(mClBanner.getVisibility() == View.VISIBLE ? AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL : 0);

            isFirstFinishScrollBanner = true;
            // The task-list guide event is posted only for new users who have not yet seen that
            // guide.
            if (!PrefsHelper.getInstance(requireActivity()).getBoolean("key_is_show_guide_task_list") && PrefsHelper.getInstance(requireActivity()).getBoolean("key_is_new_user")) {
                LiveDataBus.getInstance().with("show_guide_task_list").postValue(null);
            }
            // The indicator is hidden only while the check-in card is both present and the current
            // slot.
            if (mCheckInEntity == null || mCurrentPosition != 0) {
                mRvBannerIndicator.setVisibility(View.VISIBLE);
            } else {
                mRvBannerIndicator.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside the try block, so the one-time preload still runs when building the carousel
        // throws, for example on a null banner list.
        lazyLoadTabData();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void getScrollBannerErr(int errCode) {
        if (mIsDestroyed){
            return;
        }
        try {
            if (mCheckInEntity != null && mBannerList.size() == 0) {
                mBannerList.add(null);
            }
            AppLog.debug("getScrollBannerErr = " + errCode);
            if (mBannerList != null && mBannerList.size() > 0) {
                if (mBannerAdapter == null) {
                    mBannerAdapter = new BannerAdapter(requireActivity(), mBannerList);
                    mBannerAdapter.setActivity(requireActivity());
                    // This error path builds the layout manager with the default orientation and
                    // then sets it to horizontal.
                    mBannerLayoutManager = new FixedCrashLinearLayoutManager(requireActivity());
                    mBannerLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
                    mRvBanner.setOnFlingListener(null);
                    PagerSnapHelper mPagerSnapHelper = new PagerSnapHelper();
                    mPagerSnapHelper.attachToRecyclerView(mRvBanner);
                    mRvBanner.setLayoutManager(mBannerLayoutManager);
                    mBannerAdapter.setCheckInEntity(mCheckInEntity);
                    mBannerAdapter.setIBannerItemClickCallback(new BannerAdapter.BannerItemClickCallback() {
                        @Override
                        public void onCheckIn() {
                            mPresenter.checkIn();

                            if (AppSession.getInstance().isSdkReady() && !PrefsHelper.getInstance(requireActivity()).getBoolean("key_report_xyz_click_check_in")) {
                                mReportXyzAction = 1;
                                initSensorManager();
                                PrefsHelper.getInstance(requireActivity()).putBoolean("key_report_xyz_click_check_in", true);
                            }
                        }

                        @Override
                        public void onBannerClick(ScrollBannerEntity bannerItem) {
                            showLoadingDialog(false);
                            mPresenter.clickScrollBanner(bannerItem);
                        }
                    });
                    mRvBanner.setAdapter(mBannerAdapter);
                } else {
                    mBannerAdapter.setCheckInEntity(mCheckInEntity);
                    mBannerAdapter.notifyDataSetChanged();
                }
                mClBanner.setVisibility(AppSession.getInstance().isGuideShown() ? View.GONE : View.VISIBLE);
                mRvBannerIndicator.setVisibility(View.GONE);
            } else {
                // The container is hidden only when the list has neither banners nor a check-in
                // slot.
                mClBanner.setVisibility(View.GONE);
            }
            isFirstFinishScrollBanner = true;
            if (!PrefsHelper.getInstance(requireActivity()).getBoolean("key_is_show_guide_task_list") && PrefsHelper.getInstance(requireActivity()).getBoolean("key_is_new_user")) {
                LiveDataBus.getInstance().with("show_guide_task_list").postValue(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs after the try block, so the tab preload happens even if the fallback carousel
        // setup failed.
        lazyLoadTabData();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void getScrollBannerException(String msg, Throwable throwable) {
        // Handles a thrown failure the same way as getScrollBannerErr: an existing or
        // check-in-only carousel is kept visible without the indicator, or the area is hidden when
        // there is nothing to show.
        if (mIsDestroyed){
            return;
        }
        try {
            if (mCheckInEntity != null && mBannerList.size() == 0) {
                mBannerList.add(null);
            }
            AppLog.debug("getScrollBannerException = " + msg);
            if (mBannerList != null && mBannerList.size() > 0) {
                if (mBannerAdapter == null) {
                    mBannerAdapter = new BannerAdapter(requireActivity(), mBannerList);
                    mBannerAdapter.setActivity(requireActivity());
                    mBannerLayoutManager = new FixedCrashLinearLayoutManager(requireActivity());
                    mBannerLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
                    mRvBanner.setOnFlingListener(null);
                    PagerSnapHelper mPagerSnapHelper = new PagerSnapHelper();
                    mPagerSnapHelper.attachToRecyclerView(mRvBanner);
                    mRvBanner.setLayoutManager(mBannerLayoutManager);
                    mBannerAdapter.setCheckInEntity(mCheckInEntity);
                    mBannerAdapter.setIBannerItemClickCallback(new BannerAdapter.BannerItemClickCallback() {
                        @Override
                        public void onCheckIn() {
                            mPresenter.checkIn();

                            if (AppSession.getInstance().isSdkReady() && !PrefsHelper.getInstance(requireActivity()).getBoolean("key_report_xyz_click_check_in")) {
                                mReportXyzAction = 1;
                                initSensorManager();
                                PrefsHelper.getInstance(requireActivity()).putBoolean("key_report_xyz_click_check_in", true);
                            }
                        }

                        @Override
                        public void onBannerClick(ScrollBannerEntity bannerItem) {
                            showLoadingDialog(false);
                            mPresenter.clickScrollBanner(bannerItem);
                        }
                    });
                    mRvBanner.setAdapter(mBannerAdapter);
                } else {
                    mBannerAdapter.setCheckInEntity(mCheckInEntity);
                    mBannerAdapter.notifyDataSetChanged();
                }
                mClBanner.setVisibility(AppSession.getInstance().isGuideShown() ? View.GONE : View.VISIBLE);
                mRvBannerIndicator.setVisibility(View.GONE);
            } else {
                mClBanner.setVisibility(View.GONE);
            }
            isFirstFinishScrollBanner = true;
            if (!PrefsHelper.getInstance(requireActivity()).getBoolean("key_is_show_guide_task_list") && PrefsHelper.getInstance(requireActivity()).getBoolean("key_is_new_user")) {
                LiveDataBus.getInstance().with("show_guide_task_list").postValue(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This also runs after the try block, so the preload does not depend on the fallback setup
        // succeeding.
        lazyLoadTabData();
    }

    @Override
    public void clickScrollBanner(ScrollBannerEntity bannerItem) {
        // The presenter has accepted the click. The loading dialog shown in onBannerClick is
        // dismissed and the handler is chosen from the banner's action. Unknown actions do
        // nothing.
        dismissLoadingDialog();
        switch (bannerItem.getAction()) {
            case ScrollBannerEntity.ACTION_LINK:
                try {
                    // Links containing the fixed deep-link prefix always open in-app through
                    // ActivityNavigator. An experience period is requested only when
                    // getExperienceSeconds() is above zero.
                    if (bannerItem.getLink().contains("https://deeplink.example")) {
                        ActivityNavigator.StartActivityOnResult(this, bannerItem.getLink(), String.valueOf(bannerItem.getBannerId()), bannerItem.getExperienceSeconds() > 0, bannerItem.getExperienceSeconds(), bannerItem.getCheckSeconds(), 1);
                    } else {
                        // Other links open externally when getOpenThirdPartyBrowser() is 1, and
                        // in-app through ActivityNavigator otherwise.
                        if (bannerItem.getOpenThirdPartyBrowser() == 1) {
                            OpenAppUtils.openByAnyMeans(requireActivity(), bannerItem.getLink());
                        } else {
                            ActivityNavigator.StartActivityOnResult(this, bannerItem.getLink(), String.valueOf(bannerItem.getBannerId()), bannerItem.getExperienceSeconds() > 0, bannerItem.getExperienceSeconds(), bannerItem.getCheckSeconds(), 1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ScrollBannerEntity.ACTION_TASK:
                TaskNavigator.toTaskDetail(requireActivity(), bannerItem.getTaskId());
                break;
            case ScrollBannerEntity.ACTION_INVITE_PAGE:
                HomeActivity.ToInvitePage(requireActivity());
                break;
            case ScrollBannerEntity.ACTION_BETTING:
                BettingActivity.Companion.start(requireActivity());
                break;
            case ScrollBannerEntity.ACTION_CASH_PRIZE:
                FenreVelActivity.Companion.start(requireActivity());
                break;
            case ScrollBannerEntity.ACTION_ANSWER_EARN:
                AnswerRewardActivity.Companion.start(requireActivity());
                break;
            case ScrollBannerEntity.ACTION_ELLATIA:
                EllatiaListActivity.Companion.start(requireActivity());
                break;
            case ScrollBannerEntity.ACTION_SCRATCH:
                ScratchCardActivity.Companion.startForResult(requireActivity(), REQUEST_CODE_SCRATCH_DETAIL);
                break;
            default:
                break;
        }
    }

    @Override
    public void clickScrollException(String msg, Throwable throwable) {
        // A failure while confirming a banner click only clears the loading dialog and shows the
        // network error dialog. The page is not reloaded.
        dismissLoadingDialog();
        showNetErrDialog();
    }

    @Override
    public void clickScrollErr(ScrollBannerEntity bannerItem, int errCode) {
        // The expiry message is chosen from the banner's action, and refreshPage then reloads
        // everything so the expired banner disappears.
        dismissLoadingDialog();
        switch (bannerItem.getAction()) {
            case ScrollBannerEntity.ACTION_TASK:
                toast(R.string.be_expired_task);
                refreshPage();
                break;
            case ScrollBannerEntity.ACTION_BETTING:
                toast(R.string.be_expired_bettings);
                refreshPage();
                break;
            default:
                toast(R.string.be_expired);
                refreshPage();
                break;
        }
    }

    /**
     * Marks the change as a click only when a different tab was tapped. Tapping the current tab
     * does not change the page, so setCurrentItem fires no onPageSelected and no click event is
     * logged.
     */
    private class CategoryClickListener implements OnCategoryClickListener {
        @Override
        public void onCategoryClick(View view, int position) {
            mIsClickTab = position != mVpTaskCategory.getCurrentItem();
            updateDataListItem(position);
            mVpTaskCategory.setCurrentItem(position);
        }
    }

    /**
     * showNoDataLayout
     *
     * @param msgResId : messages
     */
    protected void showNoDataLayout(int msgResId) {
        // hide
        hideNoNetworkLayout();
        hideBlacklistLayout();
        hideTaskLayout();
        hideCloseVpnLayout();
        hideIllegalTaskCountryLayout();
        if (!mIsAlreadyInflateNoData) {
            try {
                View view = mViStubNoData.inflate();
                TextView textView = view.findViewById(R.id.tv_hint);
                textView.setVisibility(View.VISIBLE);
                textView.setText(msgResId);
            } catch (IllegalStateException exception) {
                mViStubNoData.setVisibility(View.VISIBLE);
            }
            mIsAlreadyInflateNoData = true;
        } else {
            mViStubNoData.setVisibility(View.VISIBLE);
        }
        isShowEmptyListLayout = true;
    }

    /**
     * hideNoDataLayout
     */
    protected void hideNoDataLayout() {
        // The stub is touched only after it has been inflated, so hiding never forces an
        // inflation. The state flag is cleared in any case.
        if (mIsAlreadyInflateNoData) {
            mViStubNoData.setVisibility(View.GONE);
        }
        isShowEmptyListLayout = false;
    }

    /**
     * showNoNetworkLayout
     */
    protected void showNoNetworkLayout() {
        // The no-network overlay first hides every other state so that only one overlay is
        // visible. It is inflated on first use and only re-shown afterwards.
        hideNoDataLayout();
        hideBlacklistLayout();
        hideTaskLayout();
        hideCloseVpnLayout();
        hideIllegalTaskCountryLayout();
        if (!mIsAlreadyInflateNoNetwork) {
            try {
                mViStubNoNetwork.inflate();
            } catch (IllegalStateException exception) {
                mViStubNoNetwork.setVisibility(View.VISIBLE);
            }
            mIsAlreadyInflateNoNetwork = true;
        } else {
            mViStubNoNetwork.setVisibility(View.VISIBLE);
        }
        isShowNoNetworkLayout = true;
    }

    /**
     * hideNoNetworkLayout
     */
    protected void hideNoNetworkLayout() {
        if (mIsAlreadyInflateNoNetwork) {
            mViStubNoNetwork.setVisibility(View.GONE);
        }
        isShowNoNetworkLayout = false;
    }

    /**
     * showTaskLayout
     */
    protected void showTaskLayout() {
        // Clears every overlay, then shows the pager and tabs unless guide mode is active, in
        // which case they stay hidden along with the banner. The banner container is shown only
        // when mBannerList has entries, which includes a lone check-in placeholder.
        hideNoNetworkLayout();
        hideNoDataLayout();
        hideBlacklistLayout();
        hideCloseVpnLayout();
        hideIllegalTaskCountryLayout();
        if (!AppSession.getInstance().isGuideShown()) {
            mVpTaskCategory.setVisibility(View.VISIBLE);
            mRvTaskCategory.setVisibility(View.VISIBLE);
            mClBanner.setVisibility((mBannerList != null && mBannerList.size() > 0) ? View.VISIBLE : View.GONE);
        } else {
            mVpTaskCategory.setVisibility(View.GONE);
            mRvTaskCategory.setVisibility(View.GONE);
            mClBanner.setVisibility(View.GONE);
        }
    }

    /**
     * hideTaskLayout
     */
    protected void hideTaskLayout() {
        // The banner container is hidden here only in guide mode. Overlays that must also hide it
        // outside guide mode, such as the blacklist overlay, do so themselves.
        mVpTaskCategory.setVisibility(View.GONE);
        mRvTaskCategory.setVisibility(View.GONE);
        if (AppSession.getInstance().isGuideShown())
            mClBanner.setVisibility(View.GONE);
    }

    /**
     * showBlacklistLayout
     */
    private void showBlacklistLayout() {
        hideNoNetworkLayout();
        hideNoDataLayout();
        hideTaskLayout();
        hideCloseVpnLayout();
        hideIllegalTaskCountryLayout();
        // Unlike the other overlays, the blacklist hides the banner area outside guide mode too.
        mClBanner.setVisibility(View.GONE);
        if (!mIsAlreadyInflateBlacklist) {
            try {
                mViStubBlacklist.inflate();
            } catch (IllegalStateException exception) {
                mViStubBlacklist.setVisibility(View.VISIBLE);
            }
            mIsAlreadyInflateBlacklist = true;
        } else {
            mViStubBlacklist.setVisibility(View.VISIBLE);
        }
        isShowBlackListLayout = true;
    }

    /**
     * hideBlacklistLayout
     */
    private void hideBlacklistLayout() {
        if (mIsAlreadyInflateBlacklist) {
            mViStubBlacklist.setVisibility(View.GONE);
        }
        isShowBlackListLayout = false;
    }

    /**
     * showCloseVpnLayout
     */
    private void showCloseVpnLayout() {
        // This overlay sets no isShow flag. onResume, setUserVisibleHint, refreshDataList and
        // pull-to-refresh each check the VPN/proxy condition again instead.
        hideNoNetworkLayout();
        hideNoDataLayout();
        hideBlacklistLayout();
        hideTaskLayout();
        hideIllegalTaskCountryLayout();
        if (!mIsAlreadyInflateCloseVpn) {
            try {
                mViStubCloseVpn.inflate();
            } catch (IllegalStateException exception) {
                mViStubCloseVpn.setVisibility(View.VISIBLE);
            }
            mIsAlreadyInflateCloseVpn = true;
        } else {
            mViStubCloseVpn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * hideCloseVpnLayout
     */
    private void hideCloseVpnLayout() {
        if (mIsAlreadyInflateCloseVpn) {
            mViStubCloseVpn.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the check-in info and then requests the banner data.
     *
     * @param entity CheckInEntity
     */
    @Override
    public void getCheckInInfo(CheckInEntity entity) {
        if (mIsDestroyed){
            return;
        }
        dismissLoadingDialog();
        mRefreshLayout.finishRefresh();
        if (AppSession.getInstance().isGuideShown() && !isRequestTaskCategoryError) {
            showLoadingDialog(true);
        }
        mCheckInEntity = entity;
        isSignToday = mCheckInEntity.getIsSigned() == 1;
        /* Request for Banner data*/
        mPresenter.loadScrollBanner();
    }

    @Override
    public void checkIn(CheckInEntity checkInEntity) {
        closeRewardDialog();

        InfoDialog dialog = new InfoDialog(requireActivity());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setTitleText(checkInEntity.getActionWords());
        dialog.setActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (mMainPresenter != null){
                    mMainPresenter.refreshUserInfo();
                }
            }
        });
        dialog.show();

        // The push message type is kept in both the session and the preferences.
        AppSession.getInstance().setCheckInNotificationType(checkInEntity.getPushMsgType());
        PrefsHelper.getInstance(requireActivity()).putInt("checkInNotificationType", checkInEntity.getPushMsgType());

        if (getContext() != null && (!StringUtils.isBlank(checkInEntity.getAlertDialogContent()))) {
            String alertDialogTitle = getString(R.string.exchange_success);
            closeRewardDialog();
            mRewardDialog = ShareDialog.create(requireContext(), alertDialogTitle, checkInEntity.getAlertDialogContent(), 2, null, null);
            mRewardDialog.show();
        }

        if (checkInEntity.getDialogEntity() != null && getActivity() != null) {
            closeRewardDialog();
            mRewardDialog = ShareDialog.create(requireActivity(),
                    checkInEntity.getDialogEntity().getTitle(),
                    checkInEntity.getDialogEntity().getTips(),
                    checkInEntity.getDialogEntity().getRewardType(), null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PointsHomeActivity.toEarnList(requireActivity());
                        }
                    });
            mRewardDialog.show();
        }

        // 更新签到按钮
        this.mCheckInEntity = checkInEntity;
        // The banner adapter's slot 0 is redrawn, which is where the check-in card sits whenever
        // check-in info is present.
        if (mBannerAdapter != null) {
            mBannerAdapter.setCheckInEntity(checkInEntity);
            mBannerAdapter.notifyItemChanged(0);
        }
        // startTimer marks the user as signed and starts the carousel auto-scroll now that the
        // check-in card is done.
        startTimer();
    }

    @Override
    public void checkInErr(int errCode) {
    }

    @Override
    public void checkInException(String msg, Throwable throwable) {
    }

    @Override
    public void getCheckInInfoErr(int errCode) {
        // Clears the check-in info so the next carousel has no check-in slot. Error -6004 is
        // handled as the blacklist case: banners are not requested, the preload is triggered
        // directly and the blacklist overlay is shown. For -3023 the blacklist overlay is hidden.
        // Other codes only request banners.
        AppLog.error("[getCheckInInfoErr]$mIsDestroyed, $errCode");
        if (mIsDestroyed) {
            return;
        }
        dismissLoadingDialog();
        mRefreshLayout.finishRefresh();
        if (AppSession.getInstance().isGuideShown() && !isRequestTaskCategoryError) {
            showLoadingDialog(true);
        }
        mCheckInEntity = null;
        if (errCode != -6004) {
            mPresenter.loadScrollBanner();
        } else {
            lazyLoadTabData();
        }
        if (errCode == -6004) {
            /* Is in blacklist */
            showBlacklistLayout();
        } else if (errCode == -3023) {
            hideBlacklistLayout();
        }
    }

    @Override
    public void getCheckInInfoException(String errorMessage, Throwable throwable) {
        // After a thrown failure no banners are requested. Only a toast is shown and the one-time
        // tab preload is triggered.
        AppLog.error("[getCheckInInfoErr]$mIsDestroyed, $errCode");
        if (mIsDestroyed) {
            return;
        }
        dismissLoadingDialog();
        mCheckInEntity = null;
        mRefreshLayout.finishRefresh();
        if (AppSession.getInstance().isGuideShown() && !isRequestTaskCategoryError) {
            showLoadingDialog(true);
        }
        toast(R.string.network_no_connect);
        lazyLoadTabData();
    }

    /**
     * init Timer
     */
    private void initTimer() {
        // Any running timer is cancelled first, so at most one auto-scroll timer exists. With zero
        // or one slot no timer is started.
        if (mBannerTimerTask != null) {
            mBannerTimerTask.cancel();
            mBannerTimerTask = null;
        }
        if (mBannerTimer != null) {
            mBannerTimer.cancel();
            mBannerTimer = null;
        }
        if (mBannerList == null) {
            return;
        }
        if (mBannerList.size() == 0 || mBannerList.size() == 1) {
            /* no need timer */
        } else {
            // Ticks run on the Timer thread, and each scroll is posted to the UI thread. The
            // carousel advances one slot per tick and wraps to 0 after the last. Example with
            // three slots: 0 → 1 → 2 → 0 every 5 seconds.
            mBannerTimerTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        // A tick that fires after the fragment has detached does nothing, since
                        // requireActivity would throw.
                        if (getActivity() == null || !isAdded()) {
                            return;
                        }
                        if (mCurrentPosition == mBannerList.size() - 1) {
                            requireActivity().runOnUiThread(new Runnable() {
                                @SuppressLint("NotifyDataSetChanged")
                                @Override
                                public void run() {
                                    try {
                                        mCurrentPosition = 0;
                                        mRvBanner.smoothScrollToPosition(0);
                                        mRvBannerIndicator.smoothScrollToPosition(0);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            requireActivity().runOnUiThread(new Runnable() {
                                @SuppressLint("NotifyDataSetChanged")
                                @Override
                                public void run() {
                                    try {
                                        mCurrentPosition = mCurrentPosition + 1;
                                        mRvBanner.smoothScrollToPosition(mCurrentPosition);
                                        mRvBannerIndicator.smoothScrollToPosition(mCurrentPosition);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            mBannerTimer = new Timer();
            // Starts with no delay, so the first tick moves the carousel forward immediately, then
            // every 5000 ms.
            mBannerTimer.schedule(mBannerTimerTask, 0, 5000);
        }
    }

    /**
     * startTimer
     */
    public void startTimer() {
        // Also called from checkIn after a successful check-in. isSignToday stays true, so later
        // banner reloads restart the timer too.
        isSignToday = true;
        initTimer();
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled before super.onDestroy so that no tick is scheduled after the
        // fragment is gone.
        if (mBannerTimerTask != null) {
            mBannerTimerTask.cancel();
            mBannerTimerTask = null;
        }
        if (mBannerTimer != null) {
            mBannerTimer.cancel();
            mBannerTimer = null;
        }
        super.onDestroy();
    }

    /**
     * showIllegalTaskCountryLayout
     */
    public void showIllegalTaskCountryLayout() {
        // Besides hiding the other states, this overlay also hides the activity's notice
        // container. hideIllegalTaskCountryLayout shows it again unless guide mode is active.
        hideNoNetworkLayout();
        hideNoDataLayout();
        hideBlacklistLayout();
        hideTaskLayout();
        hideCloseVpnLayout();
        HomeActivity activity = (HomeActivity)getActivity();
        if (activity != null) {
            activity.setNoticeContainerVisibility(false);
        }
        if (!mIsAlreadyInflateIllegalTaskCountry) {
            try {
                mViStubIllegalTaskCountry.inflate();
            } catch (IllegalStateException exception) {
                mViStubIllegalTaskCountry.setVisibility(View.VISIBLE);
            }
            mIsAlreadyInflateIllegalTaskCountry = true;
        } else {
            mViStubIllegalTaskCountry.setVisibility(View.VISIBLE);
        }
        isShowIllegalTaskCountryLayout = true;
    }

    /**
     * 隐藏IllegalTaskCountry布局
     */
    private void hideIllegalTaskCountryLayout() {
        // The notice container is touched only if this overlay was ever inflated. Its visibility
        // then follows guide mode.
        if (mIsAlreadyInflateIllegalTaskCountry) {
            HomeActivity activity = (HomeActivity)getActivity();
            if (activity != null) {
                activity.setNoticeContainerVisibility(!AppSession.getInstance().isGuideShown());
            }

            mViStubIllegalTaskCountry.setVisibility(View.GONE);
        }
        isShowIllegalTaskCountryLayout = false;
    }

    /**
     * refreshIllegalCountryLayout
     */
    public void refreshIllegalCountryLayout() {
        // Guide mode decides which state to show: the illegal-country overlay while the guide is
        // shown, the task list otherwise.
        dismissLoadingDialog();
        if (AppSession.getInstance().isGuideShown()) {
            showIllegalTaskCountryLayout();
        } else {
            showTaskLayout();
        }
    }

    /**
     * refreshPage
     */
    public void refreshPage() {
        // autoRefresh makes the refresh layout run the onRefresh listener registered in
        // registerListener, which reloads categories, check-in info and banners.
        if (getActivity() != null && isAdded()) {
            mRefreshLayout.autoRefresh();
        }
    }

    @Override
    public void getTaskCategory(TaskCategories taskCategories) {
        if (mIsDestroyed) {
            return;
        }

        // Computed before the lists are cleared, because it compares against the previous size.
        // Example: three old categories and four new ones give true. A null or empty response
        // gives false.
        mIsDifferentCategoryNum = (!(taskCategories.getCategories() == null || taskCategories.getCategories().isEmpty())) && (mTaskCategoryEntityList.size() != taskCategories.getCategories().size());

        mTaskCategoryEntityList.clear();
        mTaskFragmentList.clear();
        // showTaskLayout runs before the emptiness check, so an empty response briefly clears the
        // overlays before showNoDataLayout below takes over.
        showTaskLayout();

        final List<TaskCategories.Category> categoryEntities = taskCategories.getCategories();
        updateCategoryIds(categoryEntities);

        if (categoryEntities != null && !categoryEntities.isEmpty()) {
            isRequestTaskCategoryError = false;
            if (categoryEntities.size() >= 2) {
                // When the first id is -1, a fallback category is stored in the session. The
                // second entry is used when it is EASY or HIGH_POINT. Otherwise the first EASY or
                // HIGH_POINT entry from index 1 on is used, and if neither exists the second entry
                // stays. Example: [-1, X, EASY] with X neither type gives EASY.
                if (categoryEntities.get(0).getId() == -1) {
                    int secondId = categoryEntities.get(1).getId();
                    String categoryName = categoryEntities.get(1).getName();
                    if (secondId == TaskFragment.TASK_CATEGORY_TYPE_EASY || secondId == TaskFragment.TASK_CATEGORY_TYPE_HIGH_POINT) {
                    } else {
                        for (int i = 1; i < categoryEntities.size(); i++) {
                            if (categoryEntities.get(i).getId() == TaskFragment.TASK_CATEGORY_TYPE_EASY) {
                                secondId = categoryEntities.get(i).getId();
                                categoryName = categoryEntities.get(i).getName();
                                break;
                            } else if (categoryEntities.get(i).getId() == TaskFragment.TASK_CATEGORY_TYPE_HIGH_POINT) {
                                secondId = categoryEntities.get(i).getId();
                                categoryName = categoryEntities.get(i).getName();
                                break;
                            }
                        }
                    }
                    AppSession.getInstance().setFallbackTaskCategoryId(secondId);
                    AppSession.getInstance().setFallbackTaskCategoryName(categoryName);
                }
            }
            mTaskCategoryEntityList.addAll(categoryEntities);
            for (TaskCategories.Category entity : mTaskCategoryEntityList) {
                // One page per category in the same order, so tab i and page i always refer to the
                // same category.
                mTaskFragmentList.add(TaskFragment.newInstance(entity.getId(), entity.getName(), entity.isEmpty()));
            }
            // A single category hides the tab strip. Otherwise the strip is shown unless guide
            // mode is active.
            if (categoryEntities.size() == 1) {
                mRvTaskCategory.setVisibility(View.GONE);
            } else {
                mRvTaskCategory.setVisibility(AppSession.getInstance().isGuideShown() ? View.GONE : View.VISIBLE);
                mTaskCategoryAdapter.notifyDataSetChanged();
            }
            // updateViewPager needs both lists filled first, because it searches categories and
            // recreates the pages.
            updateViewPager();

            /* log taskcategoryresponse event */
            String taskcategoryList = generateTaskCategoryList(categoryEntities);
            Bundle bundle = new Bundle();
            bundle.putString("module","task");
            bundle.putString("page","tasklist");
            bundle.putString("action","loadtasklist");
            bundle.putString("event_type","others");
            bundle.putString("response_type","success");
            bundle.putString("response_info", taskcategoryList);
            AnalyticsHelper.getInstance().logEvent("tasklist_category_response", bundle);
        } else {
            // An empty or null list shows the empty overlay, and the pager is notified so that its
            // old pages are removed.
            showNoDataLayout(R.string.no_task);
            mVpAdapter.notifyDataSetChanged();
            // No data -> log taskcategoryresponse event
            Bundle bundle = new Bundle();
            bundle.putString("module","task");
            bundle.putString("page","tasklist");
            bundle.putString("action","loadtasklist");
            bundle.putString("event_type","others");
            bundle.putString("response_type","noresult");
            AnalyticsHelper.getInstance().logEvent("tasklist_category_response", bundle);
            // Marking an error stops the check-in callbacks from showing the guide-mode loading
            // dialog.
            isRequestTaskCategoryError = true;
        }
    }

    /**
     * Joins the category names with commas.
     * @param categories category list
     * @return the joined names, or an empty string on failure
     */
    private String generateTaskCategoryList(List<TaskCategories.Category> categories) {
        try {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < categories.size(); i++ ) {
                builder.append(categories.get(i).getName());
                if (i != categories.size() - 1) {
                    builder.append(",");
                }
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void getTaskCategoryErr(int errCode) {
        if (mIsDestroyed) {
            return;
        }
        isRequestTaskCategoryError = true;
        if (errCode == -6001) {
            showNoDataLayout(R.string.no_task);
            // No data -> log taskcategoryresponse event
            Bundle bundle = new Bundle();
            bundle.putString("module","task");
            bundle.putString("page","tasklist");
            bundle.putString("action","loadtasklist");
            bundle.putString("event_type","others");
            bundle.putString("response_type","noresult");
            AnalyticsHelper.getInstance().logEvent("tasklist_category_response", bundle);
        } else if (errCode == -6004) {
            Bundle bundle = new Bundle();
            bundle.putString("module","main");
            bundle.putString("event_type","others");
            bundle.putString("page_info","task");
            AnalyticsHelper.getInstance().logEvent("access_deny", bundle);

            showBlacklistLayout();
        }
    }

    @Override
    public void getTaskCategoryException(String msg, Throwable throwable) {
        if (mIsDestroyed) {
            return;
        }
        isRequestTaskCategoryError = true;
        toast(R.string.network_no_connect);
    }

    /**
     * Move Leaderboard image
     */
    public void closeLeaderboardImg() {
        // Slides the image 42dp to the right over 300 ms. setFillAfter keeps it in the moved
        // position after the animation ends. Nothing happens unless the image is visible and not
        // already slid.
        if (mIvLeaderboard.getVisibility() == View.VISIBLE) {
            if (!mIsLeaderboardImgClosed) {
                TranslateAnimation animation = new TranslateAnimation(0F, DimenUtil.dpToPx(42.0F), 0F, 0F);
                animation.setDuration(300);
                animation.setFillAfter(true);
                mIvLeaderboard.startAnimation(animation);
                mIsLeaderboardImgClosed = true;
            }
        }
    }

    /**
     * Restore Leaderboard image
     */
    public void reopenLeaderboardImg() {
        // Reverses closeLeaderboardImg, sliding the image from 42dp back to its place. It runs
        // only when visible and currently slid out.
        if (mIvLeaderboard.getVisibility() == View.VISIBLE) {
            if (mIsLeaderboardImgClosed) {
                TranslateAnimation animation = new TranslateAnimation(DimenUtil.dpToPx(42.0F), 0F, 0F, 0F);
                animation.setDuration(300);
                animation.setFillAfter(true);
                mIvLeaderboard.startAnimation(animation);
                mIsLeaderboardImgClosed = false;
            }
        }
    }

    /**
     * update the page
     */
    public void updateTaskCategoryData() {
        // Reloads the categories only. Check-in info and banners are left as they are.
        if (mIsDestroyed) {
            return;
        }
        if (getActivity() == null || mPresenter == null) {
            return;
        }
        // The reload is skipped when there is no network, or when a proxy or VPN is active and
        // the disable-VPN preference is set (as on the first load).
        if (NetworkUtils.getNetworkType(getActivity()) == NetworkTypeEnum.NO_NETWORK
                || (NetworkUtils.isProxyEnabled(requireActivity())
                || NetworkUtils.isVpnConnected(requireActivity()))
                && PrefsHelper.getInstance(requireActivity()).getBoolean("key_is_disable_vpn")) {
        } else {
            // Clearing the error flag lets the guide-mode loading dialog show again on later
            // check-in callbacks.
            AppSession.getInstance().setTaskPointAnnouncePending(true);
            isRequestTaskCategoryError = false;
            mPresenter.loadTaskCategory();
            /* ReportEvent */
            Bundle bundle = new Bundle();
            bundle.putString("module","task");
            bundle.putString("page","tasklist");
            bundle.putString("action","loadtasklist");
            bundle.putString("event_type","others");
            AnalyticsHelper.getInstance().logEvent("tasklist_category_request", bundle);
        }
    }

    public boolean isFirstFinishScrollBanner() {
        return isFirstFinishScrollBanner;
    }

    /**
     * Turns pull-to-refresh on or off. When it is off, refreshPage's autoRefresh is the only way
     * left to reload.
     */
    public void isRefreshEnable(boolean isRefresh){
        mRefreshLayout.setEnableRefresh(isRefresh);
    }

    public void setLeaderboardImgVisible(boolean isVisible) {
        // Guarded because this can be called before findView has assigned the image.
        if (mIvLeaderboard != null) {
            mIvLeaderboard.setVisibility(isVisible ? View.VISIBLE: View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ActivityNavigator.REQUEST_CODE refreshes the user info when the opened screen returns.
        if (requestCode == ActivityNavigator.REQUEST_CODE) {
            if (mMainPresenter != null) {
                mMainPresenter.refreshUserInfo();
            }
        }
    }

    /**
     * Holds the same list instance as mTaskFragmentList. getItemPosition returns POSITION_NONE, so
     * every notifyDataSetChanged destroys and recreates all pages, which the rebuilt fragment list
     * needs.
     */
    private static class TaskPagerAdapter extends FragmentStatePagerAdapter {
        private List<TaskFragment> fragments;

        public TaskPagerAdapter(@NonNull FragmentManager fm, List<TaskFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return FragmentStatePagerAdapter.POSITION_NONE;
        }
    }

    /**
     * Adds the given space to the right of the last item only. Example: with five tabs, the tab at
     * position 4 gets 26dp of right padding, which keeps it clear of the strip's edge.
     */
    private static class CategorySpaceDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public CategorySpaceDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            if (layoutManager != null) {
                int childCount = layoutManager.getItemCount();
                int itemPosition = parent.getChildAdapterPosition(view);
                if (itemPosition == childCount - 1) {
                    outRect.right = space;
                }
            }
        }
    }

    /**
     * Click callback from a tab row to the fragment. The position passed is the row's layout
     * position.
     */
    protected interface OnCategoryClickListener {
        void onCategoryClick(View view, int position);
    }

    /**
     * Inner, non-static class, so it can read the selection flags from mTaskCategoryEntityList.
     * That is the same list instance as categories.
     */
    private class TaskCategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder> {
        private Context context;
        private List<TaskCategories.Category> categories;
        private int itemCount;
        private OnCategoryClickListener listener;

        public TaskCategoryAdapter(Context context, List<TaskCategories.Category> categories) {
            this.context = context;
            this.categories = categories;
        }

        @Override
        public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
            holder.titleView.setText(categories.get(position).getName());
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) holder.itemLayout.getLayoutParams();
            // The selected tab gets 20sp text, a visible indicator and a 2dp top margin. Other
            // tabs get 16sp, no indicator and no margin, so a rebind fully resets a recycled row.
            if (mTaskCategoryEntityList.get(position).isSelected()) {
                holder.titleView.setSelected(true);
                holder.container.setSelected(true);
                holder.titleView.setTextSize(20.0F);
                holder.indicatorView.setVisibility(View.VISIBLE);
                lp.setMargins(0, DimenUtil.dpToPx(2.0F), 0, 0);
            } else {
                holder.titleView.setSelected(false);
                holder.container.setSelected(false);
                holder.titleView.setTextSize(16.0F);
                holder.indicatorView.setVisibility(View.GONE);
                lp.setMargins(0, 0,0, 0);
            }

            holder.itemLayout.setLayoutParams(lp);
        }

        @NonNull
        @Override
        public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_task_category, parent, false);
            // Each holder keeps whichever listener the adapter has when the holder is created.
            return new CategoryViewHolder(view, listener);
        }

        public void setOnCategoryClickListener(OnCategoryClickListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            // Reads the shared list's size on each call, so any change to mTaskCategoryEntityList
            // is seen at the next notify.
            itemCount = categories.size();
            return itemCount;
        }
    }

    /**
     * The whole row is clickable and reports its layout position to the listener. Clicks are
     * ignored when no listener was set.
     */
    private static class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView;
        View indicatorView;
        OnCategoryClickListener listener;
        LinearLayout itemLayout;
        ConstraintLayout container;

        public CategoryViewHolder(@NonNull View itemView, OnCategoryClickListener listener) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            titleView = itemView.findViewById(R.id.title);
            indicatorView = itemView.findViewById(R.id.indicator);
            itemLayout = itemView.findViewById(R.id.item_layout);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onCategoryClick(v, getLayoutPosition());
            }
        }
    }

    /**
     * Dismisses the dialog only if it is showing, and clears the reference either way so that the
     * next reward dialog starts fresh.
     */
    private void closeRewardDialog() {
        if (mRewardDialog != null && mRewardDialog.isShowing()) {
            mRewardDialog.dismiss();
        }
        mRewardDialog = null;
    }
}
