/*
 * Actions a redeem screen asks of its presenter: submit a code, or load the redeem detail.
 */
package app.redeem2;

public interface RedeemView {

    void redeem(String code);

    void loadDetail();

}
