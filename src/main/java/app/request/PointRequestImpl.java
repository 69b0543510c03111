/*
 * Each method builds a string-valued parameter map and forwards it, with the caller's callback, to
 * one ApiClient singleton endpoint. The list methods start from page(), which puts limit and
 * offset, and then add their own filter key. getUserPoints sends an empty map, and share sends
 * only the record id.
 */
package app.request;

import java.util.HashMap;

import app.api.ApiClient;
import app.api.ResultCallback;

/**
 * Sends the point-history requests through ApiClient. Lists are paged by limit and the offset the
 * server returned with the previous page (0 for the first page).
 */
public class PointRequestImpl implements PointRequest {

    @Override
    public void getUserPoints(ResultCallback callback) {
        ApiClient.getInstance().getPoints(new HashMap<>(), callback);
    }

    @Override
    public void getPointExchangeList(int limit, int offset, int type, ResultCallback callback) {
        HashMap<String, String> params = page(limit, offset);
        params.put("type", String.valueOf(type));
        ApiClient.getInstance().getExchangeRecord(params, callback);
    }

    @Override
    public void getPointActivityList(int category, int limit, int offset, ResultCallback callback) {
        HashMap<String, String> params = page(limit, offset);
        params.put("category", String.valueOf(category));
        ApiClient.getInstance().getPointsActivityList(params, callback);
    }

    @Override
    public void getPointInviteList(int limit, int offset, ResultCallback callback) {
        ApiClient.getInstance().getPointsInvitation(page(limit, offset), callback);
    }

    @Override
    public void getPointTaskList(int limit, int offset, ResultCallback callback) {
        ApiClient.getInstance().getPointsDetail(page(limit, offset), callback);
    }

    /**
     * Reports that the exchange record was shared.
     */
    @Override
    public void share(int recordId, ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("record_id", String.valueOf(recordId));
        ApiClient.getInstance().reportShareSuccess(params, callback);
    }

    /**
     * Package-private so that TokenRequestImpl can share it. Numbers go in as decimal strings:
     * limit 20 and offset 40 become "20" and "40". Each call returns a new map that the caller may
     * add to.
     */
    static HashMap<String, String> page(int limit, int offset) {
        HashMap<String, String> params = new HashMap<>();
        params.put("limit", String.valueOf(limit));
        params.put("offset", String.valueOf(offset));
        return params;
    }
}
