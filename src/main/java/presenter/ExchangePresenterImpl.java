package presenter;

import java.util.HashMap;

import app.api.ApiClient;
import app.api.ResultCallback;
import app.exchange2.ExchangeGoodsCallback;
import model.ExchangeDetailEntity;
import model.ExchangeResultEntity;

public class ExchangePresenterImpl implements ExchangePresenter {

    private ExchangeGoodsCallback view;

    public ExchangePresenterImpl(ExchangeGoodsCallback view) {
        this.view = view;
    }

    @Override
    public void loadExchangeGoodsDetail(long goodsId, int type, int fromCashPrize) {
        HashMap<String, String> params = new HashMap<>();
        params.put("good_id", String.valueOf(goodsId));
        params.put("type", String.valueOf(type));
        params.put("from_cash_prize", String.valueOf(fromCashPrize));
        ApiClient.getInstance().getExchangeDetail(params, new ResultCallback() {
            @Override
            public void onSuccess(int code, Object data) {
                try {
                    view.getExchangeGoodsDetail((ExchangeDetailEntity) data);
                } catch (Exception e) {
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
                view.submitExchangeGoodsErr(code, data == null ? null : String.valueOf(data));
            }

            @Override
            public void onException(String msg, Throwable e) {
                view.submitExchangeGoodsException(msg, e);
            }
        });
    }
}
