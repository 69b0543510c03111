package feedbackqa;

public interface FeedbackQaPresenter {
    /**
     * One page of the user's feedback history; -666 leaves offset or priority out of the request.
     */
    void getFeedbackList(int limit, int offset, int priority);

    void getFeedbackQaList();
}
