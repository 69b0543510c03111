package app.api.services;

import app.api.ResultCallback;

/**
 * Promotion requests; every result is delivered through the given callback.
 */
public interface PromotionService {

    public void loadFeatured(ResultCallback callback);

    public void loadPage(int limit, int page, ResultCallback callback);

    public void loadCategories(ResultCallback callback);

    public void loadPromotion(int promotionId, ResultCallback callback);

    public void loadBanners(ResultCallback callback);

    public void loadRewards(ResultCallback callback);

    public void loadHistory(ResultCallback callback);
}
