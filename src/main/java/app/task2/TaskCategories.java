/*
 * Gson model of the task category list. Each Category carries an id, a name and an empty flag read
 * from JSON, plus a selected flag that callers can set.
 */
package app.task2;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class TaskCategories {

    @SerializedName("categories")
    private List<Category> categories;

    public List<Category> getCategories() {
        return categories;
    }

    public static class Category {
        @SerializedName("id")
        private int id;

        @SerializedName("name")
        private String name;

        @SerializedName("empty")
        private boolean empty;

        /**
         * Changed only through setSelected in this class, unlike the other fields, which have no
         * setters.
         */
        private boolean selected;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isEmpty() {
            return empty;
        }


        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
