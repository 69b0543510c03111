package app.task2;

import com.solnevo.money.duit.ui.task.mtab.entity.TaskEntity;

import java.util.ArrayList;

import l4.c;

public class TaskListResponse {

    @c("data")
    private ArrayList<TaskEntity> data;

    @c("meta")
    private TaskMeta meta;

    public ArrayList<TaskEntity> getData() {
        return data;
    }

    public TaskMeta getMeta() {
        return meta;
    }
}
