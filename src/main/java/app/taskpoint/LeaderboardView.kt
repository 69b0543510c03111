/*
 * Receives a task points leaderboard result: the loaded detail, an error code, or an exception
 * with its message.
 */
package app.taskpoint

import app.leaderboard.LeaderboardDetail

interface LeaderboardView {
    fun getTaskPointLeaderboardDetail(taskLeaderboardEntity: LeaderboardDetail)

    fun getTaskPointLeaderboardDetailErr(errCode: Int)

    fun getTaskPointLeaderboardDetailException(msg: String, e: Throwable)
}
