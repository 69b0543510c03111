/*
 * Runs the exchange screens' requests and reports each outcome to one of two callbacks chosen by
 * the constructor. The detail and submit calls report to the ExchangeGoodsCallback, while the
 * goods list and interstitial calls report to the ExchangeCallback. Each constructor sets only one
 * of the two fields, so callers must use the methods that match the callback they passed. Each
 * request is independent, and a failed cast on the detail, submit and list success paths is
 * reported as an exception.
 */
package presenter;

import java.util.HashMap;

import app.api.ApiClient;
import app.api.ResultCallback;
import app.exchange.ExchangeCallback;
import app.exchange.repository.ExchangeRepositoryImpl;
import app.exchange2.ExchangeGoodsCallback;
import app.user2.ActionResult;
import app.user2.InterstitialAd;
import com.solnevo.money.duit.ui.exchange.mtab.entity.ExchangeGoodsResponse;
import model.ExchangeDetailEntity;
import model.ExchangeResultEntity;

public class ExchangePresenterImpl implements ExchangePresenter {

    /**
     * Set only by the ExchangeGoodsCallback constructor; null otherwise.
     */
    private ExchangeGoodsCallback view;

    /**
     * Set only by the ExchangeCallback constructor; null otherwise.
     */
    private ExchangeCallback listView;

    public ExchangePresenterImpl(ExchangeGoodsCallback view) {
        this.view = view;
    }

    public ExchangePresenterImpl(ExchangeCallback listView) {
        this.listView = listView;
    }

    @Override
    public void loadExchangeGoodsDetail(long goodsId, int type, int fromCashPrize) {
        HashMap<String, String> params = new HashMap<>();
        // All three values go as decimal text, so goodsId 42, type 1 and fromCashPrize 0 become
        // "42", "1" and "0".
        params.put("good_id", String.valueOf(goodsId));
        params.put("type", String.valueOf(type));
        params.put("from_cash_prize", String.valueOf(fromCashPrize));
        ApiClient.getInstance().getExchangeDetail(params, new ResultCallback() {
            @Override
            public void onSuccess(int code, Object data) {
                try {
                    view.getExchangeGoodsDetail((ExchangeDetailEntity) data);
                } catch (Exception e) {
                    // Errors carry goodsId, so the view can tell which item's detail failed.
                    view.getExchangeGoodsDetailException(goodsId, "data convert exception.", e);
                }
            }

            @Override
            public void onError(int code, Object data) {
                view.getExchangeGoodsDetailErr(goodsId, code);
            }

            @Override
            public void onException(String msg, Throwable e) {
                view.getExchangeGoodsDetailException(goodsId, msg, e);
            }
        });
    }

    @Override
    public void submitExchange(HashMap<String, String> params) {
        // The caller's map is sent as built; this method adds no keys.
        ApiClient.getInstance().applyExchange(params, new ResultCallback() {
            @Override
            public void onSuccess(int code, Object data) {
                try {
                    view.submitExchangeGoods((ExchangeResultEntity) data);
                } catch (Exception e) {
                    view.submitExchangeGoodsException("data convert exception.", e);
                }
            }

            @Override
            public void onError(int code, Object data) {
                // Error data is passed as text only when present. Null stays null rather than
                // becoming "null", and any other object becomes its toString.
                view.submitExchangeGoodsErr(code, data == null ? null : String.valueOf(data));
            }

            @Override
            public void onException(String msg, Throwable e) {
                view.submitExchangeGoodsException(msg, e);
            }
        });
    }

    /** The request is the exchange tab's goods page; errors report its app type, priority and limit. */
    @Override
    public void loadExchangeGoodsList(int limit, int offset, int priority, int type, int appType) {
        // Goes through ExchangeRepositoryImpl rather than ApiClient, passing limit, offset,
        // priority, type and appType on unchanged.
        new ExchangeRepositoryImpl(null).loadGoodsList(false, limit, offset, priority, type, appType, new ResultCallback() {
            @Override
            public void onSuccess(int code, Object data) {
                try {
                    listView.getExchangeGoodsList((ExchangeGoodsResponse) data);
                } catch (Exception e) {
                    listView.getExchangeGoodsListException(appType, priority, limit, "data convert exception.", e);
                }
            }

            @Override
            public void onError(int code, Object data) {
                listView.getExchangeGoodsListErr(appType, priority, limit, code);
            }

            @Override
            public void onException(String msg, Throwable e) {
                listView.getExchangeGoodsListException(appType, priority, limit, msg, e);
            }
        });
    }

    @Override
    public void clickInterstitial(InterstitialAd interstitialAd) {
        HashMap<String, String> params = new HashMap<>();
        // The ad's task and rule are read before sending, so both must be non-null. The ids go as
        // decimal strings.
        params.put("task_id", String.valueOf(interstitialAd.getTask().getTaskId()));
        params.put("interstitial_rule_id", String.valueOf(interstitialAd.getRule().getId()));
        ApiClient.getInstance().clickInterstitial(params, new ResultCallback() {
            @Override
            public void onSuccess(int code, Object data) {
                // Hands back the same InterstitialAd with the result, so the list view can match
                // the action to its ad.
                listView.clickInterstitialSuccess(interstitialAd, (ActionResult) data);
            }

            @Override
            public void onError(int code, Object data) {
                listView.clickInterstitialErr(code);
            }

            @Override
            public void onException(String msg, Throwable e) {
                listView.clickInterstitialException(msg, e);
            }
        });
    }

    @Override
    public void closeInterstitial(String interstitialRuleId) {
        HashMap<String, String> params = new HashMap<>();
        // The rule id is sent exactly as given, with no conversion.
        params.put("interstitial_rule_id", interstitialRuleId);
        ApiClient.getInstance().closeInterstitial(params, new ResultCallback() {
            @Override
            public void onSuccess(int code, Object data) {
                // The reply data is not read; any success counts as closed.
                listView.closeInterstitialSuccess();
            }

            @Override
            public void onError(int code, Object data) {
                listView.closeInterstitialErr(code);
            }

            @Override
            public void onException(String msg, Throwable e) {
                listView.closeInterstitialException(msg, e);
            }
        });
    }
}
