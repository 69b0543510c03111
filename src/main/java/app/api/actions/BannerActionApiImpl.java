/*
 * Implements BannerActionApi by building request data and handing it, with the caller's callback,
 * to the ApiClient singleton. Results arrive only through that callback.
 */
package app.api.actions;

import com.google.gson.Gson;

import java.util.HashMap;

import app.api.ApiClient;
import app.api.ResultCallback;
import app.mtab.presenter.MtabPresenter;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class BannerActionApiImpl implements BannerActionApi {

    private MtabPresenter api;

    public BannerActionApiImpl(MtabPresenter api) {

        this.api = api;
    }

    @Override
    public void recordAction(int banner_id, int situation, ResultCallback callback) {

        HashMap<String,Object> map = new HashMap<>();

        map.put("banner_id",banner_id);
        map.put("action",situation);

        // The map is serialized to JSON and sent as the body, so banner_id 5 and situation 1 give
        // a body holding banner_id 5 and action 1; the situation value travels under the key
        // action.
        RequestBody data = RequestBody.create(MediaType.parse("multipart/form-data"), new Gson().toJson(map));

        ApiClient.getInstance().clickScrollBanner(data, callback);



    }



    @Override
    public void fetchSituation(ResultCallback callback) {

        HashMap<String, String> params = new HashMap<>();
        // The situation filter is fixed at 2, whatever the caller's state.
        params.put("situation",String.valueOf(2));

        ApiClient.getInstance().getScrollBanners(params, callback);
    }

    @Override
    public void fetchBannerList(ResultCallback callback) {

        ApiClient.getInstance().getInviteShareInfo(null, callback);
    }
}
