package task.listener;

public interface TaskListPresenter {
    /**
     * Error reports repeat limit, offset and priority, but not the category id.
     */
    void loadTaskList(int limit, int offset, int priority, int categoryId);
    void doTaskAction(long taskId, String action);
}
