/*
 * Declares the three phone requests. Each reports its outcome asynchronously through a non-null
 * result callback.
 */
package app.remote.phone

import app.api.ResultCallback

interface PhoneApi {
    fun bindPhone(bindType: Int, phone: String, countryCode: String, verifyCode: String, onResponseCallback: ResultCallback<Any>)
    fun sendPhoneCode(phone: String, countryCode: String, onResponseCallback: ResultCallback<Any>)
    fun sendVerifyCode(countryCode: String, photoNumber: String, verifyType: Int, onResponseCallback: ResultCallback<Any>)
}
