package app.quiz;

import java.util.ArrayList;

import l4.c;

public class QuizResponse {

    @c("data")
    private ArrayList<QuizItem> questions;

    public ArrayList<QuizItem> getQuestions() {
        return questions;
    }
}
