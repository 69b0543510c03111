package app.account

import app.api.ResultCallback

interface AccountService {
    /**
     * 发送邮箱验证码
     *
     * @param email    邮箱
     * @param callback 回调
     */
    fun sendEmailCode(email: String, callback: ResultCallback<Any?>)

    /**
     * The registration result is delivered through callback.
     */
    fun register(email: String, fname: String, lname: String, callback: ResultCallback<Any?>)
}
