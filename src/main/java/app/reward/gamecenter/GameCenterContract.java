package app.reward.gamecenter;

public interface GameCenterContract {

    /**
     * The presenter forwards the first two parameters as entrance and openThirdPartyBrowser.
     */
    void startExperience(String gameId, int type,boolean isBanner);

    void clickAd2(String taskId, int type);

    void loadGameCenter();

}
