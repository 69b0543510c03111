package app.task2;

import java.util.List;

import l4.c;

public class TaskCategories {

    @c("categories")
    private List<Category> categories;

    public List<Category> getCategories() {
        return categories;
    }

    public static class Category {
        @c("id")
        private int id;

        @c("name")
        private String name;

        @c("empty")
        private boolean empty;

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
