/*
 * Implements BettingService by forwarding each call to the ApiClient singleton; only placeBet
 * sends parameters, the others pass null with the callback.
 */
package app.api.services;

import java.util.HashMap;

import app.api.ApiClient;
import app.api.ResultCallback;

public class BettingServiceImpl implements BettingService {

    @Override
    public void loadBettings(ResultCallback callback) {
        ApiClient.getInstance().getBettings(null, callback);
    }

    @Override
    public void placeBet(int points, int bettingId, int optionId, int tokens, ResultCallback callback) {
        // All four numbers become strings under snake_case keys, so points 10 and tokens 2 are
        // sent as points=10 and tokens=2, beside betting_id and option_id.
        HashMap<String, String> params = new HashMap<>();
        params.put("points", String.valueOf(points));
        params.put("betting_id", String.valueOf(bettingId));
        params.put("option_id", String.valueOf(optionId));
        params.put("tokens", String.valueOf(tokens));

        ApiClient.getInstance().placeBetting(params, callback);
    }

    @Override
    public void cancelBet(ResultCallback callback) {
        ApiClient.getInstance().cancelBet(null, callback);
    }

    @Override
    public void fetchFloatBanner(ResultCallback callback) {
        ApiClient.getInstance().getFloatBanner(null, callback);
    }
}
