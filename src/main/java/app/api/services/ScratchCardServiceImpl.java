package app.api.services;

import java.util.HashMap;

import app.api.ApiClient;
import app.api.ResultCallback;

public class ScratchCardServiceImpl implements ScratchCardService{

    @Override
    public void drawCard(int cardId, ResultCallback callback) {

        HashMap<String, String> params = new HashMap<>();
        // -1 means no specific card: the key is still sent, but with an empty value. Other
        // negative values pass through, so -2 becomes "-2".
        params.put("scratch_card_id", cardId == -1? "" : String.valueOf(cardId));

        ApiClient.getInstance().reportVideoWatched( params,callback);
    }

    @Override
    public void loadCards(ResultCallback callback) {

        ApiClient.getInstance().getScratchCard(null,callback);
    }

    @Override
    public void loadCard( int card_id, ResultCallback callback) {

        HashMap<String, String> params = new HashMap<>();
        // There is no -1 special case here, so -1 is sent as "-1".
        params.put("scratch_card_id",String.valueOf(card_id));

        ApiClient.getInstance().openScratch(params,callback);
    }

    @Override
    public void resetCards(ResultCallback callback) {

        ApiClient.getInstance().getPoints(null,callback);
    }
}
