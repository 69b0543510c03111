/*
 * Loads the feedback history page and the question list, and turns each reply into one of three
 * view calls: the parsed result, the error code, or an exception. A reply whose data is not the
 * expected type is caught and reported as an exception with the message "data convert exception.".
 */
package feedbackqa;

import app.api.ApiClient;
import app.api.ResultCallback;
import app.feedback.ui.FeedbackListView;
import app.feedbackmodel.FeedbackModelImpl;
import app.notice.FeedbackListResult;
import app.quiz.QuizResponse;

public class FeedbackQaPresenterImpl implements FeedbackQaPresenter {

    private FeedbackListView view;

    public FeedbackQaPresenterImpl(FeedbackListView view) {
        this.view = view;
    }

    @Override
    public void getFeedbackList(int limit, int offset, int priority) {
        // Every error path echoes limit, offset and priority back, so the view can tell which page
        // failed.
        new FeedbackModelImpl(null).loadFeedbackList(limit, offset, priority, new ResultCallback() {
            @Override
            public void onSuccess(int code, Object data) {
                try {
                    // A null reply passes the cast and reaches the view as null.
                    view.getFeedbackList((FeedbackListResult) data);
                } catch (Exception e) {
                    view.getFeedbackListException(limit, offset, priority, "data convert exception.", e);
                }
            }

            @Override
            public void onError(int code, Object data) {
                view.getFeedbackListErr(limit, offset, priority, code);
            }

            @Override
            public void onException(String msg, Throwable e) {
                view.getFeedbackListException(limit, offset, priority, msg, e);
            }
        });
    }

    @Override
    public void getFeedbackQaList() {
        // The presenter sends no parameters of its own for this request.
        ApiClient.getInstance().getQaList(null, new ResultCallback() {
            @Override
            public void onSuccess(int code, Object data) {
                try {
                    // The view gets the questions inside the QuizResponse, not the response
                    // itself. A null reply throws on getQuestions and lands in the exception path.
                    view.getFeedbackQaList(((QuizResponse) data).getQuestions());
                } catch (Exception e) {
                    view.getFeedbackQaListException("data convert exception.", e);
                }
            }

            @Override
            public void onError(int code, Object data) {
                view.getFeedbackQaListErr(code);
            }

            @Override
            public void onException(String msg, Throwable e) {
                view.getFeedbackQaListException(msg, e);
            }
        });
    }
}
