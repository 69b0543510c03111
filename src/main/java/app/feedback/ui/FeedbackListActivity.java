/*
 * Shows a list of QuizItem entries loaded through FeedbackQaPresenterImpl, with one fixed footer
 * entry kept as the last row, and logs analytics events along the way. A refresh sends two
 * requests. getFeedbackList only decides whether the toolbar's history button is visible, while
 * getFeedbackQaList fills the list and ends the refresh. When the Q&A list comes back empty, or
 * fails with code -6001, the screen opens DetailActivity and closes itself. Every presenter
 * callback skips its UI and analytics work once mIsDestroyed is set, so late replies leave a
 * finished screen alone.
 */
package app.feedback.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.base.BaseRefreshListActivity;
import app.config.AppSession;
import app.feedback3.DetailActivity;
import app.notice.FeedbackListResult;
import app.quiz.QuizItem;
import app.ui.ItemSpaceDecoration;
import app.util.AnalyticsHelper;
import app.util.AppLog;
import app.util.DimenUtil;

import com.solnevo.money.duit.R;
import com.safedk.android.utils.Logger;
import com.tyk.base.net.NetworkTypeEnum;

import feedbackqa.FeedbackQaPresenter;
import feedbackqa.FeedbackQaPresenterImpl;

import network.NetworkUtils;

import java.util.ArrayList;

/**
 * 反馈列表
 */
public class FeedbackListActivity extends BaseRefreshListActivity implements FeedbackListView {


    private LinearLayout mLlayoutBack;
    /**
     * Toolbar history button; hidden when the history request returns nothing, errors or throws.
     */
    private FrameLayout mRecordListFLayout;

    private FeedbackQaPresenter mPresenter;

    private FeedbackQaAdapter mListAdapter;

    /**
     * Backing list shared with mListAdapter; it always ends with mFooterQaEntity, so a size of 1
     * means no loaded items.
     */
    private ArrayList<QuizItem> mDataList;

    /**
     * A single empty QuizItem that is re-appended after every load so it stays the last row.
     */
    private QuizItem mFooterQaEntity;

    /**
     * Red mark on the history button; its visibility is recomputed on every onResume.
     */
    private View mRedView;

    @Override
    protected int getContentView() {
        return R.layout.act_feedback_list;
    }

    @Override
    protected void findView() {
        mLlayoutBack = (LinearLayout) findViewById(R.id.layout_toolbar_back);
        mRecordListFLayout = (FrameLayout) findViewById(R.id.view_right);
        mRedView = findViewById(R.id.icon_right_red);
    }

    @Override
    protected void init() {
        mPresenter = new FeedbackQaPresenterImpl(this);

        mDataList = new ArrayList<>();
        mFooterQaEntity = new QuizItem();
        // The footer goes in before any data arrives, so the adapter starts with exactly one row.
        mDataList.add(mFooterQaEntity);
        mListAdapter = new FeedbackQaAdapter(this, mDataList);
        // Leaves 20 dp between items, converted to pixels for the decoration.
        mRecyclerView.addItemDecoration(new ItemSpaceDecoration(DimenUtil.dpToPx(20.0f)));
        mRecyclerView.setAdapter(mListAdapter);

        // With no network at start-up the no-network layout is shown and no request is sent.
        if (NetworkUtils.getNetworkType(this) == NetworkTypeEnum.NO_NETWORK) {
            showNoNetworkLayout();
        } else {
            //默认会自动进行列表加载
            firstInitList();
        }
    }

    /**
     * Paging is not used; finishRefresh turns load-more off after each refresh.
     */
    @Override
    protected void loadMore() {
    }

    @Override
    protected void refreshList() {
        // Offline refresh: if only the footer is in mDataList, the no-network layout replaces the
        // list. If real items are already shown they stay, and a dialog reports the problem
        // instead. Either way the refresh ends as failed.
        if (NetworkUtils.getNetworkType(FeedbackListActivity.this) == NetworkTypeEnum.NO_NETWORK) {
            if (mDataList.size() <= 1) {
                showNoNetworkLayout();
            } else {
                showNetErrDialog();
            }
            finishRefresh(false);
        } else {
            // Logged before the requests go out, so each online refresh attempt is counted even if
            // it later fails.
            Bundle bundle = new Bundle();
            bundle.putString("module", "account");
            bundle.putString("page", "qapage");
            bundle.putString("action", "checkqa");
            bundle.putString("event_type", "others");
            AnalyticsHelper.getInstance().logEvent("qalist_request", bundle);

            hideNoNetworkLayout();
            // Only the Q&A request's callbacks call finishRefresh; the history request changes
            // just the toolbar button.
            mPresenter.getFeedbackList(LIMIT, FIRST_REQUEST_LIST_META_VALUE, FIRST_REQUEST_LIST_META_VALUE);
            mPresenter.getFeedbackQaList();
        }
    }

    /**
     * Ends the pull state with the given outcome, then disables load-more so paging is never
     * offered.
     */
    private void finishRefresh(boolean success) {
        finishRefreshOrLoad(success);
        // 关闭加载更多
        mRefreshLayout.setEnableLoadMore(false);
    }

    @Override
    protected void registerListener() {
        // Each view gets its own ClickListener, which picks its action by the clicked view's id.
        mLlayoutBack.setOnClickListener(new ClickListener());
        mRecordListFLayout.setOnClickListener(new ClickListener());
    }

    @Override
    public void getFeedbackList(FeedbackListResult result) {
        // A reply that arrives after the screen is gone is dropped.
        if (mIsDestroyed) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("module", "account");
        bundle.putString("page", "qapage");
        bundle.putString("action", "checkqa");
        bundle.putString("event_type", "pageview");
        // A null or empty history hides the button. Otherwise the button is shown, and the event
        // records whether the red mark applies, using the same AppSession check as onResume.
        if (result == null || result.getList().isEmpty()) {
            mRecordListFLayout.setVisibility(View.GONE);
            bundle.putString("page_info", " noshow_feedbackhistory");
        } else {
            mRecordListFLayout.setVisibility(View.VISIBLE);
            if (AppSession.getInstance().getAppVersionCode() > 0) {
                bundle.putString("page_info", "show_feedbackhistory_red");
            } else {
                bundle.putString("page_info", "show_feedbackhistory_nored");
            }
        }
        AnalyticsHelper.getInstance().logEvent("qalist_enter", bundle);
    }

    /**
     * limit, offset and priority go unused. Any error hides the history button and logs the same
     * entry event as an empty history.
     */
    @Override
    public void getFeedbackListErr(int limit, int offset, int priority, int errCode) {
        if (mIsDestroyed) {
            return;
        }
        AppLog.error("[getFeedbackListErr]" + mIsDestroyed + ", errCode:" + errCode);
        mRecordListFLayout.setVisibility(View.GONE);
        Bundle bundle = new Bundle();
        bundle.putString("module", "account");
        bundle.putString("page", "qapage");
        bundle.putString("action", "checkqa");
        bundle.putString("event_type", "pageview");
        bundle.putString("page_info", " noshow_feedbackhistory");
        AnalyticsHelper.getInstance().logEvent("qalist_enter", bundle);
    }

    @Override
    public void getFeedbackListException(int limit, int offset, int priority, String msg, Throwable e) {
        if (mIsDestroyed) {
            return;
        }
        AppLog.exception("[getFeedbackListException]" + mIsDestroyed + ", " + msg, e);
        mRecordListFLayout.setVisibility(View.GONE);
        Bundle bundle = new Bundle();
        bundle.putString("module", "account");
        bundle.putString("page", "qapage");
        bundle.putString("action", "checkqa");
        bundle.putString("event_type", "pageview");
        bundle.putString("page_info", " noshow_feedbackhistory");
        AnalyticsHelper.getInstance().logEvent("qalist_enter", bundle);
    }

    @Override
    public void getFeedbackQaList(ArrayList<QuizItem> result) {
        if (AppLog.isDebug()) {
            AppLog.debug("[getFeedbackQaList]" + mIsDestroyed);
        }
        if (!mIsDestroyed) {
            Bundle bundle = new Bundle();
            bundle.putString("module", "account");
            bundle.putString("page", "qapage");
            bundle.putString("action", "checkqa");
            bundle.putString("event_type", "others");
            // The response event first records whether any Q&A items came back.
            if (result == null || result.isEmpty()) {
                bundle.putString("response_type", "noresult");
            } else {
                bundle.putString("response_type", "success");
            }
            AnalyticsHelper.getInstance().logEvent("qalist_response", bundle);

            // With no Q&A items the screen logs the feedback-list entry, opens DetailActivity and
            // finishes itself, so finishRefresh is not called on this path.
            if (result == null || result.isEmpty()) {
                Bundle bundle1 = new Bundle();
                bundle1.putString("module", "account");
                bundle1.putString("page", "feedbacklist");
                bundle1.putString("action", "loadfeedbacklist");
                bundle1.putString("event_type", "pageview");
                if (AppSession.getInstance().getAppVersionCode() > 0) {
                    bundle1.putString("reference_info", "showred");
                } else {
                    bundle1.putString("reference_info", "noshowred");
                }
                AnalyticsHelper.getInstance().logEvent("feedbacklist_enter", bundle1);
                Intent intent = new Intent(FeedbackListActivity.this, DetailActivity.class);
                safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(FeedbackListActivity.this, intent);
                FeedbackListActivity.this.finish();
            } else {
                // The list is refilled in place so the adapter keeps the same object, and the
                // footer goes back on the end. For example, 3 results give 4 rows.
                mDataList.clear();
                mDataList.addAll(result);
                mDataList.add(mFooterQaEntity);
                mListAdapter.notifyDataSetChanged();
                finishRefresh(true);
            }
        }
    }

    @Override
    public void getFeedbackQaListErr(int errCode) {
        AppLog.error("[getFeedbackQaListErr]" + mIsDestroyed + ", " + errCode);
        if (!mIsDestroyed) {
            // -6001 takes the same path as an empty result: it logs noresult and redirects to
            // DetailActivity. Any other code is logged as a network error and fails the refresh,
            // and the rows already shown stay.
            if (errCode == -6001) {
                Bundle bundle = new Bundle();
                bundle.putString("module", "account");
                bundle.putString("page", "qapage");
                bundle.putString("action", "checkqa");
                bundle.putString("event_type", "others");
                bundle.putString("response_type", "noresult");
                AnalyticsHelper.getInstance().logEvent("qalist_response", bundle);

                Bundle bundle1 = new Bundle();
                bundle1.putString("module", "account");
                bundle1.putString("page", "feedbacklist");
                bundle1.putString("action", "loadfeedbacklist");
                bundle1.putString("event_type", "pageview");
                if (AppSession.getInstance().getAppVersionCode() > 0) {
                    bundle1.putString("reference_info", "showred");
                } else {
                    bundle1.putString("reference_info", "noshowred");
                }
                AnalyticsHelper.getInstance().logEvent("feedbacklist_enter", bundle1);
                Intent intent = new Intent(FeedbackListActivity.this, DetailActivity.class);
                safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(FeedbackListActivity.this, intent);
                FeedbackListActivity.this.finish();
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("module", "account");
                bundle.putString("page", "qapage");
                bundle.putString("action", "checkqa");
                bundle.putString("event_type", "others");
                bundle.putString("response_type", "error");
                bundle.putString("error_type", "networkerror");
                bundle.putString("error_code", String.valueOf(errCode));
                AnalyticsHelper.getInstance().logEvent("qalist_response", bundle);
                finishRefresh(false);
            }
        }
    }

    @Override
    public void getFeedbackQaListException(String msg, Throwable e) {
        AppLog.exception("[getFeedbackQaListException]" + mIsDestroyed + ", " + msg, e);
        if (!mIsDestroyed) {
            Bundle bundle = new Bundle();
            bundle.putString("module", "account");
            bundle.putString("page", "qapage");
            bundle.putString("action", "checkqa");
            bundle.putString("event_type", "others");
            bundle.putString("response_type", "error");
            bundle.putString("error_type", "others");
            // Records the exception's message and class name, then fails the refresh and shows an
            // error toast.
            bundle.putString("error_info", e.getMessage());
            bundle.putString("ex_a", e.getClass().getName());
            AnalyticsHelper.getInstance().logEvent("qalist_response", bundle);
            finishRefresh(false);
            toast(R.string.today_data_error);
        }
    }

    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Back finishes the screen and logs a toolbar back click. The history button opens
            // DetailActivity without finishing, so pressing back there returns here.
            switch (v.getId()) {
                case R.id.layout_toolbar_back:
                    FeedbackListActivity.this.finish();
                    Bundle bundle = new Bundle();
                    bundle.putString("module", "account");
                    bundle.putString("page", "qapage");
                    bundle.putString("page_action", "click_backbtn");
                    bundle.putString("event_type", "click");
                    AnalyticsHelper.getInstance().logEvent("qalist_click_backward", bundle);
                    break;
                case R.id.view_right:
                    Intent intent = new Intent(FeedbackListActivity.this, DetailActivity.class);
                    safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(FeedbackListActivity.this, intent);
                    // Reuses the bundle variable declared in the back case, since all switch cases
                    // share one scope.
                    bundle = new Bundle();
                    bundle.putString("module", "account");
                    bundle.putString("page", "feedbackpage");
                    bundle.putString("action", "click");
                    bundle.putString("event_type", "pageview");
                    AnalyticsHelper.getInstance().logEvent("click_feedback_history", bundle);
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked each time the screen returns to the foreground, so an AppSession change made
        // while away shows up.
        if (AppSession.getInstance().getAppVersionCode() > 0) {
            mRedView.setVisibility(View.VISIBLE);
        } else {
            mRedView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Logged as a system back press, kept apart from the toolbar's click_backbtn event.
        super.onBackPressed();
        Bundle bundle = new Bundle();
        bundle.putString("module", "account");
        bundle.putString("page", "qapage");
        bundle.putString("page_action", "click_systemcontrol");
        bundle.putString("event_type", "click");
        AnalyticsHelper.getInstance().logEvent("qalist_click_backward", bundle);
    }

    /**
     * Wraps Context.startActivity: writes a fixed debug log line, then starts the activity, and
     * does nothing for a null intent.
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
