/*
 * Builds the history and mark-read requests and hands them to the shared ApiClient; every outcome
 * goes back only through the callback.
 */
package app.feedbackmodel;

import java.util.HashMap;

import app.api.ApiClient;
import app.api.ResultCallback;
import app.feedback2.FeedbackPresenter;

public class FeedbackModelImpl implements FeedbackModel {

    /**
     * The presenter argument is not kept.
     */
    public FeedbackModelImpl(FeedbackPresenter presenter) {
    }

    @Override
    public void loadFeedbackList(int limit, int offset, int priority, ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // The limit is always sent. For example, (20, 57, -666) sends the limit and the offset,
        // and (20, -666, -666) sends only the limit.
        params.put("limit", String.valueOf(limit));
        // -666 marks an unset paging value
        if (offset != -666) {
            params.put("offset", String.valueOf(offset));
        }
        if (priority != -666) {
            params.put("priority", String.valueOf(priority));
        }
        ApiClient.getInstance().getFeedbackList(params, callback);
    }

    /**
     * With no id, every reply of the user's feedback is marked read.
     */
    @Override
    public void cleanUnreadMark(ResultCallback callback) {
        ApiClient.getInstance().markFeedbackRead(null, callback);
    }
}
