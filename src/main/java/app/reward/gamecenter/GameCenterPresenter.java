package app.reward.gamecenter;

import com.solnevo.money.duit.ui.activity.mtab.entity.H5GameAdClickEntity;
import com.solnevo.money.duit.ui.game.mtab.entity.GameOnlineListEntity;
import com.solnevo.money.duit.ui.game.mtab.GameCallback;

import app.api.ResultCallback;
import app.banner.BannerDataSource;
import app.banner.BannerRepository;
import app.model.AdRewardConfig;

/**
 * Each presenter builds its own BannerRepository in the constructor. Every result is handed to the
 * GameCallback given there.
 */
public class GameCenterPresenter implements GameCenterContract {
    private GameCallback v;
    private BannerDataSource m;

    public GameCenterPresenter(GameCallback v) {
        this.v = v;
        m = new BannerRepository();
    }

    @Override
    public void startExperience(String entrance, int openThirdPartyBrowser, boolean isBanner) {
        // All three arguments are forwarded unchanged. The result reaches ExperienceCallback,
        // which casts it to AdRewardConfig.
        m.fetchBanners(entrance, openThirdPartyBrowser, isBanner, new ExperienceCallback());
    }

    @Override
    public void clickAd2(String taskId, int type) {
        // taskId is a String here and is forwarded unchanged. ClickAdCallback casts the response
        // to H5GameAdClickEntity.
        m.reportBannerClick(taskId, type, new ClickAdCallback());
    }

    @Override
    public void loadGameCenter() {
        m.fetchAdConfig( new GameCenterCallback());
    }

    /**
     * onSuccess casts the entity inside try. A wrong type, or any exception thrown by the
     * GameCallback method itself, is reported as "data convert exception.". A null entity passes
     * the cast and is forwarded as null.
     */
    private class GameCenterCallback implements ResultCallback {
        @Override
        public void onSuccess(int code, Object entity) {
            try {
                GameOnlineListEntity data = (GameOnlineListEntity) entity;
                v.getGameCenter(data);
            } catch (Exception e) {
                v.getGameCenterException("data convert exception.", e);
            }
        }

        @Override
        public void onError(int status, Object errMsg) {
            // Only the status is forwarded; errMsg is dropped here and in the other callbacks.
            v.getGameCenterErr(status);
        }

        @Override
        public void onException(String msg, Throwable tr) {
            v.getGameCenterException(msg, tr);
        }
    }

    private class ExperienceCallback implements ResultCallback {
        @Override
        public void onSuccess(int code, Object entity) {
            try {
                AdRewardConfig data = (AdRewardConfig) entity;
                v.experienceGame(data);
            } catch (Exception e) {
                v.experienceGameException("data convert exception.", e);
            }
        }

        @Override
        public void onError(int status, Object errMsg) {
            v.experienceGameErr(status);
        }

        @Override
        public void onException(String msg, Throwable tr) {
            v.experienceGameException(msg, tr);
        }
    }

    private class ClickAdCallback implements ResultCallback {
        @Override
        public void onSuccess(int code, Object entity) {
            try {
                H5GameAdClickEntity data = (H5GameAdClickEntity) entity;
                v.clickAd(data);
            } catch (Exception e) {
                v.clickAdException("data convert exception.", e);
            }
        }

        @Override
        public void onError(int status, Object errMsg) {
            v.clickAdErr(status);
        }

        @Override
        public void onException(String msg, Throwable tr) {
            v.clickAdException(msg, tr);
        }
    }
}
