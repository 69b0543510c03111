/*
 * Declares betting calls: listing bets, placing and cancelling a bet, and fetching the floating
 * banner.
 */
package app.api.services;

import app.api.ResultCallback;

public interface BettingService {
    void loadBettings(ResultCallback callback);

    void placeBet(int points, int bettingId, int optionId, int tokens, ResultCallback callback);

    void cancelBet(ResultCallback callback);

    void fetchFloatBanner(ResultCallback callback);
}
