package presenter;

import java.util.HashMap;

import app.user2.InterstitialAd;

/**
 * Loads one exchange item's detail and submits its exchange; results go back on
 * app.exchange2.ExchangeGoodsCallback. For a category's goods list it loads a page of goods and
 * clicks or closes the in-house interstitial; results go back on app.exchange.ExchangeCallback.
 */
public interface ExchangePresenter {

    void loadExchangeGoodsDetail(long goodsId, int type, int fromCashPrize);

    void submitExchange(HashMap<String, String> params);

    void loadExchangeGoodsList(int limit, int offset, int priority, int type, int appType);

    void clickInterstitial(InterstitialAd interstitialAd);

    void closeInterstitial(String interstitialRuleId);
}
