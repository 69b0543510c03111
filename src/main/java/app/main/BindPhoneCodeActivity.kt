/*
 * Runs the screen that binds a phone number with a one-time code: the user enters a number, asks
 * for a code, then submits the code to bind the number. A Verify click validates the number and
 * checks the network, then asks PhoneVerifyPresenter whether the number is already used. A free
 * number leads to a code request, and a sent code starts a countdown that locks the Verify button
 * until it runs out. The Confirm button submits number and code, and the BindPhoneView callbacks
 * below handle each outcome: they log analytics, dismiss the loading dialog and show a message.
 */
package app.main

import com.solnevo.money.duit.R

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.safedk.android.utils.Logger
import com.tyk.base.net.NetworkTypeEnum
import app.base.BaseActivity
import app.config.AppSession
import app.presenter.phone.PhoneVerifyPresenter
import app.util.AnalyticsHelper
import app.util.AppLog
import network.NetworkUtils
import app.util.PhoneValidator
import app.util.PrefsHelper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class BindPhoneCodeActivity : BaseActivity(), BindPhoneView {

    private lateinit var mLlBack: LinearLayout
    private lateinit var mBtnConfirm: Button
    private lateinit var mBtnVerify: Button
    private lateinit var mEtPhoneNum: EditText
    private lateinit var mEtVerificationCode: EditText

    /**
     * Built lazily on first use and given this activity, whose BindPhoneView callbacks handle the
     * results of its requests.
     */
    private val mPresenter: PhoneVerifyPresenter by lazy {
        PhoneVerifyPresenter(this)
    }

    /**
     * Non-null exactly while a resend countdown is running; the phone-number watcher reads this to
     * keep Verify disabled.
     */
    private var mCountDownTimer: CountDownTimer? = null
    /**
     * Length of the resend lockout, 60 by default, replaced by the interval reported with each
     * successful code request.
     */
    private var requestVerificationCodeIntervalInSeconds = 60

    override fun getContentView(): Int {
        return R.layout.activity_bind_phone_code
    }

    /**
     * Cancels a running countdown so its ticks stop writing to the button of a destroyed screen.
     */
    override fun onDestroy() {
        mCountDownTimer?.cancel()
        mCountDownTimer = null
        super.onDestroy()
    }

    override fun findView() {
        mLlBack = findViewById(R.id.llayout_back)
        mBtnVerify = findViewById(R.id.btn_verify)
        mEtPhoneNum = findViewById(R.id.et_phone_num)
        mEtVerificationCode = findViewById(R.id.et_verification_code)
        mBtnConfirm = findViewById(R.id.btn_confirm)
    }

    override fun init() {
        val params = Bundle()
        params.putString("module", "bindphone")
        params.putString("page", "codeverifybindphone")
        params.putString("event_type", "pageview")
        AnalyticsHelper.getInstance().logEvent("codeverifybindphone_enter", params)
    }

    override fun registerListener() {
        mLlBack.setOnClickListener { finish() }
        mBtnVerify.setOnClickListener { checkPhone() }
        mEtPhoneNum.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    // Verify is enabled only for a non-empty number with no countdown running, so
                    // editing the number can't reopen it early.
                    mBtnVerify.isEnabled = s.isNotEmpty() && mCountDownTimer == null
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        mEtVerificationCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    mBtnConfirm.isEnabled = s.isNotEmpty()
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // Confirm always sends country code "62" and the field contents as they are; the number is
        // not run through PhoneValidator here.
        mBtnConfirm.setOnClickListener {
            showLoadingDialog(false)
            mPresenter.submitBindPhone(1, mEtPhoneNum.text.toString(), "62", mEtVerificationCode.text.toString())
        }
    }

    /**
     * Logs the click first, so even rejected numbers are counted. It then stops on an invalid
     * number or no network, and only otherwise sends the number for the usage check.
     */
    private fun checkPhone() {
        val params = Bundle()
        params.putString("module", "bindphone")
        params.putString("page", "codeverifybindphone")
        params.putString("event_type", "click")
        params.putString("request_info", mEtPhoneNum.text.toString())
        AnalyticsHelper.getInstance().logEvent("codeverifybindphone_clickverify", params)
        if (!PhoneValidator.isValid(mEtPhoneNum.text.toString())) {
            showToastDialog(R.string.input_phone_err)
        } else {
            if (NetworkUtils.getNetworkType(this) == NetworkTypeEnum.NO_NETWORK) {
                showNetErrDialog()
            } else {
                // This loading dialog stays up through the usage check and, if the number is free,
                // through the code request that follows, until one of their callbacks dismisses
                // it.
                showLoadingDialog(false)
                mPresenter.sendPhoneCode(mEtPhoneNum.text.toString(), "62")
            }
        }
    }

    /**
     * Counts down in one-second steps from the current interval. For example, 60 gives 60000 ms
     * and a first tick of about 59999 ms, shown as 59 by integer division.
     */
    private fun startCountDownTask() {
        val millis = requestVerificationCodeIntervalInSeconds * 1000L
        mCountDownTimer = object : CountDownTimer(millis, 1000) {
            override fun onFinish() {
                mBtnVerify.text = getString(R.string.send_verification_code)
                mBtnVerify.isEnabled = true
                // Clearing the field lets the phone-number watcher enable Verify again. Here
                // Verify is enabled even if the number field is empty.
                mCountDownTimer?.cancel()
                mCountDownTimer = null
            }

            override fun onTick(millisUntilFinished: Long) {
                // Re-disabling on each tick keeps the button locked even if something else enabled
                // it during the countdown.
                mBtnVerify.text = (millisUntilFinished / 1000).toString()
                mBtnVerify.isEnabled = false
            }

        }
        mCountDownTimer?.start()
    }

    /**
     * Second step of the Verify flow, reached only after the usage check finds the number free.
     * The loading dialog from checkPhone is still showing, and the code request's callbacks
     * dismiss it.
     */
    private fun verify() {
        val params = Bundle()
        params.putString("module", "login")
        params.putString("page", "codeverifybindphone")
        params.putString("event_type", "click")
        params.putString("request_info", mEtPhoneNum.text.toString())
        AnalyticsHelper.getInstance().logEvent("codeverifybindphone_clickverify", params)
        if (NetworkUtils.getNetworkType(this) == NetworkTypeEnum.NO_NETWORK) {
            showNetErrDialog()
        } else {
            mPresenter.getVerificationCode("62", mEtPhoneNum.text.toString(), 2)
        }
    }

    /**
     * A status of 1 means the number is already bound: the flow stops with a toast. Any other
     * status goes on to request a code.
     */
    override fun checkPhoneUsed(requestInfo: String?, status: Int, pageInfo: String?, errorCode: Int, extra1: String?, extra2: String?, extra3: String?) {
        AppLog.i("[checkPhoneUsed]$mIsDestroyed, $requestInfo, $status, $pageInfo, $errorCode, $extra1, $extra2, $extra3")
        // Results can arrive after the screen is destroyed; returning early keeps them from
        // touching dialogs or starting requests.
        if (mIsDestroyed) return
        if (status == 1) {
            dismissLoadingDialog()
            val params = Bundle()
            params.putString("module", "account")
            params.putString("page", "verifyphonenum")
            params.putString("action", "verifyphonenum")
            params.putString("event_type", "pageview")
            params.putString("request_info", requestInfo)
            AnalyticsHelper.getInstance().logEvent("phonechecknotice_toast", params)
            toast(R.string.phone_number_already_bound)
        } else {
            verify()
        }
    }

    override fun checkPhoneUsedErr(requestInfo: String?, pageInfo: String?, code: Int) {
        AppLog.e("[checkPhoneUsedErr]$mIsDestroyed, $requestInfo, $pageInfo, $code")
        if (mIsDestroyed) return
        dismissLoadingDialog()
        toast(R.string.server_err_msg)
    }

    override fun checkPhoneUsedException(requestInfo: String?, pageInfo: String?, extra: String?, e: Throwable?) {
        AppLog.e("[checkPhoneUsedErr]$mIsDestroyed, $requestInfo, $pageInfo, $extra", e)
        if (mIsDestroyed) return
        dismissLoadingDialog()
        toast(R.string.server_err_msg)
    }

    /**
     * On success, saves the phone and country code in AppSession and in preferences and sets the
     * verifyPhone flag. These writes happen before, and regardless of, the mIsDestroyed state.
     */
    override fun bindPhone(code: Int, phone: String?, countryCode: String?) {
        AppLog.i("[bindPhone]$mIsDestroyed, $code, $phone,$countryCode")
        val context = AppSession.getInstance().context
        AppSession.getInstance().phone = phone
        AppSession.getInstance().setAuthKey(countryCode)
        PrefsHelper.getInstance(context).putString("curPhone", phone)
        PrefsHelper.getInstance(context).putString("curSimCountryCode", countryCode)
        PrefsHelper.getInstance(context).putBoolean("verifyPhone", true)

        val params = Bundle()
        params.putString("module", "account")
        params.putString("page", "verifyphonenum")
        params.putString("action", "verifyphonenum")
        params.putString("event_type", "others")
        AnalyticsHelper.getInstance().logEvent("verifyphonenum_confirm_success", params)
        dismissLoadingDialog()
        // The success toast appears only for code 1, but the screen closes for every code.
        if (code == 1) toast(R.string.binding_success)
        finish()
    }

    /**
     * Logs the failure before the destroy check, so it is counted even after the screen is gone.
     * Then it maps known error codes to specific dialogs and anything else to a generic server
     * toast.
     */
    override fun bindPhoneErr(code: Int, requestInfo: String?, pageInfo: String?, extra: String?, errorCode: Int) {
        AppLog.e("[bindPhoneErr]$mIsDestroyed, $code, $requestInfo, $pageInfo, $extra, $errorCode")
        val params = Bundle()
        params.putString("module", "account")
        params.putString("page", "verifyphonenum")
        params.putString("action", "verifyphonenum")
        params.putString("event_type", "error")
        params.putString("page_info", pageInfo)
        params.putString("request_info", requestInfo)
        params.putString("error_type", "networkerror")
        params.putString("error_code", errorCode.toString())
        AnalyticsHelper.getInstance().logEvent("verifyphonenum_confirm_fail", params)
        if (mIsDestroyed) return
        dismissLoadingDialog()
        when (errorCode) {
            -3015 -> {
                showToastDialog(R.string.verification_code_error)
            }
            -3014 -> {
                showToastDialog(R.string.code_send_login_phone_err)
            }
            else -> toast(R.string.server_err_msg)
        }
    }

    override fun bindPhoneException(code: Int, requestInfo: String?, pageInfo: String?, extra: String?, errorInfo: String?, e: Throwable?) {
        AppLog.e("[bindPhoneException]$mIsDestroyed, $code, $requestInfo, $pageInfo, $extra, $errorInfo", e)
        val params = Bundle()
        params.putString("module", "account")
        params.putString("page", "verifyphonenum")
        params.putString("action", "verifyphonenum")
        params.putString("event_type", "error")
        params.putString("page_info", pageInfo)
        params.putString("request_info", requestInfo)
        params.putString("error_type", "others")
        params.putString("error_info", errorInfo)
        params.putString("ex_a", e?.message)
        AnalyticsHelper.getInstance().logEvent("verifyphonenum_confirm_fail", params)
        if (mIsDestroyed) return
        dismissLoadingDialog()
        toast(R.string.server_err_msg)
    }

    /**
     * Logs the success, then restarts the countdown with the length the response reports.
     */
    override fun getVerificationCodeSuccess(responseCode: Int, intervalSeconds: Int, photoNumber: String) {
        val params = Bundle()
        params.putString("module", "login")
        params.putString("page", "codeverifybindphone")
        params.putString("event_type", "others")
        params.putString("request_info", photoNumber)
        params.putString("response_info", responseCode.toString())
        AnalyticsHelper.getInstance().logEvent("codeverifybindphone_getcode_success", params)
        if (mIsDestroyed) return
        dismissLoadingDialog()
        if (requestVerificationCodeIntervalInSeconds != intervalSeconds) requestVerificationCodeIntervalInSeconds = intervalSeconds
        startCountDownTask()
        // Response codes 8 and 9 pick the phone or mail confirmation dialog; other codes show
        // nothing beyond the countdown.
        when (responseCode) {
            8 -> showToastDialog(R.string.code_send_login_phone_ok)
            9 -> showToastDialog(R.string.code_send_login_mail_ok)
        }
    }

    override fun getVerificationCodeError(code: Int, photoNumber: String) {
        val params = Bundle()
        params.putString("module", "login")
        params.putString("page", "codeverifylogin")
        params.putString("event_type", "error")
        params.putString("request_info", photoNumber)
        params.putString("error_type", "others")
        params.putString("error_code", code.toString())
        AnalyticsHelper.getInstance().logEvent("codeverifylogin_getcode_fail", params)
        dismissLoadingDialog()
        // The -3011 message embeds the current interval, which is the last value a successful
        // request reported, or 60.
        when (code) {
            -3012 -> showToastDialog(R.string.code_send_login_phone_err_more)
            -3011 -> showToastDialog(getString(R.string.code_send_login_phone_err_threemore, requestVerificationCodeIntervalInSeconds.toString()))
            -1012 -> {
                // The date is written only when the flag is not yet set, so repeated errors keep
                // the first recorded date until something else clears the flag.
                if (!PrefsHelper.getInstance(this).getBoolean("is_verification_code_login_too_many_errors")) {
                    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                    val currentDate = dateFormat.format(Date())
                    PrefsHelper.getInstance(this).putString("verification_code_login_error_date", currentDate)
                    PrefsHelper.getInstance(this).putBoolean("is_verification_code_login_too_many_errors", true)
                }
                showToastDialog(R.string.verification_code_too_many_errors)
            }
            -1004 -> showToastDialog(R.string.code_send_login_phone_unregistered)
            else -> toast(R.string.server_err_msg)
        }
    }

    override fun getVerificationCodeException(extra: String?, e: Throwable?, photoNumber: String) {
        val params = Bundle()
        params.putString("module", "login")
        params.putString("page", "codeverifylogin")
        params.putString("event_type", "error")
        params.putString("error_type", "others")
        // Stores the full stack trace as text; a null throwable still produces a value from
        // Log.getStackTraceString.
        params.putString("error_info", Log.getStackTraceString(e))
        AnalyticsHelper.getInstance().logEvent("codeverifylogin_getcode_fail", params)
        dismissLoadingDialog()
        toast(R.string.server_err_msg)
    }

    companion object {
        fun start(context: Context) {
            startActivitySafely(context, Intent(context, BindPhoneCodeActivity::class.java))
        }

        /**
         * Logs a debug line through the imported Logger, then starts the activity unless the
         * intent is null, in which case it does nothing.
         */
        fun startActivitySafely(context: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            context.startActivity(intent)
        }
    }

}
