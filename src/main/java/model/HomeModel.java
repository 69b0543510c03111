package model;

import network.RequestCallback;

/**
 * Each method starts one request, and results come back through the given callback.
 */
public interface HomeModel {
    void reportBannerAction(int bannerId, int action, RequestCallback callback);

    void loadRewardInfo(RequestCallback callback);

    void loadTokenStats(RequestCallback callback);

    void loadCountdown(RequestCallback callback);

    void loadInviteReward(RequestCallback callback);
}
