/*
 * Implements ScratchCardService by passing scratch card ids as string parameters, or none, to
 * ApiClient requests for video reports, card details, opening and points.
 */
package app.api.services;

import java.util.HashMap;

import app.api.ApiClient;
import app.api.ResultCallback;

public class ScratchCardServiceImpl implements ScratchCardService{

    @Override
    public void reportWatchedVideo(int cardId, ResultCallback callback) {

        HashMap<String, String> params = new HashMap<>();
        // -1 marks no card and becomes an empty scratch_card_id, while 7 becomes "7".
        params.put("scratch_card_id", cardId == -1? "" : String.valueOf(cardId));

        ApiClient.getInstance().reportVideoWatched( params,callback);
    }

    @Override
    public void loadScratchCardDetail(ResultCallback callback) {

        ApiClient.getInstance().getScratchCard(null,callback);
    }

    @Override
    public void openScratchCard( int cardId, ResultCallback callback) {

        HashMap<String, String> params = new HashMap<>();
        // Unlike reportWatchedVideo, -1 is not special here and is sent as "-1".
        params.put("scratch_card_id",String.valueOf(cardId));

        ApiClient.getInstance().openScratch(params,callback);
    }

    @Override
    public void loadUserPoints(ResultCallback callback) {

        ApiClient.getInstance().getPoints(null,callback);
    }
}
