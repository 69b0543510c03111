package app.exchange.repository;

import java.util.HashMap;

import app.api.ApiClient;
import app.api.ResultCallback;
import app.exchange.goods.ExchangeDataLoader;

/**
 * Pages are asked for by limit and by the offset and priority of the previous page's meta (-666 for
 * the first page); appType is the country's version type from the country config.
 */
public class ExchangeRepositoryImpl implements ExchangeRepository {

    /** The loader is the presenter that owns this repository; results go back only through the callbacks. */
    public ExchangeRepositoryImpl(ExchangeDataLoader loader) {
    }

    /** append only tells the caller's callback how to apply the page; the request is the same. */
    @Override
    public void loadGoodsList(boolean append, int limit, int offset, int priority, int type, int appType, ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("limit", String.valueOf(limit));
        params.put("offset", String.valueOf(offset));
        params.put("priority", String.valueOf(priority));
        params.put("type", String.valueOf(type));
        params.put("app_type", String.valueOf(appType));
        ApiClient.getInstance().getExchangeList(params, callback);
    }

    @Override
    public void loadCountryConfig(ResultCallback callback) {
        ApiClient.getInstance().getExchangeAppTypes(null, callback);
    }

    @Override
    public void loadGoodsCategories(int limit, int offset, int priority, int appType, ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("limit", String.valueOf(limit));
        params.put("offset", String.valueOf(offset));
        params.put("priority", String.valueOf(priority));
        params.put("app_type", String.valueOf(appType));
        ApiClient.getInstance().getExchangeCategories(params, callback);
    }
}
