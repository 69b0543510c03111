package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * A task's detail. Of its parts only the extra bonuses are read yet.
 */
public class TaskDetailResult {

    public static class ExtraBonusEntity {
        @SerializedName("type")
        private int type;
        @SerializedName("title")
        private String title;
        @SerializedName("positive_value")
        private int positiveValue;
        @SerializedName("negative_value")
        private int negativeValue;

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public int getPositiveValue() {
            return positiveValue;
        }

        public int getNegativeValue() {
            return negativeValue;
        }
    }
}
