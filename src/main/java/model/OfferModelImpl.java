/*
 * Builds a string map of parameters for each OfferModel call and sends it through ApiClient. The
 * presenter passed to the constructor is stored but not read by these methods.
 */
package model;

import java.util.HashMap;

import app.api.ApiClient;
import app.api.ResultCallback;

import presenter.OfferPresenter;

public class OfferModelImpl implements OfferModel {
    private OfferPresenter presenter;

    public OfferModelImpl(OfferPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void doTaskAction(long taskId, ResultCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        // The task id is sent under the adid key, and step_id is always -1.
        map.put("adid", String.valueOf(taskId));
        map.put("step_id", "-1");
        ApiClient.getInstance().getTaskAction(map, callback);
    }

    @Override
    public void loadTaskList(int limit, int offset, int priority, int categoryId, ResultCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        // limit and category_id are always sent, while offset and priority are sent only when they
        // are not -666. For example, loadTaskList(10, 0, -666, 4, cb) sends limit=10,
        // category_id=4 and offset=0.
        map.put("limit", String.valueOf(limit));
        map.put("category_id", String.valueOf(categoryId));
        // -666 marks an unset paging value
        if (offset != -666) {
            map.put("offset", String.valueOf(offset));
        }
        if (priority != -666) {
            map.put("priority", String.valueOf(priority));
        }
        ApiClient.getInstance().getTaskList(map, callback);
    }
}
