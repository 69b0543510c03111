package app.request;

import java.util.HashMap;

import app.api.ApiClient;
import app.api.ResultCallback;

/**
 * Sends the token-history request through ApiClient; status is the list's category (1 earned,
 * 2 spent).
 */
public class TokenRequestImpl implements TokenRequest {

    @Override
    public void getPointTokensList(int status, int limit, int offset, ResultCallback callback) {
        HashMap<String, String> params = PointRequestImpl.page(limit, offset);
        params.put("status", String.valueOf(status));
        ApiClient.getInstance().getTokenList(params, callback);
    }
}
