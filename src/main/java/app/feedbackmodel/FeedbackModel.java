package app.feedbackmodel;

import app.api.ResultCallback;

public interface FeedbackModel {
    /**
     * One page of the user's feedback history; -666 leaves offset or priority out of the request.
     */
    void loadFeedbackList(int limit, int offset, int priority, ResultCallback callback);

    void cleanUnreadMark(ResultCallback callback);
}
