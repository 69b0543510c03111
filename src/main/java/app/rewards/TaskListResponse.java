/*
 * One page of task items decoded by Gson, plus a total_points value sent alongside the page rather
 * than computed from the list here.
 */
package app.rewards;

import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

public class TaskListResponse {

    @SerializedName("meta")
    private PageMeta meta;

    @SerializedName("data")
    private ArrayList<TaskItem> tasks;

    /**
     * Primitive int, so it reads 0 when total_points is absent.
     */
    @SerializedName("total_points")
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
