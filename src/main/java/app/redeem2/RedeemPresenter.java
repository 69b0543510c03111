/*
 * Connects a redeem screen to the verify-code API: redeem submits a code and loadDetail requests
 * the reward configuration, each passing a fresh callback. RedeemCallback and DetailCallback turn
 * the API's success, error and exception outcomes into the matching view calls, casting success
 * results to RewardInfo or RewardConfig.
 */
package app.redeem2;

import app.api.ResultCallback;
import app.redeem.RedeemCodeView;
import app.user.RewardConfig;
import app.user.RewardInfo;
import app.verify.JsonVerifyCodeApi;
import app.verify.VerifyCodeApi;

public class RedeemPresenter implements RedeemView {

    private RedeemCodeView view;
    private VerifyCodeApi api;

    public RedeemPresenter(RedeemCodeView view) {
        this.view = view;
        // Builds its own JsonVerifyCodeApi, so the API cannot be swapped through the constructor.
        api = new JsonVerifyCodeApi();
    }

    @Override
    public void redeem(String code) {
        api.submitCode(code, new RedeemCallback());
    }

    @Override
    public void loadDetail() {
        api.requestCode(new DetailCallback());
    }

    private class RedeemCallback implements ResultCallback {
        @Override
        public void onSuccess(int requestId, Object result) {
            // A result of the wrong type throws ClassCastException here and is reported as a data
            // convert exception instead of success; an exception thrown by the view's success
            // handler lands in the same catch.
            try {
                RewardInfo code = (RewardInfo) result;
                view.submitRedeemCodeSuccess(code);
            } catch (Exception e) {
                view.submitRedeemCodeException("data convert exception.", e);
            }
        }

        @Override
        public void onError(int requestId, Object error) {
            view.submitRedeemCodeError(requestId);
        }

        @Override
        public void onException(String msg, Throwable e) {
            view.submitRedeemCodeException(msg, e);
        }
    }

    private class DetailCallback implements ResultCallback {
        @Override
        public void onSuccess(int requestId, Object result) {
            try {
                RewardConfig config = (RewardConfig) result;
                view.getRedeemCodeDetailSuccess(config);
            } catch (Exception e) {
                view.getRedeemCodeDetailException("data convert exception.", e);
            }
        }

        @Override
        public void onError(int requestId, Object error) {
            view.getRedeemCodeDetailError(requestId);
        }

        @Override
        public void onException(String msg, Throwable e) {
            view.getRedeemCodeDetailException(msg, e);
        }
    }
}
