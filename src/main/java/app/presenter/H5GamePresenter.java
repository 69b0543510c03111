/*
 * Sends game-experience and ad-click requests to a BannerService and reports the replies to an
 * H5GameView. Each callback casts the payload on success, passes only the code on error, and
 * forwards the message and throwable on exception. A failed cast is reported through the matching
 * exception handler.
 */
package app.presenter;

import app.api.ResultCallback;
import app.api.services.BannerService;
import app.api.services.BannerServiceImpl;
import app.model.AdRewardConfig;
import app.ellatia.H5GameView;

import com.solnevo.money.duit.ui.activity.mtab.entity.H5GameAdClickEntity;

public class H5GamePresenter implements H5GameApi {

    private H5GameView view;
    private BannerService model;

    public H5GamePresenter(H5GameView view) {
        this.view = view;
        // Each presenter builds its own BannerServiceImpl.
        model = new BannerServiceImpl();
    }

    @Override
    public void experienceGame(String type, int id, boolean isCanGetReward) {
        // All three arguments are forwarded unchanged; type is not checked here for null.
        model.experienceGame(type,id,isCanGetReward,new ExperienceGameCallback());
    }

    @Override
    public void clickAd(String urlType, int bannerId) {
        // urlType and bannerId are forwarded as given.
        model.clickAd(urlType,bannerId,new ClickAdCallback());
    }

    private class ExperienceGameCallback implements ResultCallback {
        @Override
        public void onSuccess(int code,Object o) {
            try {
                // Expects an AdRewardConfig; a null payload passes the cast and reaches the view
                // as null.
                AdRewardConfig returnedType = (AdRewardConfig) o;
                view.experienceGame(returnedType);
            } catch (Exception e) {
                view.experienceGameException("data convert exception.",e);
            }
        }
        @Override
        public void onError(int code,Object o) {
            view.experienceGameErr(code);
        }
        @Override
        public void onException(String s, Throwable t) {
            view.experienceGameException(s,t);
        }
    }

    private class ClickAdCallback implements ResultCallback {
        @Override
        public void onSuccess(int code,Object o) {
            try {
                // Expects an H5GameAdClickEntity on success.
                H5GameAdClickEntity returnedType = (H5GameAdClickEntity) o;
                view.clickAd(returnedType);
            } catch (Exception e) {
                view.clickAdException("data convert exception.",e);
            }
        }
        @Override
        public void onError(int code,Object o) {
            // The error payload is dropped; only the code is passed on.
            view.clickAdErr(code);
        }
        @Override
        public void onException(String s, Throwable t) {
            view.clickAdException(s,t);
        }
    }
}
