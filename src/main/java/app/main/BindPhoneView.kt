/*
 * Callbacks for the three requests of the phone-binding flow: a usage check, a code request and
 * the bind itself. Each request has a success, an error-code and an exception outcome.
 */
package app.main

interface BindPhoneView {
    fun checkPhoneUsed(requestInfo: String?, status: Int, pageInfo: String?, errorCode: Int, extra1: String?, extra2: String?, extra3: String?)
    fun checkPhoneUsedErr(requestInfo: String?, pageInfo: String?, code: Int)
    fun checkPhoneUsedException(requestInfo: String?, pageInfo: String?, extra: String?, e: Throwable?)

    fun bindPhone(code: Int, phone: String?, countryCode: String?)
    fun bindPhoneErr(code: Int, requestInfo: String?, pageInfo: String?, extra: String?, errorCode: Int)
    fun bindPhoneException(code: Int, requestInfo: String?, pageInfo: String?, extra: String?, errorInfo: String?, e: Throwable?)

    fun getVerificationCodeSuccess(responseCode: Int, intervalSeconds: Int, photoNumber: String)
    fun getVerificationCodeError(code: Int, photoNumber: String)
    fun getVerificationCodeException(extra: String?, e: Throwable?, photoNumber: String)
}
