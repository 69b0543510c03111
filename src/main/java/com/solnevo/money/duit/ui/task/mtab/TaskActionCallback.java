package com.solnevo.money.duit.ui.task.mtab;

import app.task2.TaskListResponse;

/**
 * Failure methods repeat the request's task type, page index and size, or its task id.
 */
public interface TaskActionCallback {
    /**
     * 获取task列表成功
     */
    void getTaskList(TaskListResponse data);

    void getTaskListErr(int errCode, int taskType, int pageIndex, int pageSize);

    void getTaskListException(int taskType, int pageIndex, int pageSize, String msg, Throwable e);

    void doTaskAction(long taskId, String msg);

    void doTaskActionErr(long taskId, int errCode);

    void doTaskActionException(long taskId, String msg, Throwable e);
}
