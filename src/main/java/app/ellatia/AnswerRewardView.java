package app.ellatia;

import java.util.ArrayList;

import app.model.FloatBannerWrapper;
import app.model.QuizQuestion;

/**
 * What AnswerRewardPresenter reports to the quiz screen: the questions, an answer (with the row it
 * was given on) and the floating banner, each with its refusal code or exception.
 */
public interface AnswerRewardView {
    void getAnswerRewardList(ArrayList<QuizQuestion> questions);

    void getAnswerRewardListErr(int code);

    void getAnswerRewardListException(String errMsg, Throwable e);

    void answerQuestion(int position);

    void answerQuestionErr(int code, int position);

    void answerQuestionException(String errMsg, Throwable e);

    void getActivityFloatBanner(FloatBannerWrapper floatBanner);

    void getActivityFloatBannerErr(int code);

    void getActivityFloatBannerException(String errMsg, Throwable e);
}
