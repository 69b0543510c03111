/*
 * Sends the PayPal check and bind requests as parameter maps through the shared ApiClient and
 * routes each request's three callback outcomes (success, error code, exception) to matching view
 * methods, so the view never sees the reply data itself. The two requests are independent here;
 * nothing in this class enforces that the check runs before the bind.
 */
package presenter;

import java.util.HashMap;

import app.api.ApiClient;
import app.api.ResultCallback;
import paypal.PayPalBindView;

/**
 * Sends the PayPal check and bind requests and hands the outcome to the view.
 */
public class PayPalBindPresenterImpl implements PayPalBindPresenter {

    /**
     * Set once in the constructor; every callback below captures it and calls it when the reply
     * arrives, possibly after the screen is gone.
     */
    private PayPalBindView view;

    public PayPalBindPresenterImpl(PayPalBindView view) {
        this.view = view;
    }

    @Override
    public void checkPayPalAccountValidity(String email) {
        HashMap<String, String> params = new HashMap<>();
        // The server reads the address under this key; the bind request below sends it under the
        // same key.
        params.put("pay_pal_email", email);
        ApiClient.getInstance().checkPayPal(params, new ResultCallback() {
            @Override
            public void onSuccess(int code, Object data) {
                view.checkPayPalAccountValiditySuccess();
            }

            @Override
            public void onError(int code, Object data) {
                view.checkPayPalAccountValidityError(code);
            }

            @Override
            public void onException(String msg, Throwable t) {
                // Hands back the submitted email and the throwable, not the callback's message, so
                // the view can retry or report with the address it tried.
                view.checkPayPalAccountValidityException(email, t);
            }
        });
    }

    @Override
    public void bindPayPalAccount(String email, String firstName, String lastName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pay_pal_email", email);
        params.put("pay_pal_first_name", firstName);
        params.put("pay_pal_last_name", lastName);
        ApiClient.getInstance().bindPayPal(params, new ResultCallback() {
            @Override
            public void onSuccess(int code, Object data) {
                // Success echoes the three submitted values rather than anything in the reply's
                // data, which is ignored.
                view.bindPayPalAccountSuccess(email, firstName, lastName);
            }

            @Override
            public void onError(int code, Object data) {
                view.bindPayPalAccountError(code);
            }

            @Override
            public void onException(String msg, Throwable t) {
                view.bindPayPalAccountException(email, t);
            }
        });
    }
}
