package presenter;

/**
 * The PayPal bind screen's two requests: check the account, then bind it.
 */
public interface PayPalBindPresenter {

    void checkPayPalAccountValidity(String email);

    void bindPayPalAccount(String email, String firstName, String lastName);
}
