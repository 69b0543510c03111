/*
 * Gson data holder for one quiz entry: id, question, answer and mark are filled from the JSON keys
 * of the same names and exposed read-only through getters.
 */
package app.quiz;

import com.google.gson.annotations.SerializedName;

public class QuizItem {

    @SerializedName("id")
    private long id;

    @SerializedName("question")
    private String question;

    @SerializedName("answer")
    private String answer;

    @SerializedName("mark")
    private String mark;

    public String getAnswer() {
        return answer;
    }

    public long getId() {
        return id;
    }

    public String getMark() {
        return mark;
    }

    public String getQuestion() {
        return question;
    }
}
