/*
 * Callback contract for an exchange screen, reporting the outcomes of loading the goods list and
 * of clicking, querying and closing an interstitial. Most operations get separate methods for
 * success, a thrown exception and a returned error code, and the list failures also carry timeout,
 * type and status values.
 */
package app.exchange;

import com.solnevo.money.duit.ui.exchange.mtab.entity.ExchangeGoodsResponse;

import app.user2.ActionResult;
import app.user2.InterstitialAd;

public interface ExchangeCallback {

    void getExchangeGoodsList(ExchangeGoodsResponse exchangeGoodsResponse);

    void getExchangeGoodsListException(int timeout, int type, int status, String err, Throwable error);

    void getExchangeGoodsListErr(int timeout, int type, int status, int errorCode);

    void clickInterstitialSuccess(InterstitialAd interstitialAd, ActionResult result);

    void clickInterstitialException(String msg, Throwable error);

    void clickInterstitialErr(int errorCode);

    void getInterstitialDetailException(String msg, Throwable error);

    void closeInterstitialSuccess();

    void closeInterstitialException(String msg, Throwable error);

    void closeInterstitialErr(int errorCode);
}
