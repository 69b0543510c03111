package task.listener;

public interface TaskListPresenter {
    /**
     * Error reports repeat page, size and category, but not the list type.
     */
    void loadTaskList(int p, int pageSize, int categoryId, int taskListType);
    void doTaskAction(long cid, String action);
}
