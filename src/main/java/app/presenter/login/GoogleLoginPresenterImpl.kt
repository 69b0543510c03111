/*
 * Forwards Google sign-in requests to a third-party login API and turns each asynchronous result
 * into a call on a nullable view callback. Each request gets a fresh inner callback that reads the
 * outer view only when the response arrives, so a null view drops results without notice. Success
 * payloads are cast to their expected shapes. A failed cast goes to the same exception method as a
 * transport failure, with a null message.
 */
package app.presenter.login

import app.api.ResultCallback
import app.login.LoginEntity
import app.main.GoogleLoginCallback
import app.remote.login.ThirdPartyLoginApi
import app.remote.login.ThirdPartyLoginApiImpl
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.gson.internal.LinkedTreeMap

/**
 * The presenter implement.
 *
 * @param view The google login callback.
 */
class GoogleLoginPresenterImpl(private val view: GoogleLoginCallback?) : GoogleLoginPresenter {
    private val api: ThirdPartyLoginApi? = ThirdPartyLoginApiImpl()

    override fun checkUserExists(loginType: Int, thirdUid: String?) {
        // The login type is captured in the callback so the view learns which login type the
        // existence result belongs to.
        api?.checkUserExists(loginType, thirdUid, UserExistsCallback(loginType))
    }

    override fun loginByGoogle(appType: Int, timeZone: String, invitationCode: String?, mediaSource: String, googleAccount: GoogleSignInAccount) {
        api?.loginByGoogle(appType, timeZone, invitationCode, mediaSource, googleAccount, LoginByGoogleCallback())
    }

    private inner class UserExistsCallback(private val loginType: Int) : ResultCallback<Any> {

        override fun onSuccess(code: Int, data: Any?) {
            try {
                // Gson decodes untyped JSON objects into LinkedTreeMap. A missing "existed" key
                // makes the Boolean cast throw, which lands in the catch below.
                val dataMap = data as LinkedTreeMap<*, *>
                val existed = dataMap["existed"] as Boolean

                view?.checkUserExistsSuccess(existed, loginType)
            } catch (e: Exception) {
                view?.checkUserExistsException(null, e)
            }
        }

        override fun onError(code: Int, data: Any?) {
            view?.checkUserExistsError(code)
        }

        override fun onException(errMsg: String?, e: Throwable) {
            view?.checkUserExistsException(errMsg, e)
        }
    }

    private inner class LoginByGoogleCallback : ResultCallback<Any> {

        override fun onSuccess(code: Int, data: Any?) {
            try {
                val loginEntity = data as LoginEntity

                view?.loginByGoogleSuccess(loginEntity)
            } catch (e: Exception) {
                view?.loginByGoogleException(null, e)
            }

        }

        override fun onError(code: Int, data: Any?) {
            view?.loginByGoogleError(code)
        }

        override fun onException(errMsg: String?, e: Throwable) {
            view?.loginByGoogleException(errMsg, e)
        }
    }
}
