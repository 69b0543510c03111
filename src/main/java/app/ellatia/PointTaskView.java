/*
 * Callbacks for a paged task list. The failure methods echo the page and limit, and the PointsView
 * callbacks are inherited.
 */
package app.ellatia;

import app.rewards.TaskListResponse;

public interface PointTaskView extends PointsView{
    void getPointTaskList(TaskListResponse result);
    void getPointTaskListErr(int code,int page,int limit);
    void getPointTaskListException(int page,int limit, String msg, Throwable t);
}
