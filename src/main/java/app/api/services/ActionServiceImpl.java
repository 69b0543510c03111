/*
 * Implements ActionService by forwarding each load, with null parameters and the caller's
 * callback, to the matching ApiClient singleton request.
 */
package app.api.services;

import app.api.ApiClient;
import app.api.ResultCallback;

public class ActionServiceImpl implements ActionService {

    @Override
    public void loadBannerList(ResultCallback callback) {
        ApiClient.getInstance().getBannerList(null, callback);
    }

    @Override
    public void loadFloatBanner(ResultCallback callback) {
        ApiClient.getInstance().getFloatBanner(null, callback);
    }
}
