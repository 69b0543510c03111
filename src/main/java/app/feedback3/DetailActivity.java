/*
 * Pages through the user's feedback with a presenter that answers through the FeedbackView
 * callbacks. The items shown are kept in one list shared with the adapter. A refresh or a restart
 * replaces that list from the first page, a load-more appends the next page, and mRefreshFlag
 * decides which. After each replacing load the presenter is asked to clear the unread mark, and
 * when that succeeds a session value is reset.
 */
package app.feedback3;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solnevo.money.duit.R;

import java.util.ArrayList;

import app.base.BaseRefreshListActivity;
import app.config.AppSession;
import app.feedback2.FeedbackPresenter;
import app.feedback4.FeedbackActivity;
import app.notice.FeedbackListResult;
import app.notice.NotificationMessage;
import app.util.AnalyticsHelper;
import app.util.AppLog;

/**
 * The user's feedback ("feedbacklist"): each sent feedback with its state, reply and screenshots,
 * newest first, and the button for a new one. Showing the list clears the unread mark of the
 * replies.
 */
public class DetailActivity extends BaseRefreshListActivity implements FeedbackView {

    private View mBack;
    private View mBtnNewFeedback;
    private FeedbackPresenter mPresenter;
    private FeedbackHistoryAdapter mAdapter;
    private final ArrayList<NotificationMessage> mDataList = new ArrayList<>();

    @Override
    protected int getContentView() {
        return R.layout.activity_feedback_history;
    }

    @Override
    protected void findView() {
        mBack = findViewById(R.id.layout_toolbar_back);
        mBtnNewFeedback = findViewById(R.id.btn_new_feedback);
    }

    @Override
    protected void init() {
        mPresenter = new FeedbackPresenter(this);
        // The adapter holds the same list object, so the changes in getFeedbackList show after
        // notifyDataSetChanged.
        mAdapter = new FeedbackHistoryAdapter(this, mDataList);
        mRecyclerView.setAdapter(mAdapter);
        firstInitList();
    }

    @Override
    protected void registerListener() {
        mBack.setOnClickListener(v -> finish());
        mBtnNewFeedback.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("module", "account");
            bundle.putString("page", "feedbacklist");
            bundle.putString("event_type", "click");
            // The click is logged before the form opens.
            AnalyticsHelper.getInstance().logEvent("click_new_feedback", bundle);
            startActivity(new Intent(this, FeedbackActivity.class));
        });
    }

    @Override
    protected void refreshList() {
        mPresenter.loadFeedbackList(LIMIT, FIRST_REQUEST_LIST_META_VALUE, FIRST_REQUEST_LIST_META_VALUE);
    }

    /**
     * The next page starts after the id of the last feedback shown.
     */
    @Override
    protected void loadMore() {
        // With nothing shown yet, the first-request value is used in place of an id.
        long lastId = mDataList.isEmpty() ? FIRST_REQUEST_LIST_META_VALUE : mDataList.get(mDataList.size() - 1).getMessageId();
        mPresenter.loadFeedbackList(LIMIT, (int) lastId, FIRST_REQUEST_LIST_META_VALUE);
    }

    /**
     * Back from a new feedback, the list is loaded again so the new one shows.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // The list reloads only when no refresh or load is running. Setting FLAG_REFRESH makes
        // getFeedbackList replace the list rather than append to it.
        if (mRefreshFlag == FLAG_FINISH) {
            mRefreshFlag = FLAG_REFRESH;
            refreshList();
        }
    }

    @Override
    public void getFeedbackList(FeedbackListResult result) {
        // A reply can arrive after the screen is gone; then nothing is touched.
        if (mIsDestroyed) {
            return;
        }
        // The flag is read once, so the same value decides both the clear here and the unread-mark
        // call below.
        boolean isLoad = mRefreshFlag == FLAG_LOAD;
        if (!isLoad) {
            mDataList.clear();
        }
        // A null result or a null list counts as an empty page.
        ArrayList<NotificationMessage> list = result == null || result.getList() == null ? new ArrayList<>() : result.getList();
        mDataList.addAll(list);
        mAdapter.notifyDataSetChanged();
        finishRefreshOrLoad(true);
        // A page shorter than LIMIT is taken as the last one, so load-more is turned off.
        mRefreshLayout.setEnableLoadMore(list.size() >= LIMIT);
        if (mDataList.isEmpty()) {
            showNoDataLayout(R.string.feedback_history_empty);
        } else {
            hideNoDataLayout();
        }
        // The mark is cleared only after a replacing load, not after each appended page.
        if (!isLoad) {
            mPresenter.cleanUnreadMark();
        }
    }

    @Override
    public void getFeedbackListErr(int type, int page, int size, int errCode) {
        // The error is always logged, but the UI is touched only while the screen lives.
        AppLog.error("[getFeedbackListErr]" + mIsDestroyed + ", errCode:" + errCode);
        if (!mIsDestroyed) {
            finishRefreshOrLoad(false);
            toast(R.string.today_data_error);
        }
    }

    @Override
    public void getFeedbackListException(int type, int page, int size, String msg, Throwable e) {
        AppLog.exception("[getFeedbackListException]" + mIsDestroyed + ", " + msg, e);
        if (!mIsDestroyed) {
            finishRefreshOrLoad(false);
            showNetErrDialog();
        }
    }

    @Override
    public void cleanUnreadMark() {
        // Runs once the server has accepted the mark-read request, and resets the session value to
        // 0.
        AppSession.getInstance().setAppVersionCode(0);
    }

    @Override
    public void cleanUnreadMarkErr(int errCode) {
        // A failed clear is only logged; the list stays as shown.
        AppLog.error("[cleanUnreadMarkErr]" + errCode);
    }

    @Override
    public void cleanUnreadMarkException(String msg, Throwable e) {
        AppLog.exception("[cleanUnreadMarkException]" + msg, e);
    }
}
