package app.banner;

import app.api.ResultCallback;

public interface BannerDataSource {

    void fetchBanners(String banner_id, int source, boolean skip, ResultCallback callback);

    /**
     * Takes no skip flag; the implementation always supplies one.
     */
    void reportBannerClick(String banner_id, int source, ResultCallback callback);

    void fetchAdConfig(ResultCallback callback);
}
