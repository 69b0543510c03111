/*
 * Shows a paged list of point tasks and the user's point totals, implementing PointTaskView so
 * that a PointController created in init can send results back to it. refreshList and loadMore
 * check the network, then ask the presenter for 10 tasks at a time: a refresh starts at offset 0,
 * and a load-more starts at mOffset. The list callbacks then either replace or extend mDataList,
 * depending on mRefreshFlag, update mOffset from the response meta and redraw the adapter. Each
 * request and each outcome is logged as an analytics event, tagged with a page number derived from
 * the list size. Point totals go to the host PointsHomeActivity, which also holds the app-bar
 * listener registered here and removed in onDestroy.
 */
package com.solnevo.money.duit.ui.point.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.LayoutRes;

import app.points.PointController;
import app.points.PointService;
import app.base.BaseListFragment;
import app.ellatia.PointsHomeActivity;
import app.ellatia.PointTaskView;
import app.rewards.TaskItem;
import app.rewards.TaskListResponse;
import app.user.PointsSummary;
import app.util.AnalyticsHelper;
import app.util.AppLog;
import ad.callback.HomeActivity;
import network.NetworkUtils;

import com.solnevo.money.duit.R;
import com.solnevo.money.duit.ui.point.adapter.PointTaskAdapter;
import com.tyk.base.net.NetworkTypeEnum;

import java.util.ArrayList;
import java.util.List;

public class PointTaskFragment extends BaseListFragment implements PointTaskView {

    private static final String TAG = PointTaskFragment.class.getName();

    /**
     * Created in init with this fragment as its view; list and point results come back through the
     * PointTaskView callbacks below.
     */
    private PointService mPresenter;
    /**
     * Backing list for the adapter. It is cleared on a refresh that returns tasks, on one that
     * returns none, and on a refresh that fails with -6001; load-more appends to it. Its size also
     * drives getPageNumber.
     */
    private List<TaskItem> mDataList;
    private PointTaskAdapter mListAdapter;
    /**
     * Offset for the next load-more request. It is copied from the response meta after each list
     * result that parses, and reset to 0 in init and on a -6001 refresh.
     */
    private int mOffset;

    // Pages hold 10 items each
    private int getPageNumber() {
        // Example: an empty list gives 1, 23 items give 23/10 + 1 = 3, and 20 items give exactly
        // 2, so page 0 is never logged.
        if (mDataList.isEmpty()) {
            return 1;
        } else if (mDataList.size() % 10 > 0) {
            return (mDataList.size() / 10) + 1;
        } else {
            return mDataList.size() / 10;
        }
    }

    private void handleUserPointsResult(int total, int hold) {
        // The cast assumes the host is PointsHomeActivity and throws ClassCastException otherwise.
        // A null activity, as after detach, makes the update a no-op.
        PointsHomeActivity activity = (PointsHomeActivity) getActivity();
        if (activity != null) {
            activity.setUserPoints(total, hold);
        }
    }

    @Override
    public void getPointTaskList(TaskListResponse result) {
        if (AppLog.isDebugEnabled()) {
            AppLog.debug(TAG, "getPointTaskList: "+mIsDestroyed);
        }
        // Responses may arrive after the fragment is torn down, so all list and UI work is skipped
        // once mIsDestroyed is set.
        if (!mIsDestroyed) {
            try {
                result.getTotalPoints();
                final ArrayList<TaskItem> list = result.getTasks();
                // false when an empty result was already reported
                boolean res = true;
                // Flag 0 replaces the list with the new page and flag 1 appends it. Any other
                // value changes neither the list nor the refresh state, but still updates mOffset
                // and logs success.
                switch (mRefreshFlag) {
                    case 0:
                        // Clearing first means an empty refresh leaves no stale rows behind the
                        // no-data layout.
                        mDataList.clear();
                        if (list != null && !list.isEmpty()) {
                            res = true;
                            showRecyclerView();
                            mDataList.addAll(list);
                            hideNoDataLayout();
                        } else {
                            showNoDataLayout(2131952327, 2131952326, 2131952325, false);
                            if (mBtnNoHistory != null) {
                                // The empty-state button leads to the task list page; see
                                // EmptyListClickListener.
                                mBtnNoHistory.setOnClickListener(new EmptyListClickListener());
                            }
                            res = false;
                            Bundle mBundle = new Bundle();
                            mBundle.putString("module", "points");
                            mBundle.putString("page", "taskpointlist");
                            mBundle.putString("action", "loadtaskpointlist");
                            mBundle.putString("event_type", "others");
                            // The page number is computed after the list was cleared, so an empty
                            // refresh always logs request_info 1.
                            mBundle.putString("request_info", String.valueOf(getPageNumber()));
                            mBundle.putString("response_type", "noresult");
                            AnalyticsHelper.getInstance().logEvent("taskpoint_response", mBundle);
                        }
                        mListAdapter.notifyDataSetChanged();
                        finishRefreshOrLoad(true);
                        break;
                    case 1:
                        if (list != null && !list.isEmpty()) {
                            mDataList.addAll(list);
                            mListAdapter.notifyDataSetChanged();
                            finishRefreshOrLoad(true);
                        } else {
                            // On load-more, an empty page ends paging instead of showing the empty
                            // layout, and the rows already loaded stay in place.
                            finishLoadMoreWithNoMoreData();
                            res = false;
                            Bundle mBundle = new Bundle();
                            mBundle.putString("module", "points");
                            mBundle.putString("page", "taskpointlist");
                            mBundle.putString("action", "loadtaskpointlist");
                            mBundle.putString("event_type", "others");
                            mBundle.putString("request_info", String.valueOf(getPageNumber()));
                            mBundle.putString("response_type", "noresult");
                            AnalyticsHelper.getInstance().logEvent("taskpoint_response", mBundle);
                        }
                        break;
                }

                // Runs for both refresh and load-more, so the next loadMore continues from the
                // offset reported in this response's meta.
                mOffset = result.getMeta().getOffset();
                if (res) {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("module", "points");
                    mBundle.putString("page", "taskpointlist");
                    mBundle.putString("action", "loadtaskpointlist");
                    mBundle.putString("event_type", "others");
                    // Logged after the merge, so the page number counts the items just added. For
                    // example, 10 items from a refresh log 1, and a further 5 from a load-more log
                    // 2.
                    mBundle.putString("request_info", String.valueOf(getPageNumber()));
                    mBundle.putString("response_type", "success");
                    AnalyticsHelper.getInstance().logEvent("taskpoint_response", mBundle);
                }
            } catch (Exception e) {
                AppLog.exception("getPointTaskList happen a exception.", e);
                // Any exception while reading the response ends the refresh or load as failed and
                // logs response_type fail along with the exception message.
                finishRefreshOrLoad(false);
                Bundle mBundle = new Bundle();
                mBundle.putString("module", "points");
                mBundle.putString("page", "taskpointlist");
                mBundle.putString("action", "loadtaskpointlist");
                mBundle.putString("event_type", "others");
                mBundle.putString("request_info", String.valueOf(getPageNumber()));
                mBundle.putString("response_type", "fail");
                mBundle.putString("error_type", "others");
                mBundle.putString("error_info", e.getMessage());
                AnalyticsHelper.getInstance().logEvent("taskpoint_response", mBundle);
            }
        }
    }

    @Override
    public void getPointTaskListErr(int code, int actionId, int err) {
        AppLog.warn(TAG, "getPointTaskListErr: "+mIsDestroyed
                +", "+code+", "+actionId+", "+err);
        if (!mIsDestroyed) {
            // Error -6001 is handled like an empty result rather than a failure: a refresh resets
            // mOffset and shows the empty layout, while a load-more stops paging.
            if (err == -6001){
                switch (mRefreshFlag) {
                    case 0:
                        mOffset = 0;
                        mDataList.clear();
                        showNoDataLayout(2131952327,2131952326,2131952325,false);
                        if (mBtnNoHistory != null) {
                            mBtnNoHistory.setOnClickListener(new EmptyListClickListener());
                        }
                        mListAdapter.notifyDataSetChanged();
                        finishRefreshOrLoad(true);
                        break;
                    case 1:
                        finishLoadMoreWithNoMoreData();
                        break;
                }
                Bundle mBundle = new Bundle();
                mBundle.putString("module", "points");
                mBundle.putString("page", "taskpointlist");
                mBundle.putString("action", "loadtaskpointlist");
                mBundle.putString("event_type", "others");
                mBundle.putString("request_info", String.valueOf(getPageNumber()));
                mBundle.putString("response_type", "noresult");
                AnalyticsHelper.getInstance().logEvent("taskpoint_response", mBundle);
            } else {
                Bundle mBundle = new Bundle();
                // Only load-more reports the current page; a failed refresh always reports page 1,
                // matching the offset-0 request it made.
                if (mRefreshFlag == 1) {
                    mBundle.putString("request_info", String.valueOf(getPageNumber()));
                } else {
                    mBundle.putString("request_info", "1");
                }
                mBundle.putString("module", "points");
                mBundle.putString("page", "taskpointlist");
                mBundle.putString("action", "loadtaskpointlist");
                mBundle.putString("event_type", "others");
                mBundle.putString("response_type", "error");
                mBundle.putString("error_type", "networkerror");
                mBundle.putString("error_code", String.valueOf(err));
                AnalyticsHelper.getInstance().logEvent("taskpoint_response", mBundle);

                // Unlike the exception callback, a plain error code leaves the list as it was and
                // shows no toast.
                finishRefreshOrLoad(false);
            }
        }
    }

    @Override
    public void getPointTaskListException(int code, int actionId, String msg, Throwable throwable) {
        AppLog.error(TAG, "getPointTaskListException: "+mIsDestroyed
                +", "+code+", "+actionId+", "+msg, throwable);
        if (!mIsDestroyed) {
            Bundle mBundle = new Bundle();
            if (mRefreshFlag == 1) {
                mBundle.putString("request_info", String.valueOf(getPageNumber()));
            } else {
                mBundle.putString("request_info", "1");
            }
            mBundle.putString("module", "points");
            mBundle.putString("page", "taskpointlist");
            mBundle.putString("action", "loadtaskpointlist");
            mBundle.putString("event_type", "others");
            mBundle.putString("response_type", "error");
            mBundle.putString("error_type", "others");
            mBundle.putString("error_info", throwable.getMessage());
            AnalyticsHelper.getInstance().logEvent("taskpoint_response", mBundle);

            finishRefreshOrLoad(false);
            // The toast is shown only on this exception path, after the refresh or load has been
            // ended as failed.
            toast(2131951858);
        }
    }

    @Override
    public void getUserPoints(PointsSummary result) {
        // Total and tokens are passed to the activity as its total and hold values.
        handleUserPointsResult(result.getTotal(), result.getTokens());
    }

    @Override
    public void getUserPointsErr(int err) {
        AppLog.info("getUserPointsErr: "+mIsDestroyed
                +", "+err);
        // On error the activity shows zero points rather than keeping older values, and the
        // exception callback does the same. These point callbacks do not check mIsDestroyed; they
        // rely on the null-activity check in handleUserPointsResult.
        handleUserPointsResult(0, 0);
    }

    @Override
    public void getUserPointsException(String msg, Throwable throwable) {
        AppLog.exception("getUserPointsException: "+mIsDestroyed
                +", "+msg, throwable);
        handleUserPointsResult(0, 0);
    }

    @Override
    protected void init() {
        mOffset = 0;
        mPresenter = new PointController(this);
        mDataList = new ArrayList<>();
        resetRecyclerView();
        // The adapter is built from mDataList, and every later change to that list is followed by
        // notifyDataSetChanged.
        mListAdapter = new PointTaskAdapter(getActivity(), mDataList);
        mRecyclerView.setAdapter(mListAdapter);
        // Without a network, only the no-network layout is shown and firstInitList is not called.
        if (NetworkUtils.getNetworkType(getActivity()) == NetworkTypeEnum.NO_NETWORK) {
            showNoNetworkLayout();
        } else {
            firstInitList();
        }
    }

    @Override
    protected void loadMore() {
        if (AppLog.isDebugEnabled()) {
            AppLog.debug(TAG, "loadMore: " + mOffset);
        }
        Bundle mBundle = new Bundle();
        mBundle.putString("module", "points");
        mBundle.putString("page", "taskpointlist");
        mBundle.putString("action", "loadtaskpointlist");
        mBundle.putString("event_type", "others");
        // The pull-up event is logged even when no request follows because the network is missing.
        AnalyticsHelper.getInstance().logEvent("taskpoint_dropup", mBundle);
        if (NetworkUtils.getNetworkType(getActivity()) == NetworkTypeEnum.NO_NETWORK) {
            showNetErrDialog();
            finishRefreshOrLoad(false);
        } else {
            // The page size of 10 matches the divisor used in getPageNumber.
            mPresenter.requestPointTaskList(10, mOffset);
            Bundle bundle = new Bundle();
            bundle.putString("module", "points");
            bundle.putString("page", "taskpointlist");
            bundle.putString("action", "loadtaskpointlist");
            bundle.putString("event_type", "others");
            // Logged before the response arrives, so it reflects pages already held: with 20 items
            // loaded it logs 2.
            bundle.putString("request_info", String.valueOf(getPageNumber()));
            AnalyticsHelper.getInstance().logEvent("taskpoint_request", bundle);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the same mAppBarStateChangeListener instance that registerListener handed to the
        // activity.
        if (getActivity() != null) {
            ((PointsHomeActivity)getActivity()).removeOnOffsetChangedListener(mAppBarStateChangeListener);
        }
    }

    @Override
    protected void refreshList() {
        if (AppLog.isDebugEnabled()) {
            AppLog.debug(TAG, "refreshList");
        }
        Bundle mBundle = new Bundle();
        mBundle.putString("module", "points");
        mBundle.putString("page", "taskpointlist");
        mBundle.putString("action", "loadtaskpointlist");
        mBundle.putString("event_type", "others");
        AnalyticsHelper.getInstance().logEvent("taskpoint_dropdown", mBundle);
        if (NetworkUtils.getNetworkType(getActivity()) == NetworkTypeEnum.NO_NETWORK) {
            // With nothing on screen, the full no-network layout replaces the list; when rows are
            // shown, only a dialog appears and the rows stay visible.
            if (mDataList.isEmpty()) {
                showNoNetworkLayout();
            } else {
                showNetErrDialog();
            }
            finishRefreshOrLoad(false);
        } else {
            Bundle mmBundle = new Bundle();
            mmBundle.putString("module", "points");
            mmBundle.putString("page", "taskpointlist");
            mmBundle.putString("action", "loadtaskpointlist");
            mmBundle.putString("event_type", "others");
            mmBundle.putString("request_info", "1");
            AnalyticsHelper.getInstance().logEvent("taskpoint_request", mmBundle);
            hideNoNetworkLayout();
            // A refresh always restarts at offset 0 and also reloads the point totals, which come
            // back through getUserPoints or its error callbacks.
            mPresenter.requestPointTaskList(10, 0);
            mPresenter.requestUserPoints();
        }
    }

    @Override
    protected void findView(View root) {

    }

    @LayoutRes
    @Override
    protected int getContentView() {
        return 2131558568;
    }

    @Override
    protected void registerListener() {
        if (getActivity() != null) {
            ((PointsHomeActivity)getActivity()).setBarChangeListener(mAppBarStateChangeListener);
        }
    }

    private class EmptyListClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Reacts only to the no-data button and only while attached. It starts the task list
            // page, finishes the host, and then logs both the click and the task list entry.
            if (id == R.id.view_btn_no_data && getActivity() != null) {
                HomeActivity.ToTaskListPage(getActivity());
                getActivity().finish();
                Bundle mBundle = new Bundle();
                mBundle.putString("module", "points");
                mBundle.putString("page", "taskpointlist");
                mBundle.putString("event_type", "click");
                AnalyticsHelper.getInstance().logEvent("taskpoint_emptylist_clickbtn", mBundle);
                Bundle bundle = new Bundle();
                bundle.putString("module", "task");
                bundle.putString("page", "tasklist");
                bundle.putString("action", "loadtasklist");
                bundle.putString("event_type", "pageview");
                bundle.putString("reference_way", "click_emptylist_guidebtn");
                AnalyticsHelper.getInstance().logEvent("tasklist_enter", bundle);
            }
        }
    }
}
