package app.leaderboard.presenter;

/**
 * Loads one leaderboard: board 0 is task points, board 1 is invites.
 */
public interface LeaderboardPresenter {

    void loadLeaderboard(int type);
}
