/*
 * Holds a user's profile, PayPal contact fields and server-driven flags and counters, which Gson
 * fills from the JSON key in each @SerializedName. Several keys differ from their property names,
 * so renaming a property is harmless, but editing an annotation string changes what gets read.
 * Absent keys leave strings null and keep other properties at their declared defaults. equals and
 * hashCode cover the same properties in the same order, and toString prints them under labels of
 * its own.
 */
package app.user2

import com.google.gson.annotations.SerializedName

class UserInfo {

    /**
     * These are plain vals, not const, so Java code reads them through UserInfo.Companion getters
     * rather than as static fields.
     */
    companion object {
        val FIRST_KIND = 1
        val SECOND_KIND = 2
    }

    /**
     * 国家码
     */
    @SerializedName("area")
    var area: String? = null

    /**
     * 电话号码
     */
    @SerializedName("phone")
    var phone: String? = null

    @SerializedName("uid")
    var uid: String? = null

    @SerializedName("user_name")
    var userName: String? = null

    @SerializedName("avatar")
    var avatar: String? = null

    @SerializedName("pay_pal_email")
    var payPalEmail: String? = null

    @SerializedName("pay_pal_first_name")
    var payPalFirstName: String?= null

    @SerializedName("pay_pal_last_name")
    var payPalLastName: String?= null

    @SerializedName("time_zone")
    var timeZone: String?= null

    /**
     * Holds the count from key feedback_unread; toString prints it as unReadMessage.
     */
    @SerializedName("feedback_unread")
    var feedbackUnread: Int = 0

    /**
     * This is an Int, not a Boolean, so Gson expects a JSON number for this key and rejects true
     * or false.
     */
    @SerializedName("facebook_bound")
    var facebookBound: Int = 0

    @SerializedName("disable_vpn")
    var disableVpn: Boolean = false

    /**
     * Read from key disable_develop_mod, which is spelled differently from the property, so
     * changing that string stops this value being parsed.
     */
    @SerializedName("disable_develop_mod")
    var disableDevelopMode: Boolean = false


    /**
     * 是否展示排行榜
     */
    @SerializedName("show_leader_board_rule")
    var showLeaderboard: Boolean = false

    /**
     * Read from key cash_prize_mark; equals, hashCode and toString use the property name as it
     * stands.
     */
    @SerializedName("cash_prize_mark")
    var fenreVelMark: Int = 0

    /**
     * 是否达到最低的提现积分
     */
    @SerializedName("reach_min_exchange_point")
    var reachMinExchangePoint: Boolean = false

    /**
     * Float defaulting to 0f; equals and hashCode handle it by bits, not by ==.
     */
    @SerializedName("google_score")
    var googleScore: Float = 0f


    @SerializedName("dev_report_interval")
    var devReportInterval: Int = 0

    @SerializedName("dev_report_times")
    var devReportTimes: Int = 0

    @SerializedName("dev_report_enable")
    var devReportEnable: Boolean = false

    /**
     * 是否为首次领取的收入
     */
    @SerializedName("first_get_revenue")
    var firstGetRevenue: Boolean = false

    /**
     * 首页对应位置
     */
    @SerializedName("index_page")
    var indexPage: Int = 0

    @SerializedName("open_scratch")
    var openScratch: Boolean = false

    @SerializedName("task_list_breathing_light_enable")
    var taskListBreathingLightEnable: Boolean = false

    @SerializedName("task_detail_breathing_light_enable")
    var taskDetailBreathingLightEnable: Boolean = false

    /**
     * 是否为首次领取的任务点数
     */
    @SerializedName("first_get_task_point")
    var firstGetTaskPoint: Boolean = false


    /**
     * 绑定的谷歌账号
     */
    @SerializedName("bind_google_account_data")
    var bindGoogleAccountData: BindGoogleAccount?= null


    /**
     * Returns true for the same instance and false for any non-UserInfo. Otherwise it compares
     * each property in declaration order and stops at the first mismatch. A new property must be
     * added here and to hashCode together.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserInfo) return false
        if (area != other.area) return false
        if (phone != other.phone) return false
        if (uid != other.uid) return false
        if (userName != other.userName) return false
        if (avatar != other.avatar) return false
        if (payPalEmail != other.payPalEmail) return false
        if (payPalFirstName != other.payPalFirstName) return false
        if (payPalLastName != other.payPalLastName) return false
        if (timeZone != other.timeZone) return false
        if (feedbackUnread != other.feedbackUnread) return false
        if (facebookBound != other.facebookBound) return false
        if (disableVpn != other.disableVpn) return false
        if (disableDevelopMode != other.disableDevelopMode) return false
        if (showLeaderboard != other.showLeaderboard) return false
        if (fenreVelMark != other.fenreVelMark) return false
        if (reachMinExchangePoint != other.reachMinExchangePoint) return false
        // Uses compareTo rather than != so that NaN equals NaN and 0.0f differs from -0.0f, which
        // matches googleScore.toBits() in hashCode.
        if (googleScore.compareTo(other.googleScore) != 0) return false
        if (devReportInterval != other.devReportInterval) return false
        if (devReportTimes != other.devReportTimes) return false
        if (devReportEnable != other.devReportEnable) return false
        if (firstGetRevenue != other.firstGetRevenue) return false
        if (indexPage != other.indexPage) return false
        if (openScratch != other.openScratch) return false
        if (taskListBreathingLightEnable != other.taskListBreathingLightEnable) return false
        if (taskDetailBreathingLightEnable != other.taskDetailBreathingLightEnable) return false
        if (firstGetTaskPoint != other.firstGetTaskPoint) return false
        if (bindGoogleAccountData != other.bindGoogleAccountData) return false
        return true
    }

    /**
     * Folds the same properties as equals with result = 31 * result + h, using 0 for null and 1 or
     * 0 for booleans; the Int math wraps on overflow. Example: if every earlier part is 0,
     * feedbackUnread 2 gives 2, then facebookBound 1 gives 31*2+1 = 63.
     */
    override fun hashCode(): Int {
        var result = area?.hashCode() ?: 0
        result = 31 * result + (phone?.hashCode() ?: 0)
        result = 31 * result + (uid?.hashCode() ?: 0)
        result = 31 * result + (userName?.hashCode() ?: 0)
        result = 31 * result + (avatar?.hashCode() ?: 0)
        result = 31 * result + (payPalEmail?.hashCode() ?: 0)
        result = 31 * result + (payPalFirstName?.hashCode() ?: 0)
        result = 31 * result + (payPalLastName?.hashCode() ?: 0)
        result = 31 * result + (timeZone?.hashCode() ?: 0)
        result = 31 * result + feedbackUnread
        result = 31 * result + facebookBound
        result = 31 * result + (if (disableVpn) 1 else 0)
        result = 31 * result + (if (disableDevelopMode) 1 else 0)
        result = 31 * result + (if (showLeaderboard) 1 else 0)
        result = 31 * result + fenreVelMark
        result = 31 * result + (if (reachMinExchangePoint) 1 else 0)
        // toBits keeps the hash consistent with the compareTo check in equals for NaN and signed
        // zero.
        result = 31 * result + googleScore.toBits()
        result = 31 * result + devReportInterval
        result = 31 * result + devReportTimes
        result = 31 * result + (if (devReportEnable) 1 else 0)
        result = 31 * result + (if (firstGetRevenue) 1 else 0)
        result = 31 * result + indexPage
        result = 31 * result + (if (openScratch) 1 else 0)
        result = 31 * result + (if (taskListBreathingLightEnable) 1 else 0)
        result = 31 * result + (if (taskDetailBreathingLightEnable) 1 else 0)
        result = 31 * result + (if (firstGetTaskPoint) 1 else 0)
        result = 31 * result + (bindGoogleAccountData?.hashCode() ?: 0)
        return result
    }

    /**
     * The labels differ from the property names and keys, for example area prints as
     * internationalAreaCode and the class as UserInfoEntity. bindGoogleAccountData prints through
     * BindGoogleAccount's inherited toString, since that class defines none.
     */
    override fun toString(): String {
        return "UserInfoEntity(internationalAreaCode=$area, phoneNumber=$phone, ownUserID=$uid, userName=$userName" +
                ", avatarUrl=$avatar, payPalEmail=$payPalEmail, payPalFirstName=$payPalFirstName" +
                ", payPalLastName=$payPalLastName, timeZone=$timeZone, unReadMessage=$feedbackUnread" +
                ", facebookBound=$facebookBound, disableVpn=$disableVpn, disableDevelopMode=$disableDevelopMode" +
                ", isShowLeaderboard=$showLeaderboard, fenreVelMark=$fenreVelMark" +
                ", isReachMinExchangePoint=$reachMinExchangePoint, googleScore=$googleScore" +
                ", devReportInterval=$devReportInterval, devReportTimes=$devReportTimes" +
                ", devReportEnable=$devReportEnable, isFirstGetRevenue=$firstGetRevenue, pageIndex=$indexPage" +
                ", openScratch=$openScratch, taskListBreathingLightEnable=$taskListBreathingLightEnable" +
                ", taskDetailBreathingLightEnable=$taskDetailBreathingLightEnable" +
                ", isFirstGetTaskPoint=$firstGetTaskPoint, bindGoogleAccountData=$bindGoogleAccountData)"
    }


    /**
     * Declared without inner, so it holds no UserInfo reference and Gson builds it on its own from
     * keys bind and token. Because token is an Int, the JSON must send a number for it.
     */
    class BindGoogleAccount {

        /**
         * Read from key bind; stays false when the key is absent.
         */
        @SerializedName("bind")
        var bound: Boolean = false

        @SerializedName("token")
        var token: Int = 0
    }
}
