package app.api.services;

import app.api.ResultCallback;

/**
 * Action requests; results are delivered through the given callback.
 */
public interface ActionService {
    void loadActions(ResultCallback callback);

    void sendAction(ResultCallback callback);
}
