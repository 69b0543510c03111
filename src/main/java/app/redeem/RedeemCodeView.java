package app.redeem;

import app.user.RewardConfig;
import app.user.RewardInfo;

/**
 * Callbacks through which RedeemPresenter delivers the reward detail and redeem results.
 */
public interface RedeemCodeView {
    void getRedeemCodeDetailSuccess(RewardConfig redeemCodeDetailEntity);

    void getRedeemCodeDetailError(int errorCode);

    void getRedeemCodeDetailException(String errorMsg, Throwable e);

    void submitRedeemCodeSuccess(RewardInfo submitRedeemCodeEntity);

    void submitRedeemCodeError(int errorCode);

    void submitRedeemCodeException(String errorMsg, Throwable e);
}
