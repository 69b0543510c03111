package app.presenter.login

import com.google.android.gms.auth.api.signin.GoogleSignInAccount

/**
 * The Google login presenter.
 *
 */
interface GoogleLoginPresenter {

    /**
     * To check whether the user exists.
     */
    fun checkUserExists(loginType: Int, thirdUid: String?)

    /**
     * Google login.
     *
     * @param googleAccount The Google SignIn Account.
     * @param invitationCode The invitation code.
     * @param timeZone The time zone.
     */
    fun loginByGoogle(appType: Int, timeZone: String, invitationCode: String?, mediaSource: String, googleAccount: GoogleSignInAccount)

}
