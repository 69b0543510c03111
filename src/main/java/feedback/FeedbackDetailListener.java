package feedback;

import feedbackdata.FeedbackDetail;

/**
 * What FeedbackDetailPresenter reports; every failure names the feedback id it was for.
 */
public interface FeedbackDetailListener {
    void getFeedbackDetail(FeedbackDetail detail);

    void getFeedbackDetailErr(long lid, int code);

    void getFeedbackDetailException(long lid, String msg, Throwable e);

    void cleanUnreadMark(long lid);

    void cleanUnreadMarkErr(long lid, int code);

    void cleanUnreadMarkException(long lid, String msg, Throwable e);
}
