/*
 * Declares the three loads a view can request: a page of goods, the country configuration, and a
 * page of goods categories.
 */
package app.exchange.goods;

import androidx.recyclerview.widget.RecyclerView;

public interface ExchangeDataLoader {
    void loadGoodsList(boolean pagination, int page, int pageSize, int sortType, int countryId, int categoryId, RecyclerView recyclerView);
    void loadCountryConfig();
    void loadGoodsCategories(int page, int pageSize, int categoryId, int countryId);
}
