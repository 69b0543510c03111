/*
 * Binds a titled list of tasks from the server through Gson. Each TaskItem gives an icon, title,
 * points and two step counts, all read through getters only.
 */
package app.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The tasks the user started and has not finished, under a title.
 */
public class TaskInfo {
    /**
     * Null when the reply has no title key; the task list likewise stays null when task_list is
     * absent.
     */
    @SerializedName("title")
    private String title;
    @SerializedName("task_list")
    private List<TaskItem> taskList;

    public String getTitle() {
        return title;
    }

    public List<TaskItem> getTaskList() {
        return taskList;
    }

    public static class TaskItem {
        @SerializedName("id")
        private long id;
        @SerializedName("icon_url")
        private String iconUrl;
        @SerializedName("title")
        private String title;
        @SerializedName("point")
        private int point;
        @SerializedName("total_steps")
        private int totalSteps;
        @SerializedName("unfinish_count")
        private int unfinishCount;

        public long getId() {
            return id;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getTitle() {
            return title;
        }

        public int getPoint() {
            return point;
        }

        public int getTotalSteps() {
            return totalSteps;
        }

        public int getUnfinishCount() {
            return unfinishCount;
        }
    }
}
