/*
 * Gson model of one task list page: the JSON data array becomes TaskEntity objects, and meta
 * becomes a TaskMeta holding offset, more, priority and reward settings.
 */
package app.task2;

import com.solnevo.money.duit.ui.task.mtab.entity.TaskEntity;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class TaskListResponse {

    @SerializedName("data")
    private ArrayList<TaskEntity> data;

    @SerializedName("meta")
    private TaskMeta meta;

    public ArrayList<TaskEntity> getData() {
        return data;
    }

    public TaskMeta getMeta() {
        return meta;
    }
}
