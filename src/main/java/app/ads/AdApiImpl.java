package app.ads;

import java.util.HashMap;

import app.api.ApiClient;
import app.api.ResultCallback;
import task.listener.TaskListPresenter;

/**
 * Sends the task list's requests through ApiClient. The presenter passes the page as
 * (limit, offset, priority, categoryId); -666 marks an unset offset or priority (the first page).
 */
public class AdApiImpl implements AdApi {

    private TaskListPresenter presenter;

    public AdApiImpl(TaskListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void loadAdList(int limit, int offset, int priority, int categoryId, ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("limit", String.valueOf(limit));
        if (offset != -666) {
            params.put("offset", String.valueOf(offset));
        }
        if (priority != -666) {
            params.put("priority", String.valueOf(priority));
        }
        params.put("category_id", String.valueOf(categoryId));
        ApiClient.getInstance().getTaskList(params, callback);
    }

    @Override
    public void loadAdDetail(long taskId, ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("task_id", String.valueOf(taskId));
        ApiClient.getInstance().getTaskAction(params, callback);
    }
}
