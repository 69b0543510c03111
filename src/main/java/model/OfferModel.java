package model;

import network.RequestCallback;

/**
 * Pass -666 as offset or priority to leave it out of the request.
 */
public interface OfferModel {
    void submitAdStep(long adId, RequestCallback callback);

    void loadOfferList(int limit, int offset, int priority, int categoryId, RequestCallback callback);
}
