/*
 * Declares the two feedback actions a presenter exposes to its view.
 */
package app.feedback2;

/**
 * View -- Presenter
 */
public interface FeedbackContract {

    void loadFeedbackList(int type, int page, int size);

    void cleanUnreadMark();

}
