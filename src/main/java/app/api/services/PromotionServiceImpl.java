/*
 * Implements PromotionService by forwarding each load to one ApiClient singleton request with the
 * caller's callback. Only loadPage and loadPromotion build parameter maps; the other methods pass
 * null.
 */
package app.api.services;

import java.util.HashMap;

import app.api.ApiClient;
import app.api.ResultCallback;

public class PromotionServiceImpl implements PromotionService{

    @Override
    public void loadClickEarn(ResultCallback callback) {

        ApiClient.getInstance().getClickEarn(null,callback);
    }

    @Override
    public void loadPage(int limit, int page, ResultCallback callback) {

        // Sends the same limit and page parameters to the same getEllatiaList request as
        // ListingServiceImpl.loadPage.
        HashMap<String, String> params = new HashMap<>();
        params.put("limit",String.valueOf(limit));
        params.put("page",String.valueOf(page));

        ApiClient.getInstance().getEllatiaList(params,callback);
    }

    @Override
    public void loadEntryList(ResultCallback callback) {

        ApiClient.getInstance().getEntries(null,callback);
    }

    @Override
    public void loadPromotion(int promotionId, ResultCallback callback) {

        HashMap<String, String> params = new HashMap<>();
        // The id is converted to a string, so promotion 12 is sent as promotion_id=12.
        params.put("promotion_id",String.valueOf(promotionId));

        ApiClient.getInstance().getPromotion(params,callback);
    }

    @Override
    public void loadFloatBanner(ResultCallback callback) {

        // Same parameterless floating-banner request used by ActionServiceImpl, BettingServiceImpl
        // and QuizServiceImpl.
        ApiClient.getInstance().getFloatBanner(null,callback);
    }

    @Override
    public void loadEntryVideo(ResultCallback callback) {

        ApiClient.getInstance().getVideoEntry(null,callback);
    }

    @Override
    public void loadUndoneTasks(ResultCallback callback) {

        ApiClient.getInstance().getUnfinishedTaskList(null,callback);
    }
}
