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
    void loadTaskList();

    /** The leaderboard reward. */
    void loadPointsInfo();

    /** The first-exchange and first-invite-exchange alerts. */
    void loadNotices();

    /** The floating banner. */
    void loadBanner();
}
