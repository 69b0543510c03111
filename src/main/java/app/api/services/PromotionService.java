/*
 * Declares promotion-screen loads: click-earn data, a paged list, entries, one promotion by id,
 * the floating banner, the entry video and unfinished tasks.
 */
package app.api.services;

import app.api.ResultCallback;

public interface PromotionService {

    public void loadClickEarn(ResultCallback callback);

    public void loadPage(int limit, int page, ResultCallback callback);

    public void loadEntryList(ResultCallback callback);

    public void loadPromotion(int promotionId, ResultCallback callback);

    public void loadFloatBanner(ResultCallback callback);

    public void loadEntryVideo(ResultCallback callback);

    public void loadUndoneTasks(ResultCallback callback);
}
