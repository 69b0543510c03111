package app.feedback.ui;

import java.util.ArrayList;

import app.notice.FeedbackListResult;
import app.quiz.QuizItem;

/**
 * The Q&A screen: the user's feedback history (only to show the history button) and the Q&A list.
 */
public interface FeedbackListView {
    void getFeedbackList(FeedbackListResult result);

    void getFeedbackListErr(int limit, int offset, int priority, int errCode);

    void getFeedbackListException(int limit, int offset, int priority, String msg, Throwable e);

    void getFeedbackQaList(ArrayList<QuizItem> result);

    void getFeedbackQaListErr(int errCode);

    void getFeedbackQaListException(String msg, Throwable e);
}
