package app.rewards;

import java.util.ArrayList;
import l4.c;

public class TaskListResponse {

    @c("meta")
    private PageMeta meta;

    @c("data")
    private ArrayList<TaskItem> tasks;

    /**
     * This total is stored separately from the per-task points; this class does not sum them.
     */
    @c("total_points")
    private int totalPoints;

    public ArrayList<TaskItem> getTasks() {
        return tasks;
    }

    public PageMeta getMeta() {
        return meta;
    }

    public int getTotalPoints() {
        return totalPoints;
    }
}
