/*
 * Builds the form parameters for each phone request and sends them through the shared ApiClient
 * singleton, passing the caller's callback through unchanged. The country code is always sent
 * under the "area" key.
 */
package app.remote.phone

import app.api.ApiClient
import app.api.ResultCallback

class PhoneApiImpl : PhoneApi{
    override fun bindPhone(bindType: Int, phone: String, countryCode: String, verifyCode: String, onResponseCallback: ResultCallback<Any>) {
        val params = hashMapOf<String, String>().apply {
            // The bind type integer is sent as its decimal text, so 1 becomes "1". verify_type
            // below is converted the same way.
            put("is_bind", "$bindType")
            put("phone", phone)
            put("area", countryCode)
            put("verify_code", verifyCode)
        }
        ApiClient.getInstance().verifyPhone(params, onResponseCallback)
    }

    override fun sendPhoneCode(phone: String, countryCode: String, onResponseCallback: ResultCallback<Any>) {
        val params = hashMapOf<String, String>().apply {
            put("phone", phone)
            put("area", countryCode)
        }
        ApiClient.getInstance().checkPhoneUsed(params, onResponseCallback)
    }

    override fun sendVerifyCode(countryCode: String, photoNumber: String, verifyType: Int, onResponseCallback: ResultCallback<Any>) {
        val params = hashMapOf<String, String>().apply {
            put("area", countryCode)
            put("phone", photoNumber)
            put("verify_type", "$verifyType")
        }
        ApiClient.getInstance().sendSmsCode(params, onResponseCallback)
    }
}
