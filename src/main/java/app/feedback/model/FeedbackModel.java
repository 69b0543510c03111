/*
 * The new-feedback form's two server calls; every outcome arrives only through the callback.
 */
package app.feedback.model;

import java.io.File;
import java.util.ArrayList;

import app.api.ResultCallback;

public interface FeedbackModel {
    void loadCategories(ResultCallback callback);

    void submitFeedback2(int categoryId, String content, ArrayList<File> images, ResultCallback callback);
}
