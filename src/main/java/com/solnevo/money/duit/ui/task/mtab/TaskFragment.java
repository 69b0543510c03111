/*
 * Shows one category of tasks in a paged RecyclerView and handles the list presenter's callbacks.
 * The category id in the newInstance arguments picks the adapter in init: S2S and survey
 * categories use TaskListS2SAdapter, and every other category uses TaskListAdapter. Later branches
 * test the same ids, so each touches only the adapter that exists. refreshList requests the first
 * page, and loadMore requests the next page with the offset and priority cursor kept from the last
 * response. getTaskList replaces the list when mRefreshFlag is 0 and appends to it when
 * mRefreshFlag is 1.
 */
package com.solnevo.money.duit.ui.task.mtab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solnevo.money.duit.R;
import com.solnevo.money.duit.ui.task.mtab.adapter.DiffItemCallback;
import com.solnevo.money.duit.ui.task.mtab.adapter.S2SDiffItemCallback;
import com.solnevo.money.duit.ui.task.mtab.adapter.TaskListAdapter;
import com.solnevo.money.duit.ui.task.mtab.adapter.TaskListS2SAdapter;
import com.solnevo.money.duit.ui.task.mtab.entity.TaskEntity;
import com.tyk.base.net.NetworkTypeEnum;

import app.base.BaseListFragment;

import ad.callback.HomeActivity;

import app.util.AnalyticsHelper;
import app.util.AppLog;
import app.util.LiveDataBus;
import app.util.PrefsHelper;

import app.config.AppSession;

import main.MainPresenter;
import main.MainPresenterImpl;

import app.task2.TaskListResponse;
import app.task2.TaskMeta;

import network.NetworkUtils;

import app.util2.OpenAppUtils;

import app.task.guide.TaskGuideManager;

import app.task.ui.TaskNavigator;

import app.user2.PlacementInfo;

import task.listener.TaskListPresenter;
import task.listener.TaskListPresenterImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TaskFragment extends BaseListFragment implements TaskActionCallback {

    /**
     * Public category ids, reachable from other classes. TASK_CATEGORY_TYPE_EASY is the only
     * category for which showGuideTaskList can show the list guide.
     */
    public static final int TASK_CATEGORY_TYPE_HIGH_POINT = 10;
    public static final int TASK_CATEGORY_TYPE_EASY = 11;

    /**
     * Argument keys written by newInstance and read back once in init.
     */
    private static final String CATEGORYID_KEY = "CATEGORYID_KEY";
    private static final String CATEGORY_NAME_KEY = "CATEGORY_NAME_KEY";
    private static final String CATEGORY_IS_IN_PROGRESS_EMPTY_KEY = "CATEGORY_IS_IN_PROGRESS_EMPTY_KEY";
    /**
     * Request code for TaskNavigator screens. onActivityResult refreshes user info and the
     * parent's category data only when that screen returns RESULT_OK.
     */
    private static final int REQUEST_CODE_TASK_DETAIL = 17;
    /**
     * onActivityResult matches this code only on a non-OK result, and then reloads the first page.
     */
    private static final int REQUEST_CODE_FYBER_OFFER_WALL = 18;
    /**
     * Categories 8 and 13 share the S2S adapter, click listener and analytics event names.
     * Category -1 is the in-progress tab, which gets its own empty layout with an earn-more
     * button.
     */
    private static final int TASK_CATEGORY_TYPE_S2S_ID = 8;
    private static final int TASK_CATEGORY_TYPE_SURVEY = 13;
    private static final int TASK_CATEGORY_TYPE_DOING_TASK = -1;

    /**
     * Cursor from the last TaskMeta; loadMore sends mOffset and mPriority unchanged. mMore is the
     * server's more flag, and 0 means no next page.
     */
    private TaskListPresenter mPresenter;
    private int mCategoryId;
    private String mCategoryName;
    private int mPriority;
    private int mOffset;
    private int mMore;
    private MainPresenter mMainPresenter;
    /**
     * Set from the arguments. When true for the in-progress category, init shows the empty
     * in-progress layout instead of requesting a list.
     */
    private boolean mIsInProgressEmpty;
    /**
     * True only until the first refreshList call. That call skips the user-info, float-banner and
     * points reloads, which later refreshes do run.
     */
    private boolean mFirstInitIgnoreUserInfos;
    private boolean mNoMoreData = false;
    /**
     * Last list shown, kept for onSaveInstanceState. It is replaced on a first-page response and
     * on each appended page.
     */
    private List<TaskEntity> historyTaskList = new ArrayList<>();
    private int historyCategoryId;

    /**
     * Set only by the earn-more button. While it is true, the next list response or error is
     * handled as a one-off fetch of a task to start, not as list data.
     */
    private boolean isEmptyDoingTaskListRequest;
    private int emptyDoingTaskCategoryId;
    /**
     * Set in onViewStateRestored when the saved list was empty for this same category.
     * firstInitList then keeps the initial loading layout visible.
     */
    private boolean isShowInitLoading;
    /**
     * Static, so it is shared by every instance. It is replaced by getTaskBanner and cleared by
     * getTaskBannerErr on -6001.
     */
    public static List<String> bannerLocationList = new ArrayList<>();
    private DiffItemCallback mDiffItemCallback;
    private TaskListAdapter mListAdapter;

    private TaskListS2SAdapter mTaskListS2SAdapter;
    private S2SDiffItemCallback mS2sDiffItemCallback;

    /**
     * Set after the first first-page response for a non-S2S category. From then on, a null value
     * on the guide bus can also trigger showGuideTaskList.
     */
    private boolean isFirstRequestTaskList = false;

    /**
     * Estimates the current page from the adapter's item count, assuming 10 items per page. A
     * partial page counts as a page, so 25 items give 3, 20 give 2, and an empty list gives 1. The
     * result is used only as the analytics request_info.
     */
    private int getPageNumber() {
        List<TaskEntity> taskEntityList;
        if (mCategoryId == TASK_CATEGORY_TYPE_S2S_ID || mCategoryId == TASK_CATEGORY_TYPE_SURVEY) {
            taskEntityList = mTaskListS2SAdapter.getCurrentList();
        } else {
            taskEntityList = mListAdapter.getCurrentList();
        }


        if (taskEntityList.isEmpty()) {
            return 1;
        } else {
            if (taskEntityList.size() % 10 > 0) {
                return taskEntityList.size() / 10 + 1;
            } else {
                return taskEntityList.size() / 10;
            }
        }
    }

    private String getReferenceInfo(String angeUrl) {
        try {
            String[] split = angeUrl.split("/");
            String[] split2 = split[split.length - 1].split("\\.");
            return split2[0];
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.getMessage());
            return "";
        }
    }

    /**
     * Joins every entity's source id with commas, for example sources 3 and 5 give "3,5". The
     * trailing comma is removed afterwards. A null or empty list gives an empty string.
     */
    private String getSDKIds(ArrayList<TaskEntity> taskEntityList) {
        if (taskEntityList == null || taskEntityList.isEmpty()) {
            return "";
        }

        StringBuilder result = new StringBuilder();
        for (TaskEntity taskEntity : taskEntityList) {
            result.append(taskEntity.getSource());
            result.append(",");
        }

        if (result.length() > 0) {
            result.deleteCharAt(result.length() - 1);
        }

        return result.toString();
    }

    /**
     * Handles the earn-more button on the empty in-progress layout. It is attached in init and
     * again in the first-page response and -6001 error paths whenever that layout is shown.
     */
    private class EarnMoreClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.view_btn_earn_more_point:
                    // The task cached in AppSession is set when the fallback category's first page
                    // loads, or by an earlier earn-more fetch.
                    TaskEntity task = AppSession.getInstance().getTask();
                    if (task == null) {
                        // With no cached task, set the flag before loading the fallback category's
                        // first page. getTaskList, getTaskListErr and getTaskListException check
                        // it first, so the reply starts a task instead of filling this list.
                        isEmptyDoingTaskListRequest = true;
                        showLoadingDialog(true);
                        mPresenter.loadTaskList(LIMIT, FIRST_REQUEST_LIST_META_VALUE, FIRST_REQUEST_LIST_META_VALUE, emptyDoingTaskCategoryId);
                    } else if (task.getType() == TaskEntity.TASK_TYPE_STEP) {
                        Intent intent = new Intent(getActivity(), TaskNavigator.class);
                        intent.putExtra("taskId", task.getId());
                        // Sends the fallback category's name, not this fragment's mCategoryName,
                        // because the task came from the fallback category.
                        intent.putExtra("taskCategory", AppSession.getInstance().getFallbackTaskCategoryName());
                        if (!TextUtils.isEmpty(task.getShowLink())) {
                            intent.putExtra("task_show_url", task.getShowLink());
                            intent.putExtra("task_click_url", task.getClickUrl());
                        }
                        startActivityForResult(intent, REQUEST_CODE_TASK_DETAIL);
                    } else if (task.getType() == TaskEntity.TASK_TYPE_WEB) {
                        // Web tasks go through the presenter first; its doTaskAction callback
                        // dismisses the loading dialog and opens the returned URL.
                        if (NetworkUtils.getNetworkType(getActivity()) != NetworkTypeEnum.NO_NETWORK) {
                            showLoadingDialog(false);
                            mPresenter.doTaskAction(task.getId(), task.getWebLink());
                        } else {
                            showNetErrDialog();
                        }
                    } else if (task.getType() == TaskEntity.TASK_TYPE_THIRD && (task.getSource() == TaskEntity.SOURCE_TYPE_FYBER || task.getSource() == TaskEntity.SOURCE_TYPE_TAPJOY)
                            && NetworkUtils.getNetworkType(getActivity()) == NetworkTypeEnum.NO_NETWORK) {
                        showNetErrDialog();
                    }
                    break;
                default:
                    // Any other view id that reaches this listener shows the same toast dialog
                    // used for empty results.
                    showToastDialog(2131952218);
                    break;
            }
        }
    }

    /**
     * Handles taps on normal task rows: step tasks open TaskNavigator, web tasks call the
     * presenter, and third-party tasks only get a network check. A click event is logged
     * afterwards.
     */
    private class TaskItemClickListener implements TaskListAdapter.OnItemClickListener {

        @Override
        public void onItemClick(View view, int position) {
            // A row that is being removed or is not yet laid out reports NO_POSITION, so the tap
            // is ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The sensor report with action 2 runs at most once per install, because the
            // preference is set right after the first time the SDK is ready.
            if (AppSession.getInstance().isSdkReady() &&
                    !PrefsHelper.getInstance(requireActivity()).getBoolean("key_report_xyz_to_task_detail")) {
                mReportXyzAction = 2;
                initSensorManager();
                PrefsHelper.getInstance(requireActivity()).putBoolean("key_report_xyz_to_task_detail", true);
            }

            // Guards against a stale position after a submitList shrank the list between the
            // layout pass and the tap.
            if (mListAdapter.getCurrentList().size() == 0 || position >= mListAdapter.getCurrentList().size()) {
                return;
            }
            TaskEntity task = mListAdapter.getCurrentList().get(position);

            Bundle bundle = new Bundle();
            bundle.putString("module", "task");
            bundle.putString("page", "tasklist");
            bundle.putString("action", "loadtaskdetail");
            bundle.putString("event_type", "click");
            bundle.putString("page_info", String.valueOf(task.getId()));
            // reference_info combines the angle URL's file stem with the download size. For
            // example, "…/pic.png" and "12MB" give "pic_12MB". It is added when either of the two
            // is present.
            if (!TextUtils.isEmpty(task.getAngleUrl()) || !TextUtils.isEmpty(task.getDownloadSize())) {
                bundle.putString("reference_info", getReferenceInfo(task.getAngleUrl()) + "_" + task.getDownloadSize());
            }

            if (task.getType() == TaskEntity.TASK_TYPE_STEP) {
                Intent intent = new Intent(getActivity(), TaskNavigator.class);
                intent.putExtra("taskId", task.getId());
                intent.putExtra("taskCategory", mCategoryName);
                if (!TextUtils.isEmpty(task.getShowLink())) {
                    intent.putExtra("task_show_url", task.getShowLink());
                    intent.putExtra("task_click_url", task.getClickUrl());
                }
                startActivityForResult(intent, REQUEST_CODE_TASK_DETAIL);
                bundle.putString("ex_a", "stepbystep");

            } else if (task.getType() == TaskEntity.TASK_TYPE_WEB) {
                if (NetworkUtils.getNetworkType(getActivity()) != NetworkTypeEnum.NO_NETWORK) {
                    showLoadingDialog(false);
                    mPresenter.doTaskAction(task.getId(), task.getWebLink());
                } else {
                    showNetErrDialog();
                    // Returning here skips the click analytics event, so a tap with no network is
                    // not logged. The same applies to the third-party branch below.
                    return;
                }
                bundle.putString("ex_a", "website_task");

            } else if (task.getType() == TaskEntity.TASK_TYPE_THIRD) {
                int source = task.getSource();
                if ((source == TaskEntity.SOURCE_TYPE_FYBER || source == TaskEntity.SOURCE_TYPE_TAPJOY)
                        && NetworkUtils.getNetworkType(getActivity()) == NetworkTypeEnum.NO_NETWORK) {
                    showNetErrDialog();
                    return;
                }
                bundle.putString("ex_a", "thirdpartyads");
            }

            AnalyticsHelper.getInstance().logEvent("tasklist_clicktask", bundle);
        }
    }

    /**
     * Handles taps on S2S and survey rows. It logs the click and then opens the task's web link
     * directly, with no presenter call.
     */
    private class S2sItemClickListener implements TaskListS2SAdapter.S2SItemClickListener {

        @Override
        public void onItemClick(View view, int position) {
            // Unlike the normal list, this runs on every tap while the SDK is ready, because no
            // preference guards it.
            if (AppSession.getInstance().isSdkReady()) {
                mReportXyzAction = 2;
                initSensorManager();
            }

            if (mTaskListS2SAdapter.getCurrentList().size() == 0 || position >= mTaskListS2SAdapter.getCurrentList().size()) {
                return;
            }

            TaskEntity task = mTaskListS2SAdapter.getCurrentList().get(position);
            Bundle params = new Bundle();
            params.putString("module", "task");
            params.putString("page", "tasklist");
            params.putString("event_type", "click");
            // reference_info is the numeric source, page_info the task name, request_info the SDK
            // uid, ex_a the points and ex_b the link.
            params.putString("reference_info", String.valueOf(task.getSource()));
            params.putString("page_info", task.getName());
            params.putString("request_info", task.getSdkUid());
            params.putString("ex_a", String.valueOf(task.getPoint()));
            params.putString("ex_b", task.getWebLink());
            AnalyticsHelper.getInstance().logEvent("tasklist_s2s_clicktask", params);

            boolean isSuccessful = false;

            // Tries openByGoogleBrowser first and falls back to openByScheme only when the first
            // returns false or throws. Exceptions are printed and never reach the caller.
            try {
                isSuccessful = OpenAppUtils.openByGoogleBrowser(getActivity(), task.getWebLink());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!isSuccessful) {
                try {
                    isSuccessful = OpenAppUtils.openByScheme(getActivity(), task.getWebLink());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * The only factory shown. The arguments it writes are read back in init, so a fragment created
     * without them keeps category id 0 and a null name.
     */
    public static TaskFragment newInstance(int categoryId, String categoryName, boolean isInProgressEmpty) {
        TaskFragment fragment = new TaskFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(CATEGORYID_KEY, categoryId);
        bundle.putString(CATEGORY_NAME_KEY, categoryName);
        bundle.putBoolean(CATEGORY_IS_IN_PROGRESS_EMPTY_KEY, isInProgressEmpty);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Observes the "show_guide_task_list" bus with this fragment as lifecycle owner, so events
     * stop after it is destroyed. A non-null value always calls showGuideTaskList; a null value
     * calls it only after the first list response.
     */
    private void registerShowGuideTaskListBus() {
        LiveDataBus
                .getInstance()
                .with("show_guide_task_list")
                .observe(this, new Observer<Object>() {
                    @Override
                    public void onChanged(Object t) {
                        if (t != null) {
                            showGuideTaskList();
                        } else if (isFirstRequestTaskList) {
                            showGuideTaskList();
                        }
                    }
                });
    }

    /**
     * Shows the one-time list guide on the first item. All of these must hold: the category is
     * EASY, the user is flagged new, the host is on tab 0, the guide was not shown before, and the
     * list is non-empty.
     */
    private void showGuideTaskList() {
        if (mCategoryId == TASK_CATEGORY_TYPE_EASY && PrefsHelper.getInstance(requireActivity()).getBoolean("key_is_new_user")) {
            // The cast assumes the host is always HomeActivity; init makes the same assumption
            // when it builds MainPresenterImpl.
            HomeActivity activity = (HomeActivity) getActivity();
            if (activity != null && activity.getCurrentTabPosition() == 0) {
                if (PrefsHelper.getInstance(requireActivity()).getBoolean("key_is_show_guide_task_list")) {
                    return;
                }

                if (mListAdapter != null && !mListAdapter.getCurrentList().isEmpty()) {
                    TaskGuideManager.getInstance().showTaskListGuide(requireActivity(),
                            mListAdapter.getCurrentList().get(0));

                    // The new-user flag is cleared only when both the auto-jump and the
                    // detail-guide preferences are already set. Otherwise later screens still
                    // treat the user as new.
                    if (PrefsHelper.getInstance(requireActivity()).getBoolean("key_is_already_auto_jump_scratch_earn")
                            && PrefsHelper.getInstance(requireActivity()).getBoolean("guide_task_detail_go")) {
                        PrefsHelper.getInstance(requireActivity()).putBoolean("key_is_new_user", false);
                    }

                    // Marked after the guide is shown, so the early return above stops any repeat.
                    // An empty list returns before this line, leaving a later call free to try
                    // again.
                    PrefsHelper.getInstance(requireActivity()).putBoolean("key_is_show_guide_task_list", true);
                }
            }
        }
    }

    /**
     * Layout resource for the base class to inflate.
     */
    @Override
    protected int getContentView() {
        return 2131558562;
    }

    @Override
    protected void findView(View v) {}

    @Override
    protected void init() {
        // Pull-to-refresh stays off here. The scroll listener asks the parent TaskCategoryFragment
        // to enable refresh only when the list is at its top.
        mRefreshLayout.setEnableRefresh(false);

        //Get custom parameters
        if (getArguments() != null) {
            mCategoryId = getArguments().getInt(CATEGORYID_KEY);
            mCategoryName = getArguments().getString(CATEGORY_NAME_KEY);
            mIsInProgressEmpty = getArguments().getBoolean(CATEGORY_IS_IN_PROGRESS_EMPTY_KEY);
        }

        // Category whose first page is cached as the task the earn-more button starts.
        emptyDoingTaskCategoryId = AppSession.getInstance().getFallbackTaskCategoryId();
        // FIRST_REQUEST_LIST_META_VALUE is the cursor sent for the first page. refreshList sends the
        // same value, and a -6001 error resets the cursor to it.
        mOffset = FIRST_REQUEST_LIST_META_VALUE;
        mPriority = FIRST_REQUEST_LIST_META_VALUE;
        // Makes the first refreshList skip the user-info, float-banner and points reloads.
        mFirstInitIgnoreUserInfos = true;
        // The cast requires a HomeActivity host; any other activity throws ClassCastException
        // here.
        mMainPresenter = new MainPresenterImpl((HomeActivity) getActivity());

        mPresenter = new TaskListPresenterImpl(this);
        //Add an adapter
        if (mCategoryId != TASK_CATEGORY_TYPE_S2S_ID && mCategoryId != TASK_CATEGORY_TYPE_SURVEY) {
            mDiffItemCallback = new DiffItemCallback();
            mListAdapter = new TaskListAdapter(getContext(), mDiffItemCallback);
            mRecyclerView.setAdapter(mListAdapter);
        } else {
            mS2sDiffItemCallback = new S2SDiffItemCallback();
            mTaskListS2SAdapter = new TaskListS2SAdapter(getContext(), mS2sDiffItemCallback);
            mRecyclerView.setAdapter(mTaskListS2SAdapter);
        }

        // Order matters: no network wins over everything. An empty in-progress tab never requests
        // data; all other cases start the first load.
        if (NetworkUtils.getNetworkType(getActivity()) == NetworkTypeEnum.NO_NETWORK) {
            showNoNetworkLayout();

        } else if (mCategoryId == TASK_CATEGORY_TYPE_DOING_TASK && mIsInProgressEmpty) {
            showNoDoingTaskDataLayout();

            if (mBtnEarnMorePoint != null) {
                mBtnEarnMorePoint.setOnClickListener(new EarnMoreClickListener());
            }
        } else {
            hideNoDoingTaskDataLayout();
            firstInitList();
        }
    }

    /**
     * Runs the base first-load logic, then hides the initial loading layout unless a restored
     * empty list for this category set isShowInitLoading.
     */
    @Override
    protected void firstInitList() {
        super.firstInitList();
        if (!isShowInitLoading) {
            hideInitLoadingLayout();
        }
    }

    /**
     * Splits the placement's comma-separated location into the static list, for example
     * "top,middle" gives ["top","middle"], and logs a success response. A null location would
     * throw from split.
     */
    public void getTaskBanner(PlacementInfo data) {
        bannerLocationList = new ArrayList<>(Arrays.asList(data.getLocation().split(",")));
        Bundle params = new Bundle();
        params.putString("module", "main");
        params.putString("page", "main");
        params.putString("event_type", "others");
        params.putString("request_info", String.valueOf(1));
        params.putString("response_type", "success");
        params.putString("response_info", String.valueOf(data.getPlacementId()));
        params.putString("ex_a", data.getLocation());
        AnalyticsHelper.getInstance().logEvent("banner_server_response", params);
    }

    /**
     * On -6001 the banner locations are cleared and "notresult" is logged. Any other code leaves
     * the list unchanged and logs a network failure with the code.
     */
    public void getTaskBannerErr(int errorCode) {
        if (errorCode == -6001) {
            bannerLocationList.clear();
            Bundle params = new Bundle();
            params.putString("module", "main");
            params.putString("page", "main");
            params.putString("event_type", "others");
            params.putString("request_info", String.valueOf(1));
            params.putString("response_type", "notresult");
            params.putString("error_code", String.valueOf(errorCode));
            AnalyticsHelper.getInstance().logEvent("banner_server_response", params);
        } else {
            Bundle params = new Bundle();
            params.putString("module", "main");
            params.putString("page", "main");
            params.putString("event_type", "others");
            params.putString("request_info", String.valueOf(1));
            params.putString("response_type", "fail");
            params.putString("error_code", String.valueOf(errorCode));
            params.putString("error_type", "networkerror");
            AnalyticsHelper.getInstance().logEvent("banner_server_response", params);
        }
    }

    /**
     * Logs the throwable's message, which may be null and is then written as "null".
     */
    public void getTaskBannernException(String message, Throwable t) {
        Bundle params = new Bundle();
        params.putString("module", "main");
        params.putString("page", "main");
        params.putString("event_type", "others");
        params.putString("request_info", String.valueOf(1));
        params.putString("response_type", "fail");
        params.putString("error_type", "others");
        params.putString("error_info", String.valueOf(t.getMessage()));
        AnalyticsHelper.getInstance().logEvent("banner_server_response", params);
    }

    /**
     * Handles a successful list response. It first serves a pending earn-more fetch, then stores
     * the paging cursor, logs analytics and either replaces or appends the adapter's list. Any
     * exception in between is logged and ends the load as failed.
     */
    @Override
    public void getTaskList(TaskListResponse data) {
        if (AppLog.isEnabled()) {
            AppLog.d("[getTaskList]" + mIsDestroyed);
        }
        // A response can arrive after onDestroy; touching views then would fail, so it is dropped.
        if (mIsDestroyed) {
            return;
        }

        try {
            // Clears the guide flag and lets the parent refresh its illegal-country layout. The
            // -7022 error path sets the same flag to true.
            AppSession.getInstance().setGuideShown(false);
            if (getParentFragment() != null && getParentFragment() instanceof TaskCategoryFragment) {
                ((TaskCategoryFragment) getParentFragment()).refreshIllegalCountryLayout();
            }
            dismissLoadingDialog();

            // Earn-more fetch: the first entity becomes the cached task and is started by its
            // type, the same way as a row tap. An empty result shows the toast dialog. The method
            // returns without touching the list or the cursor.
            if (isEmptyDoingTaskListRequest) {
                isEmptyDoingTaskListRequest = false;
                if (data.getData() != null && !data.getData().isEmpty()) {
                    if (data.getData() != null && !data.getData().isEmpty()) {
                        // The chosen task is cached before it is started, so a later tap on the
                        // earn-more button reuses it instead of fetching again.
                        final TaskEntity task = data.getData().get(0);
                        if (task != null) {
                            AppSession.getInstance().setTask(task);

                            if (task.getType() == TaskEntity.TASK_TYPE_STEP) {
                                Intent intent = new Intent(getActivity(), TaskNavigator.class);
                                intent.putExtra("taskId", task.getId());
                                intent.putExtra("taskCategory", AppSession.getInstance().getFallbackTaskCategoryName());
                                if (!TextUtils.isEmpty(task.getShowLink())) {
                                    intent.putExtra("task_show_url", task.getShowLink());
                                    intent.putExtra("task_click_url", task.getClickUrl());
                                }
                                startActivityForResult(intent, REQUEST_CODE_TASK_DETAIL);
                            } else if (task.getType() == TaskEntity.TASK_TYPE_WEB) {
                                if (NetworkUtils.getNetworkType(getActivity()) != NetworkTypeEnum.NO_NETWORK) {
                                    showLoadingDialog(false);
                                    mPresenter.doTaskAction(task.getId(), task.getWebLink());
                                } else {
                                    showNetErrDialog();
                                    return;
                                }
                            } else if (task.getType() == TaskEntity.TASK_TYPE_THIRD) {
                                int source = task.getSource();
                                if ((source == TaskEntity.SOURCE_TYPE_FYBER || source == TaskEntity.SOURCE_TYPE_TAPJOY)
                                        && NetworkUtils.getNetworkType(getActivity()) == NetworkTypeEnum.NO_NETWORK) {
                                    showNetErrDialog();
                                    return;
                                }
                            }
                        } else {
                            // The flag was already cleared above; this branch only adds the toast
                            // for a null first entity.
                            isEmptyDoingTaskListRequest = false;
                            showToastDialog(2131952218);
                        }
                    }

                    isEmptyDoingTaskListRequest = false;
                } else {
                    isEmptyDoingTaskListRequest = false;
                    showToastDialog(2131952218);
                }

                return;
            }

            // The cursor from this response feeds the next loadMore. For example, a meta with more
            // 0 sets mNoMoreData and turns off load-more, so paging stops at this page.
            final TaskMeta taskMeta = data.getMeta();
            mOffset = taskMeta.getOffset();
            mPriority = taskMeta.getPriority();
            mMore = taskMeta.getMore();
            mNoMoreData = mMore == 0;
            mRefreshLayout.setEnableLoadMore(!mNoMoreData);
            ArrayList<TaskEntity> list = data.getData();

            final HomeActivity activity = (HomeActivity) getActivity();
            // The task-point announcement is shown once: the pending flag is cleared right after
            // it is shown. It is skipped when the response carries no reward.
            if (activity != null && AppSession.getInstance().isTaskPointAnnouncePending() && taskMeta.getTaskPointReward() != null) {
                activity.showTaskPointIncreaseAnnounce(taskMeta.getTaskPointReward());
                AppSession.getInstance().setTaskPointAnnouncePending(false);
            }

            // S2S categories log the joined sources with a fill or nofill result. Other categories
            // log page 1 or getPageNumber, which is read before this response's items are
            // submitted.
            if (mCategoryId == TASK_CATEGORY_TYPE_S2S_ID || mCategoryId == TASK_CATEGORY_TYPE_SURVEY) {
                Bundle params = new Bundle();
                params.putString("module", "task");
                params.putString("page", "tasklist");
                params.putString("action", "loadtasklist");
                params.putString("event_type", "others");
                params.putString("page_info", getSDKIds(list));
                if (list != null && !list.isEmpty()) {
                    params.putString("response_type", "fill");
                } else {
                    params.putString("response_type", "nofill");
                }
                AnalyticsHelper.getInstance().logEvent("tasklist_s2s_response", params);
            } else {
                Bundle params = new Bundle();
                params.putString("module", "task");
                params.putString("page", "tasklist");
                params.putString("action", "loadtasklist");
                params.putString("event_type", "others");
                params.putString("response_info", mCategoryName);
                // On the first page an empty result logs a separate emptylist event; on later
                // pages it logs response type noresult.
                if (mRefreshFlag == 0) {
                    if (list != null && !list.isEmpty()) {
                        params.putString("request_info", "1");
                        params.putString("response_type", "success");
                        AnalyticsHelper.getInstance().logEvent("tasklist_response", params);
                    } else {
                        AnalyticsHelper.getInstance().logEvent("tasklist_emptylist", params);
                    }
                } else {
                    params.putString("request_info", String.valueOf(getPageNumber()));
                    if (list != null && !list.isEmpty()) {
                        params.putString("response_type", "success");
                    } else {
                        params.putString("response_type", "noresult");
                    }
                    AnalyticsHelper.getInstance().logEvent("tasklist_response", params);
                }
            }

            // mRefreshFlag is kept by the base class. Case 0 is a first or refreshed page and
            // replaces the list; case 1 is a load-more page and appends to it.
            switch (mRefreshFlag) {
                case 0:
                    historyTaskList = list;
                    // The fallback category's first entity is cached as the earn-more task, so the
                    // in-progress tab can start it without another request.
                    if (mCategoryId == emptyDoingTaskCategoryId) {
                        if (list != null && !list.isEmpty()) {
                            AppSession.getInstance().setTask(list.get(0));
                        }
                    }

                    if (list != null && !list.isEmpty()) {
                        hideNoDataLayout();
                        hideNoDoingTaskDataLayout();
                    } else {
                        // Empty results show the in-progress empty layout with the earn-more
                        // button for category -1, and the generic empty layout otherwise.
                        if (mCategoryId == TASK_CATEGORY_TYPE_DOING_TASK) {
                            showNoDoingTaskDataLayout();

                            if (mBtnEarnMorePoint != null) {
                                mBtnEarnMorePoint.setOnClickListener(new EarnMoreClickListener());
                            }
                        } else {
                            showNoDataLayout(2131952218);
                        }
                    }

                    if (mCategoryId == TASK_CATEGORY_TYPE_S2S_ID || mCategoryId == TASK_CATEGORY_TYPE_SURVEY) {
                        // submitList while RecyclerView is computing layout would change its data
                        // mid-pass. The S2S adapter posts the update to run after the pass
                        // instead.
                        if (!mRecyclerView.isComputingLayout()) {
                            mTaskListS2SAdapter.submitList(list);
                        } else {
                            mRecyclerView.post(() -> {
                                mTaskListS2SAdapter.submitList(list);
                            });
                        }
                    } else {
                        if (!mRecyclerView.isComputingLayout()) {
                            mListAdapter.submitList(list);
                        }
                        // Set even when the list is empty, which lets a later null bus event call
                        // showGuideTaskList; that method returns early for an empty list.
                        isFirstRequestTaskList = true;

                        // The guide is shown right away only if the parent reports that its banner
                        // has already finished its first scroll.
                        if (getParentFragment() != null && getParentFragment() instanceof TaskCategoryFragment
                                && ((TaskCategoryFragment) getParentFragment()).isFirstFinishScrollBanner()) {
                            showGuideTaskList();
                        }
                    }
                    // true marks the load as successful for the base class's refresh and load-more
                    // indicators.
                    finishLoadWithoutRefresh(true);
                    break;
                case 1:
                    if (list != null && !list.isEmpty()) {
                        // Load-more appends only for the normal adapter. S2S pages are not added,
                        // but the load still finishes as successful.
                        if (mCategoryId != TASK_CATEGORY_TYPE_S2S_ID && mCategoryId != TASK_CATEGORY_TYPE_SURVEY) {
                            // A new list holds the current items followed by the new page, for
                            // example 10 plus 10 gives 20. It is submitted as a new object rather
                            // than changing the adapter's current list in place.
                            List<TaskEntity> currentList = new ArrayList<>();
                            currentList.addAll(mListAdapter.getCurrentList());
                            currentList.addAll(list);
                            historyTaskList = currentList;
                            mListAdapter.submitList(currentList);
                        }
                        finishLoadWithoutRefresh(true);
                    } else {
                        // An empty extra page ends paging in the base class's refresh layout, even
                        // if the meta said more.
                        finishLoadMoreWithNoMoreData();
                    }
            }
        } catch (Exception e) {
            AppLog.e("An exception occurred in [getTaskList].", e);
            if (!mIsDestroyed) {
                finishLoadWithoutRefresh(false);
            }
        }
    }

    /**
     * Handles server error codes. An earn-more fetch only shows a toast. -6001 is handled as an
     * empty result, -7022 marks the guide as shown and lets the parent refresh its illegal-country
     * layout, and any other code is logged as a network error.
     */
    @Override
    public void getTaskListErr(int limit, int offset, int priority, int errorCode) {
        AppLog.w("[getTaskListErr]" + mIsDestroyed + ", " + limit + ", " + offset + ", , " + priority + ", " + errorCode);
        if (mIsDestroyed) {
            return;
        }

        dismissLoadingDialog();
        if (isEmptyDoingTaskListRequest) {
            isEmptyDoingTaskListRequest = false;

            showToastDialog(2131952218);
            return;
        }

        // -6001 on the first page resets the cursor and clears the adapter. On a load-more it only
        // ends paging, leaving the shown items in place.
        if (errorCode == -6001) {
            AppSession.getInstance().setGuideShown(false);
            if (getParentFragment() != null) {
                if (getParentFragment() instanceof TaskCategoryFragment) {
                    ((TaskCategoryFragment) getParentFragment()).refreshIllegalCountryLayout();
                }
            }

            if (mCategoryId == TASK_CATEGORY_TYPE_S2S_ID || mCategoryId == TASK_CATEGORY_TYPE_SURVEY) {
                Bundle params = new Bundle();
                params.putString("module", "task");
                params.putString("page", "tasklist");
                params.putString("action", "loadtasklist");
                params.putString("event_type", "others");
                params.putString("response_type", "nofill");
                AnalyticsHelper.getInstance().logEvent("tasklist_s2s_response", params);
            } else {
                Bundle params = new Bundle();
                params.putString("module", "task");
                params.putString("page", "tasklist");
                params.putString("action", "loadtasklist");
                params.putString("event_type", "others");
                params.putString("response_info", mCategoryName);
                if (mRefreshFlag == 0) {
                    AnalyticsHelper.getInstance().logEvent("tasklist_emptylist", params);
                } else {
                    params.putString("request_info", String.valueOf(getPageNumber()));
                    params.putString("response_type", "noresult");
                    AnalyticsHelper.getInstance().logEvent("tasklist_response", params);
                }
            }

            switch (mRefreshFlag) {
                case 0:
                    mOffset = FIRST_REQUEST_LIST_META_VALUE;
                    mPriority = FIRST_REQUEST_LIST_META_VALUE;

                    if (mCategoryId == TASK_CATEGORY_TYPE_DOING_TASK) {
                        showNoDoingTaskDataLayout();

                        if (mBtnEarnMorePoint != null) {
                            mBtnEarnMorePoint.setOnClickListener(new EarnMoreClickListener());
                        }
                    } else {
                        showNoDataLayout(2131952218);
                    }

                    if (mCategoryId == TASK_CATEGORY_TYPE_S2S_ID || mCategoryId == TASK_CATEGORY_TYPE_SURVEY) {
                        if (!mRecyclerView.isComputingLayout()) {
                            // Submitting null empties the adapter; the S2S path posts it when a
                            // layout pass is running.
                            mTaskListS2SAdapter.submitList(null);
                        } else {
                            mRecyclerView.post(() -> {
                                mTaskListS2SAdapter.submitList(null);
                            });
                        }
                    } else {
                        if (!mRecyclerView.isComputingLayout()) {
                            mListAdapter.submitList(null);
                        }
                    }
                    finishLoadWithoutRefresh(true);
                    break;

                case 1:
                    finishLoadMoreWithNoMoreData();
                    break;
            }
        } else if (errorCode == -7022) {
            // The only place that sets the guide flag to true. While it is set,
            // onViewStateRestored skips restoring the saved list.
            AppSession.getInstance().setGuideShown(true);
            //show illegal layout
            if (getParentFragment() != null) {
                if (getParentFragment() instanceof TaskCategoryFragment) {
                    ((TaskCategoryFragment) getParentFragment()).refreshIllegalCountryLayout();
                }
            }

            // Finishes as successful, so the indicators stop without the failure state; the list
            // itself is left unchanged.
            finishLoadWithoutRefresh(true);
        } else {
            AppSession.getInstance().setGuideShown(false);
            if (getParentFragment() != null) {
                if (getParentFragment() instanceof TaskCategoryFragment) {
                    ((TaskCategoryFragment) getParentFragment()).refreshIllegalCountryLayout();
                }
            }

            if (mCategoryId == TASK_CATEGORY_TYPE_S2S_ID || mCategoryId == TASK_CATEGORY_TYPE_SURVEY) {
                Bundle params = new Bundle();
                params.putString("module", "task");
                params.putString("page", "tasklist");
                params.putString("action", "loadtasklist");
                params.putString("event_type", "others");
                params.putString("response_type", "error");
                params.putString("error_type", "networkerror");
                params.putString("error_code", String.valueOf(errorCode));
                AnalyticsHelper.getInstance().logEvent("tasklist_s2s_response", params);
            } else {
                Bundle params = new Bundle();
                params.putString("module", "task");
                params.putString("page", "tasklist");
                params.putString("action", "loadtasklist");
                params.putString("event_type", "others");
                params.putString("response_info", mCategoryName);
                if (mRefreshFlag == 0) {
                    params.putString("request_info", "1");
                } else {
                    params.putString("request_info", String.valueOf(getPageNumber()));
                }
                params.putString("response_type", "error");
                params.putString("error_type", "networkerror");
                params.putString("error_code", String.valueOf(errorCode));
                AnalyticsHelper.getInstance().logEvent("tasklist_response", params);
            }

            // false marks the load as failed for the base class.
            finishLoadWithoutRefresh(false);
        }
    }

    /**
     * Handles a thrown request failure. It resets the guide flag, ends any earn-more fetch with a
     * toast, logs the exception's class and message, marks the load failed and shows a toast.
     */
    @Override
    public void getTaskListException(int limit, int offset, int priority, String errMessage, Throwable t) {
        AppLog.e("[getTaskListException]" + mIsDestroyed + ", " + limit + ", " + offset + ", " + priority + ", " + errMessage, t);
        if (mIsDestroyed) {
            return;
        }

        AppSession.getInstance().setGuideShown(false);
        if (getParentFragment() != null) {
            if (getParentFragment() instanceof TaskCategoryFragment) {
                ((TaskCategoryFragment) getParentFragment()).refreshIllegalCountryLayout();
            }
        }

        dismissLoadingDialog();

        if (isEmptyDoingTaskListRequest) {
            isEmptyDoingTaskListRequest = false;

            showToastDialog(2131952218);
            return;
        }

        if (mCategoryId == TASK_CATEGORY_TYPE_S2S_ID || mCategoryId == TASK_CATEGORY_TYPE_SURVEY) {
            Bundle params = new Bundle();
            params.putString("module", "task");
            params.putString("page", "tasklist");
            params.putString("action", "loadtasklist");
            params.putString("event_type", "others");
            params.putString("response_type", "error");
            params.putString("error_type", "others");
            params.putString("error_info", t.getMessage());
            AnalyticsHelper.getInstance().logEvent("tasklist_s2s_response", params);
        } else {
            Bundle params = new Bundle();
            params.putString("module", "task");
            params.putString("page", "tasklist");
            params.putString("action", "loadtasklist");
            params.putString("event_type", "others");
            params.putString("response_info", mCategoryName);
            if (mRefreshFlag == 0) {
                params.putString("request_info", "1");
            } else {
                params.putString("request_info", String.valueOf(getPageNumber()));
            }
            params.putString("response_type", "error");
            params.putString("error_type", "others");
            params.putString("error_info", t.getMessage());
            params.putString("ex_a", t.getClass().getName());
            AnalyticsHelper.getInstance().logEvent("tasklist_response", params);
        }

        finishLoadWithoutRefresh(false);
        toast(2131951858);
    }

    /**
     * Closes any loading dialog left open when another screen, such as the browser or
     * TaskNavigator, was launched from a click.
     */
    @Override
    public void onResume() {
        super.onResume();
        dismissLoadingDialog();
    }

    /**
     * Detaching the adapter lets the view hierarchy go while the fragment object lives on. The
     * field is nulled, so code that runs after this must not use mRecyclerView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
            mRecyclerView = null;
        }
    }

    /**
     * Only the normal adapter has an onDestroy hook; the S2S adapter is not notified.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mListAdapter != null) {
            mListAdapter.onDestroy();
        }
    }

    /**
     * RESULT_OK from TaskNavigator refreshes user info and the parent's per-category counts. Only
     * a non-OK result with the offer-wall code reloads the first page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_TASK_DETAIL:
                    mMainPresenter.refreshUserInfo();

                    // Refresh the quantity shown on the task menu
                    if (getParentFragment() != null) {
                        if (getParentFragment() instanceof TaskCategoryFragment) {
                            ((TaskCategoryFragment) getParentFragment()).updateTaskCategoryData();
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            switch (requestCode) {
                case REQUEST_CODE_FYBER_OFFER_WALL:
                    refreshList();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Called by the base class once the adapters exist. It uses the same category test as init to
     * attach the click listener to whichever adapter was created.
     */
    @Override
    protected void registerListener() {
        registerShowGuideTaskListBus();

        if (mCategoryId == TASK_CATEGORY_TYPE_S2S_ID || mCategoryId == TASK_CATEGORY_TYPE_SURVEY) {
            mTaskListS2SAdapter.setOnItemClickListener(new S2sItemClickListener());
        } else {
            mListAdapter.setOnItemClickListener(new TaskItemClickListener());
        }

        // The callback's parameter is also named mRecyclerView and shadows the field. Calls in
        // this method use the view passed in, so they still work after onDestroyView nulls the
        // field.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView mRecyclerView, int newState) {
                List<TaskEntity> taskEntityList;

                if (mCategoryId == TASK_CATEGORY_TYPE_S2S_ID || mCategoryId == TASK_CATEGORY_TYPE_SURVEY) {
                    taskEntityList = mTaskListS2SAdapter.getCurrentList();
                } else {
                    taskEntityList = mListAdapter.getCurrentList();
                }

                // Idle: image loading resumes, the parent's refresh is switched on only when the
                // list cannot scroll further up, the visible rows are logged, and the leaderboard
                // image is shown again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    // Glide.with on a finishing or destroyed activity fails, so resume and pause
                    // run only while the host is alive.
                    if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                        Glide.with(requireActivity()).resumeRequests();
                    }

                    if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager && !taskEntityList.isEmpty()) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                        int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                        int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();

                        // NO_POSITION means no row is laid out, and then nothing is logged and the
                        // leaderboard is not reopened.
                        if (firstItemPosition == RecyclerView.NO_POSITION || lastItemPosition == RecyclerView.NO_POSITION) {
                            return;
                        }
                        if (!mRecyclerView.canScrollVertically(-1)) {
                            ((TaskCategoryFragment) getParentFragment()).isRefreshEnable(true);

                        } else {
                            ((TaskCategoryFragment) getParentFragment()).isRefreshEnable(false);
                        }

                        // The index check inside each loop skips positions beyond the list, for
                        // example positions 8 to 11 with 10 items log only 8 and 9. S2S rows log
                        // the first word of the name with the points, for example "Low Risk Offer"
                        // with 50 gives "Low_50". Normal rows log ids.
                        if (mCategoryId == TASK_CATEGORY_TYPE_S2S_ID || mCategoryId == TASK_CATEGORY_TYPE_SURVEY) {

                            StringBuilder stringBuilder = new StringBuilder();
                            for (int i = firstItemPosition; i <= lastItemPosition; i++) {
                                if (i <= taskEntityList.size() - 1) {
                                    TaskEntity taskEntity = taskEntityList.get(i);
                                    String riskLevel = taskEntity.getName().split(" ")[0];
                                    stringBuilder.append(riskLevel + "_" + taskEntity.getPoint());
                                    stringBuilder.append(",");
                                }
                            }

                            if (stringBuilder.length() > 0) {
                                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                            }

                            Bundle params = new Bundle();
                            params.putString("module", "task");
                            params.putString("page", "tasklist");
                            params.putString("action", "loadtasklist");
                            params.putString("event_type", "others");
                            params.putString("page_info", stringBuilder.toString());
                            AnalyticsHelper.getInstance().logEvent("tasklist_s2s_show_success", params);
                        } else {
                            StringBuilder stringBuilder = new StringBuilder();
                            for (int i = firstItemPosition; i <= lastItemPosition; i++) {
                                if (i <= taskEntityList.size() - 1) {
                                    TaskEntity taskEntity = taskEntityList.get(i);
                                    stringBuilder.append(taskEntity.getId());
                                    stringBuilder.append(",");
                                }
                            }

                            if (stringBuilder.length() > 0) {
                                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                            }

                            Bundle params = new Bundle();
                            params.putString("module", "task");
                            params.putString("page", "tasklist");
                            params.putString("action", "loadtasklist");
                            params.putString("event_type", "others");
                            params.putString("page_info", stringBuilder.toString());
                            AnalyticsHelper.getInstance().logEvent("tasklist_show_success", params);
                        }
                    }

                    if (getParentFragment() != null) {
                        if (getParentFragment() instanceof TaskCategoryFragment) {
                            ((TaskCategoryFragment) getParentFragment()).reopenLeaderboardImg();
                        }
                    }

                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (getParentFragment() != null) {
                        if (getParentFragment() instanceof TaskCategoryFragment) {
                            ((TaskCategoryFragment) getParentFragment()).closeLeaderboardImg();
                        }
                    }

                    if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                        Glide.with(requireActivity()).pauseRequests();
                    }

                } else {
                    if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                        Glide.with(requireActivity()).pauseRequests();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Reloads page one with the cursor reset to FIRST_REQUEST_LIST_META_VALUE. With no network it
     * shows the full no-network layout when the list is empty, or an error dialog over the shown
     * items, and marks the load failed.
     */
    @Override
    protected void refreshList() {
        Bundle params = new Bundle();
        params.putString("module", "task");
        params.putString("page", "tasklist");
        params.putString("action", "loadtasklist");
        params.putString("event_type", "others");
        AnalyticsHelper.getInstance().logEvent("tasklist_dropdown", params);
        if (NetworkUtils.getNetworkType(getActivity()) == NetworkTypeEnum.NO_NETWORK) {
            // Only one adapter is non-null, so each half of the test checks the adapter in use.
            if ((mTaskListS2SAdapter != null && mTaskListS2SAdapter.getCurrentList().isEmpty())
                    || (mListAdapter != null && mListAdapter.getCurrentList().isEmpty())) {
                showNoNetworkLayout();
            } else {
                showNetErrDialog();
            }
            finishLoadWithoutRefresh(false);
        } else {

            if (mCategoryId == TASK_CATEGORY_TYPE_S2S_ID || mCategoryId == TASK_CATEGORY_TYPE_SURVEY) {
                Bundle params1 = new Bundle();
                params1.putString("module", "task");
                params1.putString("page", "tasklist");
                params1.putString("action", "loadtasklist");
                params1.putString("event_type", "others");
                AnalyticsHelper.getInstance().logEvent("tasklist_s2s_request", params1);
            } else {
                Bundle params1 = new Bundle();
                params1.putString("module", "task");
                params1.putString("page", "tasklist");
                params1.putString("action", "loadtasklist");
                params1.putString("event_type", "others");
                params1.putString("request_info", "1");
                AnalyticsHelper.getInstance().logEvent("tasklist_request", params1);
            }

            hideNoNetworkLayout();
            // The cursor fields are not reset here; getTaskList overwrites them from the response,
            // and the -6001 path resets them.
            mPresenter.loadTaskList(LIMIT, FIRST_REQUEST_LIST_META_VALUE, FIRST_REQUEST_LIST_META_VALUE, mCategoryId);

            Bundle params2 = new Bundle();
            params2.putString("module", "main");
            params2.putString("page", "main");
            params2.putString("event_type", "others");
            params2.putString("page_info", String.valueOf(1));
            AnalyticsHelper.getInstance().logEvent("banner_request", params2);

            // The first call, made during init, skips these three reloads; every later refresh
            // runs them.
            if (mFirstInitIgnoreUserInfos) {
                mFirstInitIgnoreUserInfos = false;
            } else {
                mMainPresenter.refreshUserInfo();
                mMainPresenter.loadFloatBanner();
                mMainPresenter.loadPoints();
            }
        }
    }

    /**
     * Forces first-page mode so that getTaskList replaces the list instead of appending.
     */
    @Override
    public void refreshDataList() {
        mRefreshFlag = 0;
        refreshList();
    }

    /**
     * Requests the next page with the stored cursor. After more 0 it finishes at once as
     * successful without a request; with no network it shows the error dialog and fails the load.
     */
    @Override
    protected void loadMore() {
        Bundle _Params = new Bundle();
        _Params.putString("module", "task");
        _Params.putString("page", "tasklist");
        _Params.putString("action", "loadtasklist");
        _Params.putString("event_type", "others");
        AnalyticsHelper.getInstance().logEvent("tasklist_dropup", _Params);
        if (mNoMoreData) {
            finishLoadWithoutRefresh(true);
        } else {
            if (NetworkUtils.getNetworkType(getActivity()) != NetworkTypeEnum.NO_NETWORK) {
                Bundle params = new Bundle();
                params.putString("module", "task");
                params.putString("page", "tasklist");
                params.putString("action", "loadtasklist");
                params.putString("event_type", "others");
                // The page number is computed before the new items arrive, so it names the page
                // already shown.
                params.putString("request_info", String.valueOf(getPageNumber()));
                AnalyticsHelper.getInstance().logEvent("tasklist_request", params);
                mPresenter.loadTaskList(LIMIT, mOffset, mPriority, mCategoryId);
            } else {
                showNetErrDialog();
                finishLoadWithoutRefresh(false);
            }
        }
    }

    /**
     * Restores the list saved by onSaveInstanceState. Without a saved list, or while the guide
     * flag is set, nothing is restored. The saved items are shown only when they belong to this
     * same category and are not empty.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            historyTaskList = (List<TaskEntity>) savedInstanceState.getSerializable("task_list");
            historyCategoryId = savedInstanceState.getInt("historyCategoryId");
            if (historyTaskList != null && !AppSession.getInstance().isGuideShown()) {
                isShowInitLoading = historyTaskList.size() == 0
                        && historyCategoryId == mCategoryId;
                if (isShowInitLoading) {
                    showInitLoadingLayout();
                } else {
                    hideInitLoadingLayout();
                }
                if (historyCategoryId == mCategoryId && historyTaskList.size() > 0) {
                    hideNoDoingTaskDataLayout();
                    hideNoDataLayout();
                    if (mCategoryId == TASK_CATEGORY_TYPE_S2S_ID || mCategoryId == TASK_CATEGORY_TYPE_SURVEY) {
                        // Same rule as in getTaskList: the S2S adapter defers submitList to a post
                        // when a layout pass is running, and the normal adapter submits only when
                        // none is running.
                        if (!mRecyclerView.isComputingLayout()) {
                            mTaskListS2SAdapter.submitList(historyTaskList);
                        } else {
                            mRecyclerView.post(() -> {
                                mTaskListS2SAdapter.submitList(historyTaskList);
                            });
                        }
                    } else {
                        if (!mRecyclerView.isComputingLayout()) {
                            mListAdapter.submitList(historyTaskList);
                        }
                    }
                }
            }
        }
    }

    /**
     * Saves only a non-empty list, together with the category it was shown for. The cast to
     * Serializable relies on historyTaskList being an ArrayList, which holds for the response data
     * and for the lists built in this class.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (historyTaskList != null && historyTaskList.size() > 0) {
            outState.putSerializable("task_list", (Serializable) historyTaskList);
            outState.putInt("historyCategoryId", mCategoryId);
        }
    }

    /**
     * Presenter success callback for a web task. It opens the returned URL with
     * openByGoogleBrowser, falls back to openByScheme when that returns false or throws, and logs
     * whether either one succeeded.
     */
    @Override
    public void doTaskAction(final long taskId, String url) {
        if (AppLog.isEnabled()) {
            AppLog.d("[doTaskAction]" + mIsDestroyed + ", " + taskId + ", " + url);
        }
        if (mIsDestroyed) {
            return;
        }

        dismissLoadingDialog();

        boolean isSuccessful = false;

        try {
            isSuccessful = OpenAppUtils.openByGoogleBrowser(getActivity(), url);
        } catch (Exception e) {
            AppLog.e("The task of opening a web type using google chrome failed: " + taskId, e);
        }

        if (!isSuccessful) {
            try {
                isSuccessful = OpenAppUtils.openByScheme(getActivity(), url);
            } catch (Exception e) {
                AppLog.e("Task for opening web type failed: " + taskId, e);
            }
        }

        Bundle params = new Bundle();
        params.putString("module", "task");
        params.putString("page", "tasklist");
        params.putString("action", "processtask");
        params.putString("event_type", "others");
        params.putString("page_info", String.valueOf(taskId));
        if (!isSuccessful) {
            params.putString("response_type", "fail");
        } else {
            params.putString("response_type", "success");
        }
        AnalyticsHelper.getInstance().logEvent("webtask_openbrower", params);
    }

    /**
     * Maps presenter error codes to UI. The seven listed codes show one toast dialog and the
     * single code -7003 another; both then trigger an automatic refresh to reload the list. Any
     * other code shows a plain toast and leaves the list as it is.
     */
    @Override
    public void doTaskActionErr(long taskId, int errorCode) {
        AppLog.w("[doTaskActionErr]" + mIsDestroyed + ", " + taskId + ", " + errorCode);
        if (mIsDestroyed) {
            return;
        }

        dismissLoadingDialog();

        switch (errorCode) {
            case -7002:
            case -7004:
            case -7009:
            case -7013:
            case -7014:
            case -7015:
            case -7016:
                showToastDialog(2131952377);
                mRefreshLayout.autoRefresh();
                break;

            case -7003:
                showToastDialog(2131952382);
                mRefreshLayout.autoRefresh();
                break;

            default:
                toast(2131951858);
                break;
        }
    }

    /**
     * Thrown failure of a web-task action: logged with the task id and URL, then the loading
     * dialog is closed and a toast shown.
     */
    @Override
    public void doTaskActionException(long taskId, String url, Throwable t) {
        AppLog.e("[doTaskActionException]" + mIsDestroyed + ", " + taskId + ", " + url, t);
        if (mIsDestroyed) {
            return;
        }

        dismissLoadingDialog();

        toast(2131951858);
    }
}
