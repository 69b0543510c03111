/*
 * Implements BannerService by packing string parameters into a map and passing them to ApiClient's
 * view and click recorders.
 */
package app.api.services;

import java.util.HashMap;

import app.api.ApiClient;
import app.api.ResultCallback;

public class BannerServiceImpl implements BannerService{

    @Override
    public void recordBannerView(String uuid,int banner_id, boolean skip, ResultCallback callback) {

        // The uuid is sent under banner_id and the numeric banner_id under source, so uuid "ab"
        // with id 3 yields banner_id=ab and source=3.
        HashMap<String, String> params = new HashMap<>();
        params.put("banner_id",uuid);
        params.put("source", String.valueOf(banner_id));
        params.put("skip",String.valueOf(skip));

        ApiClient.getInstance().recordBannerView(params,callback);

    }

    @Override
    public void recordBannerClick(String uuid, int banner_id, ResultCallback callback) {

        HashMap<String, String> params = new HashMap<>();
        params.put("banner_id",uuid);
        params.put("source", String.valueOf(banner_id));
        // Clicks always report skip as true.
        params.put("skip",String.valueOf(true));

        ApiClient.getInstance().recordBannerClick(params,callback);

    }
}
