/*
 * Implements QuizService by forwarding each call to the ApiClient singleton; only submitAnswer
 * sends parameters.
 */
package app.api.services;

import java.util.HashMap;

import app.api.ApiClient;
import app.api.ResultCallback;

public class QuizServiceImpl implements QuizService {

    @Override
    public void loadQuestions(ResultCallback callback) {
        // Questions are loaded with null parameters and the caller's callback.
        ApiClient.getInstance().getPopQuizList(null, callback);
    }

    @Override
    public void submitAnswer(int id, int answerOption, int position, ResultCallback callback) {
        // Question 4 answered with option 2 is sent to answerPopQuiz as id=4 and answer_option=2.
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        params.put("answer_option", String.valueOf(answerOption));

        ApiClient.getInstance().answerPopQuiz(params, callback);
    }

    @Override
    public void loadResults(ResultCallback callback) {
        ApiClient.getInstance().fetchQuizResults(null, callback);
    }

    @Override
    public void fetchFloatBanner(ResultCallback callback) {
        ApiClient.getInstance().getFloatBanner(null, callback);
    }
}
