/*
 * Sends one request with no parameters and maps its three outcomes onto FenreVelView: the parsed
 * detail, the server error code, or an exception. A reply that is not a FenreVel is caught and
 * reported through the exception method with "data convert exception.".
 */
package presenter;

import app.api.ApiClient;
import app.api.ResultCallback;
import app.reward2.FenreVel;
import fenrevel.FenreVelView;

/**
 * Asks the server for the cash-prize detail and hands the reply to the view.
 */
public class CashPrizePresenterImpl implements CashPrizePresenter {

    private FenreVelView view;

    public CashPrizePresenterImpl(FenreVelView view) {
        this.view = view;
    }

    @Override
    public void loadFenreVelDetail() {
        ApiClient.getInstance().getFenreVel(null, new ResultCallback() {
            @Override
            public void onSuccess(int code, Object data) {
                try {
                    // A null reply passes the cast and reaches the view as null.
                    view.getFenreVelDetail((FenreVel) data);
                } catch (Exception e) {
                    view.getFenreVelDetailException("data convert exception.", e);
                }
            }

            @Override
            public void onError(int code, Object data) {
                view.getFenreVelDetailErr(code);
            }

            @Override
            public void onException(String msg, Throwable t) {
                view.getFenreVelDetailException(msg, t);
            }
        });
    }
}
