package main;

/**
 * Loads what the home screen and its tabs show. Each result goes to the AdCallback given to
 * MainPresenterImpl.
 */
public interface MainPresenter {

    /** The user's profile. */
    void refreshUserInfo();

    /** The user's points and tokens. */
    void loadPoints();

    /**
     * The interstitial (the in-house task promotion). The tabs skip it while a new user has not
     * seen the task-list guide.
     */
    void loadInterstitial();

    /** Reports that the user opened the interstitial's task. */
    void clickInterstitial(app.user2.InterstitialAd interstitialAd);

    /** Reports that the user closed the interstitial of that rule. */
    void closeInterstitial(String interstitialRuleId);

    /** The cash prize's result, which the server gives once the prize's countdown has ended. */
    void loadFenreVelReward();

    /** The leaderboard reward. */
    void loadLeaderboardReward();

    /** The first-exchange and first-invite-exchange alerts. */
    void loadFirstExchangeAlerts();

    /** The floating banner. */
    void loadFloatBanner();
}
