package presenter;

import java.util.HashMap;

/**
 * Loads one exchange item's detail and submits its exchange; results go back on
 * app.exchange2.ExchangeGoodsCallback.
 */
public interface ExchangePresenter {

    void loadExchangeGoodsDetail(long goodsId, int type, int fromCashPrize);

    void submitExchange(HashMap<String, String> params);
}
