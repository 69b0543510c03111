/*
 * Passes detail and unread-mark requests to a FeedbackDetailModelImpl and sends each asynchronous
 * outcome back to a FeedbackDetailListener. Every request gets a new callback object that holds
 * its lid. Success, error and exception replies are therefore reported against the id that started
 * them, even when requests overlap. The detail result is cast to FeedbackDetail before it reaches
 * the listener.
 */
package app.feedback.detail;

import app.api.ResultCallback;

import feedback.FeedbackDetailListener;

import feedbackdata.FeedbackDetail;

import feedbackmodel.FeedbackDetailModel;
import feedbackmodel.FeedbackDetailModelImpl;

public class FeedbackDetailPresenter implements FeedbackDetailContract {

    private FeedbackDetailListener listener;

    private FeedbackDetailModel model;

    public FeedbackDetailPresenter(FeedbackDetailListener listener) {
        this.listener = listener;
        this.model = new FeedbackDetailModelImpl(this);
    }

    @Override
    public void getFeedbackDetail2(final long lid) {
        model.getFeedbackDetail(lid, new DetailCallback(lid));
    }

    @Override
    public void cleanUnreadMark(long lid) {
        model.cleanUnreadMark(lid, new CleanUnreadCallback(lid));
    }

    private class DetailCallback implements ResultCallback {

        private long lid;

        public DetailCallback(long lid) {
            this.lid = lid;
        }

        @Override
        public void onSuccess(int code, Object result) {
            // A result that is not a FeedbackDetail makes the cast throw. That, or anything the
            // listener throws while handling the detail, is reported as a data convert exception
            // for this lid.
            try {
                FeedbackDetail rqd = (FeedbackDetail) result;
                listener.getFeedbackDetail(rqd);
            } catch (Exception e) {
                listener.getFeedbackDetailException(lid, "data convert exception.", e);
            }
        }

        @Override
        public void onError(int code, Object result) {
            listener.getFeedbackDetailErr(lid, code);
        }

        @Override
        public void onException(String msg, Throwable e) {
            listener.getFeedbackDetailException(lid, msg, e);
        }
    }

    private class CleanUnreadCallback implements ResultCallback {

        private long lid;

        public CleanUnreadCallback(long lid) {
            this.lid = lid;
        }

        @Override
        public void onSuccess(int code, Object result) {
            // Success sends only the lid to the listener; code and result are dropped.
            listener.cleanUnreadMark(lid);
        }

        @Override
        public void onError(int code, Object result) {
            listener.cleanUnreadMarkErr(lid, code);
        }

        @Override
        public void onException(String msg, Throwable e) {
            listener.cleanUnreadMarkException(lid, msg, e);
        }
    }

}
