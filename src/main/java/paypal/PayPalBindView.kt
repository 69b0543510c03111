/*
 * Callbacks the presenter uses to report each stage's result: success, a numeric error code, or a
 * thrown exception.
 */
package paypal

interface PayPalBindView {

    fun checkPayPalAccountValiditySuccess()

    fun checkPayPalAccountValidityError(code: Int)

    fun checkPayPalAccountValidityException(email: String?, exception: Throwable)

    fun bindPayPalAccountSuccess(payPalEmail: String, payPalFistName: String, payPalLastName: String)

    fun bindPayPalAccountError(code: Int)

    fun bindPayPalAccountException(email: String?, exception: Throwable)
}
