package app.remote.login

import app.api.ResultCallback
import com.google.android.gms.auth.api.signin.GoogleSignInAccount

/**
 * Callbacks here are nullable, unlike in PhoneApi. Results still arrive only through them.
 */
interface ThirdPartyLoginApi {
    /**
     * To check whether the user exists.
     */
    fun checkUserExists(loginType: Int, thirdUid: String?, onResponseCallback: ResultCallback<Any>?)

    /**
     * Google login.
     *
     * @param googleAccount The Google SignIn Account.
     * @param invitationCode The invitation code.
     * @param timeZone The time zone.
     */
    fun loginByGoogle(appType: Int, timeZone: String, invitationCode: String?, mediaSource: String, googleAccount: GoogleSignInAccount,
                      onResponseCallback: ResultCallback<Any>?)
}
