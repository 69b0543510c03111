/*
 * Contract for running an action on one task by its id and for loading one page of tasks within a
 * category.
 */
package model;

import app.api.ResultCallback;

public interface OfferModel {
    void doTaskAction(long taskId, ResultCallback callback);

    void loadTaskList(int limit, int offset, int priority, int categoryId, ResultCallback callback);
}
