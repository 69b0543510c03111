/*
 * Two presenter operations: loading feedback categories and submitting feedback with images.
 */
package app.feedback;

import java.io.File;
import java.util.ArrayList;

public interface FeedbackSubmitter {
    void loadCategories();

    void submitFeedback2(int categoryId, String content, ArrayList<File> images);
}
