package feed;

import network.RequestCallback;

/**
 * Pass -666 as offset or priority to leave it out of the request.
 */
public interface FeedModel {
    void loadFeedSummary(RequestCallback callback);

    void loadFeedList(int limit, int offset, int priority, RequestCallback callback);
}
