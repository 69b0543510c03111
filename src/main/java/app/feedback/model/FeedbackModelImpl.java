/*
 * Builds the requests for the feedback form's calls and hands each one to the shared ApiClient
 * together with the caller's callback. No result is kept here.
 */
package app.feedback.model;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import app.api.ApiClient;
import app.api.ResultCallback;
import app.feedback.FeedbackPresenter;

public class FeedbackModelImpl implements FeedbackModel {

    private FeedbackPresenter presenter;

    public FeedbackModelImpl(FeedbackPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void loadCategories(ResultCallback callback) {
        // The categories request carries no parameters.
        ApiClient.getInstance().getFeedbackCategories(null, callback);
    }

    /**
     * The category id and the text go in the params; the screenshots go as the request's files.
     */
    @Override
    public void submitFeedback2(int categoryId, String content, ArrayList<File> images, ResultCallback callback) {
        // Every value goes into the string map as text, so the id is converted with
        // String.valueOf.
        HashMap<String, String> params = new HashMap<>();
        params.put("category_id", String.valueOf(categoryId));
        params.put("content", content);
        ApiClient.getInstance().replyFeedback(params, images, callback);
    }
}
