/*
 * Gson wrapper whose JSON data array becomes the list of QuizItem returned by getQuestions; it is
 * null when the key is absent.
 */
package app.quiz;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class QuizResponse {

    @SerializedName("data")
    private ArrayList<QuizItem> questions;

    public ArrayList<QuizItem> getQuestions() {
        return questions;
    }
}
