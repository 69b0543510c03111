/*
 * Callbacks for loading history pages and clearing the unread mark; each request reports a result,
 * an error code, or an exception.
 */
package app.feedback3;

import app.notice.FeedbackListResult;

/**
 * The history screen, as app.feedback2.FeedbackPresenter reports to it.
 */
public interface FeedbackView {
    void getFeedbackList(FeedbackListResult result);

    void getFeedbackListErr(int type, int page, int size, int errCode);

    void getFeedbackListException(int type, int page, int size, String msg, Throwable e);

    void cleanUnreadMark();

    void cleanUnreadMarkErr(int errCode);

    void cleanUnreadMarkException(String msg, Throwable e);
}
