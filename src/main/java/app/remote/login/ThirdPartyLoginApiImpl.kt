/*
 * Turns login requests into string parameter maps and hands them to the shared ApiClient, which
 * reports results to the supplied callback. Integers and booleans are converted to text. Nullable
 * values are stored as null entries rather than left out.
 */
package app.remote.login

import app.api.ApiClient
import app.api.ResultCallback
import app.config.AppSession
import app.util.PrefsHelper
import com.google.android.gms.auth.api.signin.GoogleSignInAccount

class ThirdPartyLoginApiImpl : ThirdPartyLoginApi {

    override fun checkUserExists(loginType: Int, thirdUid: String?, onResponseCallback: ResultCallback<Any>?) {
        val params = hashMapOf<String, String?>()
        params["login_type"] = "$loginType"
        params["third_uid"] = thirdUid
        ApiClient.getInstance().checkUser(params, onResponseCallback)
    }

    override fun loginByGoogle(appType: Int, timeZone: String, invitationCode: String?, mediaSource: String, googleAccount: GoogleSignInAccount, onResponseCallback: ResultCallback<Any>?) {
        val params = hashMapOf<String, String?>()
        params["app_type"] = "$appType"
        params["time_zone"] = timeZone
        // The login type is fixed here whatever the arguments, unlike checkUserExists, which sends
        // whatever the caller passes.
        params["login_type"] = "4"
        params["invitation_code"] = invitationCode
        // The messaging token is read from preferences on every call, so it reflects the last
        // stored value.
        params["firebase_token"] = PrefsHelper.getInstance(AppSession.getInstance().context).getString("firebaseMsgToken")
        params["access_token"] = googleAccount.idToken

        params["avatar"] = googleAccount.photoUrl?.toString()
        params["user_name"] = googleAccount.displayName
        params["third_uid"] = googleAccount.id

        params["enable_vpn"] = "${AppSession.getInstance().isVpnConnected}"
        params["enable_develop_mod"] = "${AppSession.getInstance().isDevelopmentSettingsEnabled}"
        params["media_source"] = mediaSource

        ApiClient.getInstance().login(params, onResponseCallback)
    }

}
