/*
 * Forwards feedback list and unread-mark requests to a FeedbackModelImpl and sends each
 * asynchronous result back to the FeedbackView given at construction. Each request gets a fresh
 * callback object. The list callback keeps the type, page and size it was issued with, so error
 * and exception reports name the exact request that failed. Callbacks reach the view through the
 * static accessor at the moment the model answers.
 */
package app.feedback2;

import app.feedback3.FeedbackView;
import app.feedbackmodel.FeedbackModel;
import app.feedbackmodel.FeedbackModelImpl;
import app.notice.FeedbackListResult;
import app.api.ResultCallback;
import app.util.AppLog;

/**
 * Presenter -- Model
 */
public class FeedbackPresenter implements FeedbackContract {

    private FeedbackModel feedbackModel;

    private FeedbackView feedbackView;

    public FeedbackPresenter(FeedbackView feedbackView) {
        this.feedbackView = feedbackView;
        feedbackModel = new FeedbackModelImpl(this);
    }

    @Override
    public void loadFeedbackList(int type, int page, int size) {
        // A new callback per call captures its own paging arguments, so overlapping page loads
        // report failures against the right page.
        feedbackModel.loadFeedbackList(type, page, size,new FeedbackListCallback(type, page, size));
    }

    @Override
    public void cleanUnreadMark() {
        feedbackModel.cleanUnreadMark(new UnreadMarkCallback());
    }


    private class FeedbackListCallback implements ResultCallback {

        private int feedbackType;
        private int pageIndex;
        private int pageSize;

        public FeedbackListCallback(int feedbackType, int pageIndex, int pageSize) {
            this.feedbackType = feedbackType;
            this.pageIndex = pageIndex;
            this.pageSize = pageSize;
        }

        @Override
        public void onSuccess(int code, Object data) {
            // A wrong result type raises ClassCastException here; that, or anything the view's
            // getFeedbackList throws, is reported as a data convert exception with the original
            // request arguments.
            try {
                FeedbackListResult result = (FeedbackListResult) data;
                getFeedbackView(FeedbackPresenter.this).getFeedbackList(result);
            } catch (Exception e) {
                getFeedbackView(FeedbackPresenter.this).getFeedbackListException(feedbackType, pageIndex, pageSize, "data convert exception.", e);
            }
        }

        @Override
        public void onError(int code, Object data) {
            getFeedbackView(FeedbackPresenter.this).getFeedbackListErr(feedbackType, pageIndex, pageSize, code);
        }

        @Override
        public void onException(String msg, Throwable e) {
            getFeedbackView(FeedbackPresenter.this).getFeedbackListException(feedbackType, pageIndex, pageSize, msg, e);
        }
    }

    private class UnreadMarkCallback implements ResultCallback {

        @Override
        public void onSuccess(int code, Object data) {
            // The debug check comes before the string concatenation, so the message is only built
            // when debugging is on.
            if (AppLog.isDebugEnabled()) {
                AppLog.log("onSuccess:" + code + ",data:" + data);
            }
            getFeedbackView(FeedbackPresenter.this).cleanUnreadMark();
        }

        @Override
        public void onError(int code, Object data) {
            if (AppLog.isDebugEnabled()) {
                AppLog.log("onError:" + code);
            }
            getFeedbackView(FeedbackPresenter.this).cleanUnreadMarkErr(code);
        }

        @Override
        public void onException(String msg, Throwable e) {
            if (AppLog.isDebugEnabled()) {
                AppLog.log("onException:" + msg + ",e:" + e.getMessage());
            }
            getFeedbackView(FeedbackPresenter.this).cleanUnreadMarkException(msg, e);
        }
    }

    /**
     * Package-private static accessor that every callback uses to reach the view; it reads the
     * field each time it is called.
     */
    static FeedbackView getFeedbackView(FeedbackPresenter presenter) {
        return presenter.feedbackView;
    }

}
