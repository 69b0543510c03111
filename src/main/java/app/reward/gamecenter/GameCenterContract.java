/*
 * Declares the three game center requests a presenter must start.
 */
package app.reward.gamecenter;

public interface GameCenterContract {

    void startExperience(String gameId, int type,boolean isBanner);

    void clickAd(String taskId, int type);

    void loadGameCenter();

}
