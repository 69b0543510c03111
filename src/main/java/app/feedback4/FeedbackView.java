/*
 * Callbacks for the category load and the feedback submit; each reports success, a server error
 * code, or an exception with its message.
 */
package app.feedback4;

import java.util.ArrayList;

import app.params.ParamPair;

/**
 * The new-feedback form, as app.feedback.FeedbackPresenter reports to it.
 */
public interface FeedbackView {
    void getFeedbackCategory(ArrayList<ParamPair> categoryList);

    void getFeedbackCategoryErr(int code);

    void getFeedbackCategoryException(String message, Throwable throwable);

    void submitFeedback();

    void submitFeedbackErr(int code);

    void submitFeedbackException(String message, Throwable throwable);
}
