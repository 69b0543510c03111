package feedbackqa;

import java.util.HashMap;

import app.api.ApiClient;
import app.api.ResultCallback;
import app.feedback.ui.FeedbackListView;
import app.notice.FeedbackListResult;
import app.quiz.QuizResponse;

public class FeedbackQaPresenterImpl implements FeedbackQaPresenter {

    private FeedbackListView view;

    public FeedbackQaPresenterImpl(FeedbackListView view) {
        this.view = view;
    }

    @Override
    public void getFeedbackList(int limit, int offset, int priority) {
        HashMap<String, String> params = new HashMap<>();
        params.put("limit", String.valueOf(limit));
        // -666 marks an unset paging value
        if (offset != -666) {
            params.put("offset", String.valueOf(offset));
        }
        if (priority != -666) {
            params.put("priority", String.valueOf(priority));
        }
        ApiClient.getInstance().getFeedbackList(params, new ResultCallback() {
            @Override
            public void onSuccess(int code, Object data) {
                try {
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
        ApiClient.getInstance().getQaList(null, new ResultCallback() {
            @Override
            public void onSuccess(int code, Object data) {
                try {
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
