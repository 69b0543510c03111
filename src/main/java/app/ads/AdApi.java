package app.ads;

import app.api.ResultCallback;

/**
 * The task list's server calls: a page of tasks and the action report for one task.
 */
public interface AdApi {

    void loadAdList(int limit, int offset, int priority, int categoryId, ResultCallback callback);

    void loadAdDetail(long taskId, ResultCallback callback);
}
