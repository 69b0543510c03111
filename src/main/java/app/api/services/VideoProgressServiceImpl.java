/*
 * Implements VideoProgressService by sending pvid and episode, plus progress for heartbeats, as
 * string parameters to ApiClient's heartbeat, unlock and detail requests.
 */
package app.api.services;

import java.util.HashMap;

import app.api.ApiClient;
import app.api.ResultCallback;

public class VideoProgressServiceImpl implements VideoProgressService{

    @Override
    public void uploadEllatia(int pvid, int episode, long seconds, ResultCallback callback) {

        HashMap<String, String> params = new HashMap<>();
        params.put("pvid",String.valueOf(pvid));
        // Episode is sent under the key sid, as in ListingServiceImpl.loadVideoDetails, so pvid 9,
        // episode 2 and 130 seconds become pvid=9, sid=2 and progress=130.
        params.put("sid",String.valueOf(episode));
        params.put("progress",String.valueOf(seconds));

        ApiClient.getInstance().sendEllatiaHeartbeat( params,callback);
    }

    @Override
    public void unlockEllatia(int pvid, int episode, ResultCallback callback) {

        HashMap<String, String> params = new HashMap<>();
        params.put("pvid",String.valueOf(pvid));
                params.put("sid",String.valueOf(episode));

        ApiClient.getInstance().unlockEllatia( params,callback);
    }

    @Override
    public void loadEllatiaDetail(int pvid, int episode, ResultCallback callback) {

        HashMap<String, String> params = new HashMap<>();
        params.put("pvid",String.valueOf(pvid));
        params.put("sid",String.valueOf(episode));

        // Uses the same getEllatiaDetail request and parameters as
        // ListingServiceImpl.loadVideoDetails.
        ApiClient.getInstance().getEllatiaDetail( params,callback);

    }
}
