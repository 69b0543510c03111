package app.quiz;

import l4.c;

public class QuizItem {

    @c("id")
    private long id;

    @c("question")
    private String question;

    @c("answer")
    private String answer;

    @c("mark")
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
