/*
 * Contract for loading the feed summary and one page of the feed list, each reporting through a
 * ResultCallback.
 */
package feed;

import app.api.ResultCallback;

public interface FeedModel {
    void loadFeedSummary(ResultCallback callback);

    void loadFeedList(int limit, int offset, int priority, ResultCallback callback);
}
