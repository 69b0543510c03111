/*
 * Declares the banner and game-center operations; each reports its outcome asynchronously through
 * the supplied ResultCallback instead of returning a value.
 */
package app.banner;

import app.api.ResultCallback;

public interface BannerDataSource {

    void startH5GameExperience(String banner_id, int source, boolean skip, ResultCallback callback);

    void reportH5GameAdClick(String banner_id, int source, ResultCallback callback);

    void loadGameCenterList(ResultCallback callback);
}
