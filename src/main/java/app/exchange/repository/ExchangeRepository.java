package app.exchange.repository;

import app.api.ResultCallback;

/**
 * The exchange tab's server calls: the country config, a page of goods categories and a page of one
 * category's goods. Every outcome arrives only through the callback.
 */
public interface ExchangeRepository {
    void loadGoodsList(boolean append, int limit, int offset, int priority, int type, int appType, ResultCallback callback);

    void loadCountryConfig(ResultCallback callback);

    void loadGoodsCategories(int limit, int offset, int priority, int appType, ResultCallback callback);
}
