/*
 * Requests to load one feedback detail or clear its unread mark, by id.
 */
package app.feedback.detail;

public interface FeedbackDetailContract {

    void getFeedbackDetail2(final long lid);

    void cleanUnreadMark(final long lid);
}
