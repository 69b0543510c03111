/*
 * Sends each FeedbackDetailModel call to ApiClient with the feedback id as the only request
 * parameter. The caller's callback is passed through unchanged, so replies go straight back to the
 * caller.
 */
package feedbackmodel;

import java.util.HashMap;

import app.api.ApiClient;
import app.api.ResultCallback;
import app.feedback.detail.FeedbackDetailPresenter;

public class FeedbackDetailModelImpl implements FeedbackDetailModel {

    private FeedbackDetailPresenter presenter;

    public FeedbackDetailModelImpl(FeedbackDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void getFeedbackDetail(long lid, ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // The long id goes as decimal text under the key id, so 1024 becomes "1024".
        params.put("id", String.valueOf(lid));
        ApiClient.getInstance().getFeedbackDetail(params, callback);
    }

    @Override
    public void cleanUnreadMark(long lid, ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(lid));
        ApiClient.getInstance().markFeedbackRead(params, callback);
    }
}
