/*
 * Declares two banner loads that report through a ResultCallback.
 */
package app.api.services;

import app.api.ResultCallback;

public interface ActionService {
    void loadBannerList(ResultCallback callback);

    void loadFloatBanner(ResultCallback callback);
}
