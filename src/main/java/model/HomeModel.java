package model;

import app.api.ResultCallback;

/**
 * Each method starts one request, and results come back through the given callback.
 */
public interface HomeModel {
    void reportBannerAction(int bannerId, int action, ResultCallback callback);

    void loadRewardInfo(ResultCallback callback);

    void loadTokenStats(ResultCallback callback);

    void loadCountdown(ResultCallback callback);

    void loadInviteReward(ResultCallback callback);
}
