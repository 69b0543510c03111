package app.account2

import android.view.View
import kotlinx.coroutines.delay
import com.solnevo.money.duit.R
import app.util.TimeFormatUtils

// The account screen's two countdowns, run in its lifecycleScope: each shows the time left once a
// second and hides its row at zero.

internal suspend fun runBindInviteCountdown(countDownTime: Long, activity: AccountActivity) {
    var left = countDownTime
    while (left > 0) {
        activity.mTvBindInviteCountdown?.text = activity.getString(R.string.bind_invite_code_countdown, TimeFormatUtils.formatSecondsHms(left))
        delay(1000)
        left--
    }
    activity.mLlBindInviteCode?.visibility = View.GONE
}

internal suspend fun runFenreVelCountdown(countDownTime: Long, activity: AccountActivity) {
    var left = countDownTime
    while (left > 0) {
        activity.mTvFenreVelCountdown.text = TimeFormatUtils.formatSecondsHms(left)
        delay(1000)
        left--
    }
    activity.mClFenreVel.visibility = View.GONE
}
