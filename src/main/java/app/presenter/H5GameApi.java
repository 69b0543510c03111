package app.presenter;

/**
 * Game-experience and ad-click requests, with results delivered to the view.
 */
public interface H5GameApi {
    void experienceGame(String type,int id,boolean isCanGetReward);
    void clickAd(String urlType,int bannerId);
}
