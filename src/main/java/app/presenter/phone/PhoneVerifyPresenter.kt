/*
 * Drives phone binding: checking whether a number is already used, requesting an SMS verification
 * code and submitting the bind, each through the phone API. Every request gets its own inner
 * callback that captures the request's arguments. This lets the view be told which phone, country
 * code or verify code a result belongs to. Results reach the view only through safe calls, so a
 * null view discards them.
 */
package app.presenter.phone

import app.api.ResultCallback
import app.main.BindPhoneView
import app.remote.phone.PhoneApi
import app.remote.phone.PhoneApiImpl
import com.google.gson.internal.LinkedTreeMap

class PhoneVerifyPresenter(private val view: BindPhoneView?) {
    private val api: PhoneApi?

    init {
        this.api = PhoneApiImpl()
    }

    fun submitBindPhone(mediaType: Int, phone: String, countryCode: String, verifyCode: String){
        // The verify code is captured only so the error and exception paths can hand it back to
        // the view. Success reports without it.
        api?.bindPhone(mediaType, phone, countryCode, verifyCode, BindPhoneCallback(mediaType, phone, countryCode, verifyCode))
    }

    fun sendPhoneCode(phone: String, countryCode: String) {
        api?.sendPhoneCode(phone, countryCode, PhoneUsedCallback(phone, countryCode))
    }

    fun getVerificationCode(countryCode: String, photoNumber: String, verifyType: Int) {
        api?.sendVerifyCode( countryCode, photoNumber,  verifyType, VerificationCodeCallback(photoNumber))
    }


    private inner class PhoneUsedCallback(private val phone: String, private val countryCode: String) : ResultCallback<Any> {
        override fun onSuccess(code: Int, data: Any?) {
            try {
                val dataMap = data as LinkedTreeMap<*, *>
                view?.let {
                    // Gson parses JSON numbers as Double, so numeric fields are cast to Double and
                    // truncated to Int. A missing or null numeric key throws and is reported as a
                    // conversion exception, while the String? fields simply become null.
                    val isPhoneBound = (dataMap["is_used"] as Double).toInt()
                    val facebookName = dataMap["user_name"] as String?
                    val rewardPoint = (dataMap["points"] as Double).toInt()
                    val facebookAccount = dataMap["facebook"] as String?
                    val instagramAccount = dataMap["instagram"] as String?
                    val whatsappAccount = dataMap["whatsapp"] as String?

                    it.checkPhoneUsed(phone, isPhoneBound, facebookName, rewardPoint, facebookAccount, instagramAccount, whatsappAccount)
                }
            } catch (e: Exception) {
                // Parse failures, including a failed cast of data itself, carry a fixed message
                // here, whereas the verification code path passes null.
                view?.checkPhoneUsedException(phone, countryCode, "Data convert exception.", e)
            }
        }

        override fun onError(code: Int, data: Any?) {
            view?.checkPhoneUsedErr(phone, countryCode, code)
        }

        override fun onException(errMsg: String, e: Throwable) {
            view?.checkPhoneUsedException(phone, countryCode, errMsg, e)
        }
    }

    private inner class VerificationCodeCallback(private val phoneNum: String) : ResultCallback<Any> {
        override fun onSuccess(code: Int, data: Any?) {
            try {
                val dataMap = data as LinkedTreeMap<*, *>

                // For example, a response holding count 3.0 and sms_interval 60.0 yields count 3
                // and interval 60. If either key is missing, the call goes to the exception path
                // with a null message.
                val count = (dataMap["count"] as Double).toInt()
                val interval = (dataMap["sms_interval"] as Double).toInt()

                view?.getVerificationCodeSuccess(count, interval, phoneNum)
            } catch (e: Exception) {
                view?.getVerificationCodeException(null, e, phoneNum)
            }

        }

        override fun onError(code: Int, data: Any?) {
            view?.getVerificationCodeError(code, phoneNum)
        }

        override fun onException(errMsg: String?, e: Throwable?) {
            view?.getVerificationCodeException(errMsg, e, phoneNum)
        }
    }

    private inner class BindPhoneCallback(private val mediaType: Int, private val phone: String, private val countryCode: String, private val verifyCode: String) : ResultCallback<Any> {

        override fun onSuccess(code: Int, data: Any?) {
            view?.bindPhone(mediaType, phone, countryCode)
        }

        override fun onError(code: Int, data: Any?) {
            view?.bindPhoneErr(mediaType, verifyCode, phone, countryCode, code)
        }

        override fun onException(errMsg: String, e: Throwable) {
            view?.bindPhoneException(mediaType, verifyCode, phone, countryCode, errMsg, e)
        }
    }
}
