package app.leaderboard;

/**
 * A leaderboard reward. Nothing in the tree reads its members yet.
 */
public class LeaderboardReward {
}
