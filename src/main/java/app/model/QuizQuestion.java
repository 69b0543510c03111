/*
 * Holds one quiz question from JSON, with its option strings, the expected option number and the
 * reward values. answered and answerCount have no JSON key and start at false and 0. Together with
 * countdown, they are the values callers may change through setters.
 */
package app.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class QuizQuestion {
    @SerializedName("id")
    private int id;
    @SerializedName("question")
    private String question;
    @SerializedName("options")
    private List<String> options;
    /**
     * Stored as sent; nothing here checks it against the size of options, so no index range is
     * enforced.
     */
    @SerializedName("correct_option")
    private int correctOption;
    @SerializedName("point")
    private long point;
    @SerializedName("reward_amount")
    private int rewardAmount;
    @SerializedName("reward_cost")
    private int rewardCost;
    @SerializedName("countdown")
    private long countdown;
    private boolean answered = false;
    /**
     * Only setAnswerCount changes it; the class never increments it on its own.
     */
    private int answerCount = 0;

    public int getCorrectOption() {
        return correctOption;
    }

    public long getCountdown() {
        return countdown;
    }

    public int getId() {
        return id;
    }

    public List<String> getOptions() {
        return options;
    }

    public long getPoint() {
        return point;
    }

    public String getQuestion() {
        return question;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public int getRewardCost() {
        return rewardCost;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public boolean getAnswered() {
        return answered;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }

    public void setCountdown(long countdown) {
        this.countdown = countdown;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }
}
