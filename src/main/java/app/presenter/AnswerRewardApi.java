package app.presenter;

/**
 * Quiz requests, where doBet is sent back to the view with the answer result.
 */
public interface AnswerRewardApi {
    void loadFloatBanner();
    void answerQuestion(int questionId,int answerId,int doBet);
    void loadAnswerRewardList();
}
