/*
 * Collects a PayPal email and a first and last name, checks them locally, then runs a two-stage
 * request through the presenter. The first stage checks that the email is valid. The user then
 * confirms the entered values in a dialog, and the second stage sends the bind request. The
 * presenter reports back through the PayPalBindView callbacks, and each of them dismisses the
 * loading dialog shown before its request. A successful bind stores the email in the app session
 * and preferences, then closes the screen. An intent flag decides whether leaving first shows a
 * reminder dialog.
 */
package paypal

import com.solnevo.money.duit.R

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import app.base.BaseActivity
import app.config.AppSession
import app.dialog.ChoiceDialog
import app.ui.ShareDialog
import app.util.AnalyticsHelper
import app.util.KeyboardHelper
import app.util.PhoneValidator
import app.util.PrefsHelper
import presenter.PayPalBindPresenter
import presenter.PayPalBindPresenterImpl

class PayPalBindActivity : BaseActivity(), PayPalBindView, View.OnClickListener {

    /**
     * Created in init, so it is null until then; every use goes through a safe call.
     */
    private var presenter: PayPalBindPresenter? = null
    private var tietEmail: EditText? = null
    private var txtEmailError: TextView? = null
    private var tietFirstName: EditText? = null
    private var txtFirstNameError: TextView? = null
    private var tietLastName: EditText? = null
    private var txtLastNameError: TextView? = null
    private var layoutBack: LinearLayout? = null
    private var mbConfirm: Button? = null
    /**
     * Holds the most recent confirmation dialog. The Edit handler and onDestroy dismiss it through
     * this field, and each showConfirmDialog call replaces it.
     */
    private var comfirmDialog: ShareDialog? = null

    /**
     * Set from the launching intent; decides whether leaving goes through the reminder dialog or
     * finishes at once.
     */
    private var mIsShowRemainDialog: Boolean = false
    /**
     * Built on first need and then reused, so repeated back presses reshow one dialog instead of
     * stacking new ones.
     */
    private var mRemindAgainDialog: ChoiceDialog? = null

    override fun getContentView(): Int = R.layout.activity_paypal_bind

    override fun findView() {
        tietEmail = findViewById(R.id.tie_email)
        txtEmailError = findViewById(R.id.txt_email_error)
        tietFirstName = findViewById(R.id.tie_first_name)
        txtFirstNameError = findViewById(R.id.txt_first_name_error)
        tietLastName = findViewById(R.id.tie_last_name)
        txtLastNameError = findViewById(R.id.txt_last_name_error)
        mbConfirm = findViewById(R.id.mb_confirm)
        layoutBack = findViewById(R.id.layout_back)
    }

    override fun init() {
        // Defaults to false when the extra is absent, which makes leaving finish immediately.
        mIsShowRemainDialog = intent.getBooleanExtra("is_first_exchange", false)
        presenter = PayPalBindPresenterImpl(this)

        window.setBackgroundDrawable(null)

        // Analytics
        val data = Bundle().apply {
            putString("module", "exchange")
            putString("page", "paypalsheet")
            putString("action", "bindpaypal")
            putString("event_type", "others")
        }
        AnalyticsHelper.getInstance().logEvent("bindpaypal_enter", data)
    }

    /**
     * Does not call super; leaving is routed through showRemindDialog, which either finishes or
     * asks first.
     */
    override fun onBackPressed() {
        showRemindDialog()
    }

    override fun onClick(v: View?) {
        when {
            v?.id == R.id.mb_confirm -> {
                val email = tietEmail?.text?.trim().toString()
                val emailValid = !email.isBlank() && email.contains('@') && email.contains(".")
                if (!emailValid || !PhoneValidator.isValid(email)) {
                    showErrorTip(txtEmailError, R.string.dialog_request_paypal_error1)
                    return
                }
                // Checks run email, first name, then last name and stop at the first failure, so
                // one click sets at most one error tip. Names are not trimmed, so surrounding
                // spaces count toward the length.
                val firstName = tietFirstName?.text.toString()
                if (firstName.isBlank()) {
                    showErrorTip(txtFirstNameError, R.string.name_empty)
                    return
                }
                // A 129-character name exceeds the limit of 128 and is rejected; exactly 128
                // characters passes.
                if (firstName.length > FIELD_MAX_LIMITED_WORD) {
                    showErrorTip(txtFirstNameError, R.string.name_too_long)
                    return
                }

                val lastName = tietLastName?.text.toString()
                if (lastName.isBlank()) {
                    showErrorTip(txtLastNameError, R.string.name_empty)
                    return
                }
                if (lastName.length > FIELD_MAX_LIMITED_WORD) {
                    showErrorTip(txtLastNameError, R.string.name_too_long)
                    return
                }

                // The loading dialog goes up before the asynchronous check, and every
                // PayPalBindView callback takes it down.
                showLoadingDialog(false)
                // Only the email is sent at this stage; the names are read again in
                // showConfirmDialog once the check succeeds.
                presenter?.checkPayPalAccountValidity(email)

                // Analytics
                val data = Bundle().apply {
                    putString("module", "exchange")
                    putString("page", "paypalsheet")
                    putString("action", "bindpaypal")
                    putString("event_type", "click")
                    putString("ex_a", email)
                    putString("ex_b", firstName)
                    putString("ex_c", lastName)
                }
                AnalyticsHelper.getInstance().logEvent("bindpaypal_confirm", data)
            }

            v?.id == R.id.layout_back -> {
                showRemindDialog()
            }
        }
    }

    override fun registerListener() {
        mbConfirm?.setOnClickListener(this)
        layoutBack?.setOnClickListener(this)

        // The email watcher trims before testing for empty, so whitespace-only input shows the
        // error. Any other text hides a visible tip without repeating the format checks of the
        // confirm click.
        tietEmail?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(s?.trim().toString())) {
                    showErrorTip(txtEmailError, R.string.dialog_request_paypal_error1)
                } else {
                    if (!TextUtils.isEmpty(s)) {
                        if (txtEmailError?.visibility == View.VISIBLE) {
                            hideErrorTip(txtEmailError)
                        }
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // The name watchers test untrimmed text, so a field of spaces clears the tip; the isBlank
        // check on the confirm click still catches that case.
        tietFirstName?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(s)) {
                    showErrorTip(txtFirstNameError, R.string.name_empty)
                } else {
                    if (!TextUtils.isEmpty(s)) {
                        if (txtFirstNameError?.visibility == View.VISIBLE) {
                            hideErrorTip(txtFirstNameError)
                        }
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        tietLastName?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(s)) {
                    showErrorTip(txtLastNameError, R.string.name_empty)
                } else {
                    if (!TextUtils.isEmpty(s)) {
                        if (txtLastNameError?.visibility == View.VISIBLE) {
                            hideErrorTip(txtLastNameError)
                        }
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the confirmation dialog if it is still showing when the activity is destroyed.
        comfirmDialog?.dismiss()
        comfirmDialog = null
    }

    /**
     * The first stage passed; the bind request is sent only after the user presses OK in the
     * confirmation dialog.
     */
    override fun checkPayPalAccountValiditySuccess() {
        dismissLoadingDialog()
        showConfirmDialog()
    }

    override fun checkPayPalAccountValidityError(code: Int) {
        dismissLoadingDialog()

        // Code -3030 selects the account-invalid message and every other code gets the generic
        // request error; bindPayPalAccountError branches the same way.
        if (code == -3030) {
            toast(R.string.paypal_account_invalid)
        } else {
            toast(R.string.common_request_error)
        }

        // Analytics
        val data = Bundle().apply {
            putString("module", "exchange")
            putString("page", "paypalsheet")
            putString("action", "bindpaypal")
            putString("event_type", "others")
            putString("error_type", "networkerror")
            putString("error_code", code.toString())
        }
        AnalyticsHelper.getInstance().logEvent("bindpaypal_fail", data)
    }

    /**
     * Path for a thrown failure rather than an error code. The exception message, or an empty
     * string when it is null, is logged in place of a code.
     */
    override fun checkPayPalAccountValidityException(email: String?, exception: Throwable) {
        dismissLoadingDialog()
        toast(R.string.common_request_error)

        // Analytics
        val data = Bundle().apply {
            putString("module", "exchange")
            putString("page", "paypalsheet")
            putString("action", "bindpaypal")
            putString("event_type", "others")
            putString("error_type", "networkerror")
            putString("error_info", exception.message ?: "")
        }
        AnalyticsHelper.getInstance().logEvent("bindpaypal_fail", data)
    }

    /**
     * Stores the email both in the session and in preferences under key_pay_pal_email; the names
     * are only passed to analytics.
     */
    override fun bindPayPalAccountSuccess(payPalEmail: String, payPalFistName: String, payPalLastName: String) {
        AppSession.getInstance().setPayPalEmail(payPalEmail)
        val prefs = PrefsHelper.getInstance(this)
        prefs.putString("key_pay_pal_email", payPalEmail)
        dismissLoadingDialog()
        toast(R.string.exchange_success)
        // finish() only schedules the close, so the analytics event below is still logged.
        finish()

        // Analytics
        val data = Bundle().apply {
            putString("module", "exchange")
            putString("page", "paypalsheet")
            putString("action", "bindpaypal")
            putString("event_type", "click")
            putString("ex_a", payPalEmail)
            putString("ex_b", payPalFistName)
            putString("ex_c", payPalLastName)
        }
        AnalyticsHelper.getInstance().logEvent("bindpaypal_success", data)
    }

    /**
     * Unlike the validity-check failure callbacks, the bind failure callbacks log no analytics.
     */
    override fun bindPayPalAccountError(code: Int) {
        dismissLoadingDialog()
        if (code == -3030) {
            toast(R.string.paypal_account_invalid)
        } else {
            toast(R.string.common_request_error)
        }
    }

    override fun bindPayPalAccountException(email: String?, exception: Throwable) {
        dismissLoadingDialog()
        toast(R.string.common_request_error)
    }

    private fun hideErrorTip(view: TextView?) {
        view?.visibility = View.GONE
    }

    /**
     * Makes the tip visible and sets its text; a null view leaves everything unchanged.
     */
    private fun showErrorTip(view: TextView?, @StringRes stringId: Int) {
        view?.apply {
            visibility = View.VISIBLE

            setText(stringId)
        }
    }

    /**
     * Reads the fields again when the check succeeds, so the dialog shows, and OK sends, the text
     * as it is at that moment.
     */
    private fun showConfirmDialog() {
        val email = tietEmail?.text.toString().trim()
        val firstName = tietFirstName?.text.toString()
        val lastName = tietLastName?.text.toString()
        // Covers fields that were cleared while the check was in progress.
        if (email.isBlank() || firstName.isBlank() || lastName.isBlank()) {
            toast(getString(R.string.common_request_error))
            return
        }

        // create dialog
        comfirmDialog = ShareDialog.ShareDialogBuilder(this)
            .setContentView(R.layout.dialog_confirm_paypal_account)
            .setText(R.id.txt_email, email)
            .setText(R.id.txt_first_name, firstName)
            .setText(R.id.txt_last_name, lastName)
            .setOnClickListener(R.id.txt_close) {
                // Edit closes the dialog and puts the cursor after the email. The captured email
                // is trimmed, so its length never exceeds the field's text and the selection stays
                // in range.
                comfirmDialog?.dismiss()

                tietEmail?.requestFocus()
                tietEmail?.setSelection(email.length)

                // Analytics
                val data = Bundle().apply {
                    putString("module", "exchange")
                    putString("page", "paypalsheet")
                    putString("action", "bindpaypal")
                    putString("event_type", "click")
                }
                AnalyticsHelper.getInstance().logEvent("bindpaypal_confirm_edit", data)
            }
            .setOnClickListener(R.id.mb_ok) {
                // Sends the values captured when this dialog was built, not what the fields hold
                // when OK is pressed.
                showLoadingDialog(false)
                presenter?.bindPayPalAccount(email, firstName, lastName)

                // Analytics
                val data = Bundle().apply {
                    putString("module", "exchange")
                    putString("page", "paypalsheet")
                    putString("action", "bindpaypal")
                    putString("event_type", "click")
                }
                AnalyticsHelper.getInstance().logEvent("bindpaypal_confirm_yes", data)
            }
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .create()
        comfirmDialog?.show()
    }

    private fun showRemindDialog() {
        // Without the flag the screen closes at once. With it, onConfirm only dismisses the dialog
        // and keeps the user here, while cancel dismisses it and finishes.
        if (mIsShowRemainDialog) {
            if (mRemindAgainDialog == null) {
                mRemindAgainDialog = ChoiceDialog(this)
                mRemindAgainDialog?.setCancelable(false)
                mRemindAgainDialog?.setCallback(object : ChoiceDialog.ChoiceCallback {
                    override fun onConfirm() {
                        mRemindAgainDialog?.dismiss()
                    }

                    override fun cancel() {
                        mRemindAgainDialog?.dismiss()
                        finish()
                    }
                })
                mRemindAgainDialog?.show()
            } else {
                // Reshows the cached dialog only if it is hidden, so pressing back while it is
                // visible has no further effect.
                if (mRemindAgainDialog != null && !mRemindAgainDialog!!.isShowing) {
                    mRemindAgainDialog?.show()
                }
            }

        } else {
            finish()
        }
    }

    /**
     * On each finger-down, asks KeyboardHelper whether the touch should hide the focused view's
     * keyboard. The event is always passed to super, so normal touch handling still runs.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null) {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    val v = currentFocus
                    if (KeyboardHelper.shouldHideKeyboard(v, ev)) {
                        KeyboardHelper.hideKeyboard(v?.windowToken, this)
                    }
                }
            }
        }

        return super.dispatchTouchEvent(ev)
    }

    companion object {
        /**
         * Maximum length of each name field, checked on the untrimmed text when confirm is
         * clicked.
         */
        const val FIELD_MAX_LIMITED_WORD = 128
    }
}
