/*
 * Fetches one feedback entry or clears its unread mark, by id.
 */
package feedbackmodel;

import app.api.ResultCallback;

public interface FeedbackDetailModel {
    void getFeedbackDetail(long lid, ResultCallback callback);

    void cleanUnreadMark(long lid, ResultCallback callback);
}
