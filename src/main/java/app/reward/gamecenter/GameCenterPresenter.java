/*
 * Forwards game center requests to a BannerRepository it creates itself and routes each answer
 * back to the GameCallback view. Each request passes a new inner callback, which casts the result
 * entity to the type it expects and calls the matching view method. Errors reach the view as a
 * status code, and exceptions as a message with the throwable.
 */
package app.reward.gamecenter;

import com.solnevo.money.duit.ui.activity.mtab.entity.H5GameAdClickEntity;
import com.solnevo.money.duit.ui.game.mtab.entity.GameOnlineListEntity;
import com.solnevo.money.duit.ui.game.mtab.GameCallback;

import app.api.ResultCallback;
import app.banner.BannerDataSource;
import app.banner.BannerRepository;
import app.model.AdRewardConfig;

public class GameCenterPresenter implements GameCenterContract {
    private GameCallback view;
    private BannerDataSource repository;

    public GameCenterPresenter(GameCallback view) {
        this.view = view;
        // Built here rather than injected, so the presenter always talks to BannerRepository.
        repository = new BannerRepository();
    }

    @Override
    public void startExperience(String gameId, int source, boolean isBanner) {
        repository.startH5GameExperience(gameId, source, isBanner, new ExperienceCallback());
    }

    @Override
    public void clickAd(String taskId, int type) {
        repository.reportH5GameAdClick(taskId, type, new ClickAdCallback());
    }

    @Override
    public void loadGameCenter() {
        repository.loadGameCenterList( new GameCenterCallback());
    }

    private class GameCenterCallback implements ResultCallback {
        @Override
        public void onSuccess(int code, Object entity) {
            // The try wraps the view call as well as the cast. An exception thrown inside
            // view.getGameCenter is therefore also reported as a data convert exception. A null
            // entity passes the cast and reaches the view as null.
            try {
                GameOnlineListEntity data = (GameOnlineListEntity) entity;
                view.getGameCenter(data);
            } catch (Exception e) {
                view.getGameCenterException("data convert exception.", e);
            }
        }

        @Override
        public void onError(int status, Object errMsg) {
            // Only the status is forwarded; errMsg is dropped here.
            view.getGameCenterErr(status);
        }

        @Override
        public void onException(String msg, Throwable tr) {
            view.getGameCenterException(msg, tr);
        }
    }

    private class ExperienceCallback implements ResultCallback {
        @Override
        public void onSuccess(int code, Object entity) {
            // Follows the same pattern as GameCenterCallback: a wrong entity type lands in
            // experienceGameException, while a null entity reaches experienceGame as null.
            try {
                AdRewardConfig data = (AdRewardConfig) entity;
                view.experienceGame(data);
            } catch (Exception e) {
                view.experienceGameException("data convert exception.", e);
            }
        }

        @Override
        public void onError(int status, Object errMsg) {
            view.experienceGameErr(status);
        }

        @Override
        public void onException(String msg, Throwable tr) {
            view.experienceGameException(msg, tr);
        }
    }

    private class ClickAdCallback implements ResultCallback {
        @Override
        public void onSuccess(int code, Object entity) {
            try {
                H5GameAdClickEntity data = (H5GameAdClickEntity) entity;
                view.clickAd(data);
            } catch (Exception e) {
                view.clickAdException("data convert exception.", e);
            }
        }

        @Override
        public void onError(int status, Object errMsg) {
            view.clickAdErr(status);
        }

        @Override
        public void onException(String msg, Throwable tr) {
            view.clickAdException(msg, tr);
        }
    }
}
