package com.solnevo.money.duit.ui.task.mtab;

import app.task2.TaskListResponse;

/**
 * Failure methods repeat the request's limit, offset and priority, or its task id.
 */
public interface TaskActionCallback {
    /**
     * 获取task列表成功
     */
    void getTaskList(TaskListResponse data);

    void getTaskListErr(int limit, int offset, int priority, int errCode);

    void getTaskListException(int limit, int offset, int priority, String msg, Throwable e);

    void doTaskAction(long taskId, String msg);

    void doTaskActionErr(long taskId, int errCode);

    void doTaskActionException(long taskId, String msg, Throwable e);
}
