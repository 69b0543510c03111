/*
 * Declares the point-history calls. The list calls take a page size and an offset, and each call
 * hands its result to the ResultCallback passed in.
 */
package app.request;

import app.api.ResultCallback;

/**
 * The point-history requests behind PointController. Each result goes to the callback.
 */
public interface PointRequest {

    void getUserPoints(ResultCallback callback);

    void getPointExchangeList(int limit, int offset, int type, ResultCallback callback);

    void getPointActivityList(int category, int limit, int offset, ResultCallback callback);

    void getPointInviteList(int limit, int offset, ResultCallback callback);

    void getPointTaskList(int limit, int offset, ResultCallback callback);

    void share(int recordId, ResultCallback callback);
}
