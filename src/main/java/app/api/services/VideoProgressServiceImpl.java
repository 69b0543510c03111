package app.api.services;

import java.util.HashMap;

import app.api.ApiClient;
import app.api.ResultCallback;

/**
 * In every request, lid is sent under the key "sid".
 */
public class VideoProgressServiceImpl implements VideoProgressService{

    @Override
    public void saveProgress(int pvid, int lid, long seconds, ResultCallback callback) {

        HashMap<String, String> params = new HashMap<>();
        params.put("pvid",String.valueOf(pvid));
        params.put("sid",String.valueOf(lid));
        // Seconds is a long and is sent without narrowing, so 3600 becomes "3600".
        params.put("progress",String.valueOf(seconds));

        ApiClient.getInstance().sendEllatiaHeartbeat( params,callback);
    }

    @Override
    public void startVideo(int pvid, int lid, ResultCallback callback) {

        HashMap<String, String> params = new HashMap<>();
        params.put("pvid",String.valueOf(pvid));
                params.put("sid",String.valueOf(lid));

        ApiClient.getInstance().unlockEllatia( params,callback);
    }

    @Override
    public void endVideo(int pvid, int lid, ResultCallback callback) {

        HashMap<String, String> params = new HashMap<>();
        params.put("pvid",String.valueOf(pvid));
        params.put("sid",String.valueOf(lid));

        ApiClient.getInstance().getEllatiaDetail( params,callback);

    }
}
