/*
 * Declares the results of fifteen requests as groups of three methods. The first method takes the
 * decoded payload on success. The close, start-up click and invite-binding actions take no
 * argument there. The second method takes an int code when the request returns an error. The third
 * takes a message and a Throwable when the request fails with an exception. This matches the
 * onSuccess/onError/onException split of the ResultCallback handlers in the presenters here. The
 * getUserPoints trio has the same signatures as PointsView, so one class can implement both
 * interfaces with a single set of those methods.
 */
package ad.callback;

import com.solnevo.money.duit.ui.game.mtab.entity.GameOnlineListEntity;

import app.leaderboard.LeaderboardReward;
import app.model.FloatBannerWrapper;
import app.reward2.FenreVelReward;
import app.user.PointsSummary;
import app.user2.ActionResult;
import app.user2.FirstExchangeEntity;
import app.user2.InterstitialAd;
import app.user2.LinkEventResult;
import app.user2.StartUpPageConfig;
import app.user2.UserInfo;

public interface AdCallback {


    /**
     * This is the only success method that takes two objects: the InterstitialAd and an
     * ActionResult.
     */
    void clickInterstitialSuccess(InterstitialAd interstitialAd, ActionResult result);
    void clickInterstitialErr(int code);
    void clickInterstitialException(String msg, Throwable t);

    void closeInterstitialSuccess();
    void closeInterstitialErr(int code);
    void closeInterstitialException(String msg, Throwable t);

    void getInterstitialDetailSuccess(InterstitialAd ad);
    void getInterstitialDetailErr(int code);
    void getInterstitialDetailException(String msg, Throwable t);

    void getStartUpPageConfig(StartUpPageConfig startUpPageConfig);
    void getStartUpPageConfigErr(int code);
    void getStartUpPageConfigException(String msg, Throwable t);

    void startUpPageClickSuccess();
    void startUpPageClickErr(int code);
    void startUpPageClickException(String msg, Throwable t);

    void getActivityFloatBanner(FloatBannerWrapper wrapper);
    void getActivityFloatBannerErr(int code);
    void getActivityFloatBannerException(String msg, Throwable t);

    void getUserInfos(UserInfo userInfo);
    void getUserInfosErr(int code);
    void getUserInfosException(String msg, Throwable t);

    void getFenreVelReward(FenreVelReward fenreVelReward);
    void getFenreVelRewardCodeErr(int code);
    void getFenreVelRewardException(String msg, Throwable t);

    void autoBindInviteCodeSuccess();
    void autoBindInviteCodeErr(int code);
    void autoBindInviteCodeException(String msg, Throwable t);

    void getUserPoints(PointsSummary p);
    void getUserPointsErr(int code);
    void getUserPointsException(String msg, Throwable t);

    void getLeaderboardRewardSuccess(LeaderboardReward rewardSummary);
    void getLeaderboardRewardCodeErr(int code);
    void getLeaderboardRewardException(String msg, Throwable t);

    /**
     * This group and the getFirstExchange group both carry a FirstExchangeEntity. The method that
     * is called, not the payload type, tells the implementer which request finished.
     */
    void getFirstInviteExchange(FirstExchangeEntity firstExchangeEntity);
    void getFirstInviteExchangeCodeErr(int code);
    void getFirstInviteExchangeException(String msg, Throwable t);

    void getFirstExchange(FirstExchangeEntity firstExchangeEntity);
    void getFirstExchangeCodeErr(int code);
    void getFirstExchangeException(String msg, Throwable t);

    void uploadLinkEvent(LinkEventResult result);
    void uploadLinkEventCodeErr(int code);
    void uploadLinkEventException(String msg, Throwable t);

    void getGameCenter(GameOnlineListEntity gameOnlineListEntity);
    void getGameCenterErr(int code);
    void getGameCenterException(String msg, Throwable t);
}
