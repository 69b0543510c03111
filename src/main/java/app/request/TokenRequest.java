package app.request;

import app.api.ResultCallback;

/**
 * The token-history request behind TokenController.
 */
public interface TokenRequest {

    void getPointTokensList(int status, int limit, int offset, ResultCallback callback);
}
