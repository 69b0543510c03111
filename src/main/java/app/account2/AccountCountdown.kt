package app.account2

import android.view.View
import kotlinx.coroutines.delay
import com.solnevo.money.duit.R

// The account screen's two countdowns, run in its lifecycleScope: each shows the time left once a
// second and hides its row at zero.

internal suspend fun runBindInviteCountdown(countDownTime: Long, activity: AccountActivity) {
    var left = countDownTime
    while (left > 0) {
        activity.mBindInviteCountDownTime = left
        activity.mTvBindInviteCountdown?.text = activity.getString(R.string.bind_invite_code_countdown, formatCountdown(left))
        delay(1000)
        left--
    }
    activity.mBindInviteCountDownTime = 0
    activity.mLlBindInviteCode?.visibility = View.GONE
}

internal suspend fun runFenreVelCountdown(countDownTime: Long, activity: AccountActivity) {
    var left = countDownTime
    while (left > 0) {
        activity.mFenreVelCountDownTime = left
        activity.mTvFenreVelCountdown.text = formatCountdown(left)
        delay(1000)
        left--
    }
    activity.mFenreVelCountDownTime = 0
    activity.mClFenreVel.visibility = View.GONE
}

/** Seconds as hh:mm:ss. */
private fun formatCountdown(seconds: Long): String =
    String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
