/*
 * Contract for the home screen's server calls: reporting banner clicks, loading scroll banners,
 * checking in, loading check-in info and loading task categories.
 */
package model;

import app.api.ResultCallback;

public interface HomeModel {
    void reportBannerAction(int bannerId, int action, ResultCallback callback);

    void loadScrollBanners(ResultCallback callback);

    void checkIn(ResultCallback callback);

    void loadCheckInInfo(ResultCallback callback);

    void loadTaskCategories(ResultCallback callback);
}
