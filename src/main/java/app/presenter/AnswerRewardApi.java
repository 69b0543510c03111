package app.presenter;

/**
 * Quiz requests, where position is sent back to the view with the answer result.
 */
public interface AnswerRewardApi {
    void loadFloatBanner();
    void answerQuestion(int questionId,int optionId,int position);
    void loadAnswerRewardList();
}
