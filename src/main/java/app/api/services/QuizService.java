/*
 * Declares quiz calls: loading questions, submitting an answer, loading results and fetching the
 * floating banner.
 */
package app.api.services;

import app.api.ResultCallback;

public interface QuizService {
    void loadQuestions(ResultCallback callback);

    void submitAnswer(int id, int answerOption, int position, ResultCallback callback);

    void loadResults(ResultCallback callback);

    void fetchFloatBanner(ResultCallback callback);
}
