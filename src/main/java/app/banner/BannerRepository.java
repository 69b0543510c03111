/*
 * Implements the banner operations by packing arguments into a string map and handing it, with the
 * caller's callback, to the shared ApiClient singleton; results arrive only through that callback.
 */
package app.banner;

import java.util.HashMap;

import app.api.ApiClient;
import app.api.ResultCallback;

public class BannerRepository implements BannerDataSource {

    @Override
    public void startH5GameExperience(String banner_id, int source, boolean skip, ResultCallback callback) {
        // Every value is sent as a string, so source 2 and skip false become "2" and "false".
        HashMap<String, String> params = new HashMap<>();
        params.put("banner_id", banner_id);
        params.put("source", String.valueOf(source));
        params.put("skip", String.valueOf(skip));
        ApiClient.getInstance().getH5GameExperience(params, callback);
    }

    @Override
    public void reportH5GameAdClick(String banner_id, int source, ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("banner_id", banner_id);
        params.put("source", String.valueOf(source));
        // The ad-click report always sends skip as "true", unlike startH5GameExperience, where the
        // caller chooses.
        params.put("skip", String.valueOf(true));
        ApiClient.getInstance().getH5GameAdClick(params, callback);
    }

    @Override
    public void loadGameCenterList(ResultCallback callback) {
        ApiClient.getInstance().getGameCenterList(callback);
    }
}
