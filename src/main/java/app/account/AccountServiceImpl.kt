/*
 * Puts each request's fields into a string map and hands it, with the unchanged callback, to the
 * shared ApiClient instance.
 */
package app.account

import app.api.ApiClient
import app.api.ResultCallback
import java.util.HashMap

/**
 * 账号信息服务（注册/验证码等）
 */
class AccountServiceImpl : AccountService {
    /**
     * 发送邮箱验证码
     *
     * @param email    邮箱
     * @param callback 回调
     */
    override fun sendEmailCode(email: String, callback: ResultCallback<Any?>) {
        val params: MutableMap<String, String?> = HashMap()
        params["email"] = email
        ApiClient.getInstance().requestEmailCode(
            params,
            callback
        )
    }

    /**
     * The interface names these parameters fname and lname; the values are sent under the keys
     * first_name and last_name.
     */
    override fun register(email: String, fistName: String, lastName: String, callback: ResultCallback<Any?>) {
        val params: MutableMap<String, String?> = HashMap()
        params["email"] = email
        params["first_name"] = fistName
        params["last_name"] = lastName
        ApiClient.getInstance().requestRegister(
            params,
            callback
        )
    }
}
