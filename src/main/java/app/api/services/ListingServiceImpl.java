/*
 * Implements ListingService by turning int arguments into string parameters for ApiClient's detail
 * and list requests.
 */
package app.api.services;

import java.util.HashMap;

import app.api.ApiClient;
import app.api.ResultCallback;

public class ListingServiceImpl implements ListingService {

    @Override
    public void loadVideoDetails(int pvid, int lid, ResultCallback callback) {

        HashMap<String, String> params = new HashMap<>();
        params.put("pvid",String.valueOf(pvid));
        // The lid argument is sent under the key sid, next to pvid.
        params.put("sid",String.valueOf(lid));

        ApiClient.getInstance().getEllatiaDetail( params,callback);
    }

    @Override
    public void loadPage(int limit, int page, ResultCallback callback) {

        HashMap<String, String> params = new HashMap<>();
        // Limit 20 and page 3 are sent as limit=20 and page=3.
        params.put("limit",String.valueOf(limit));
        params.put("page",String.valueOf(page));

        ApiClient.getInstance().getEllatiaList(params,callback);
    }
}
