/*
 * Turns feed requests into ApiClient calls. The summary is fetched with no parameters, and the
 * list with a string map built from the paging arguments.
 */
package feed;

import java.util.HashMap;

import app.api.ApiClient;
import app.api.ResultCallback;

public class FeedModelImpl implements FeedModel {
    @Override
    public void loadFeedSummary(ResultCallback callback) {
        ApiClient.getInstance().getFeedSummary(null, callback);
    }

    @Override
    public void loadFeedList(int limit, int offset, int priority, ResultCallback callback) {
        // limit is always sent. For example, loadFeedList(20, -666, 3, cb) sends limit=20 and
        // priority=3 and leaves out offset.
        HashMap<String, String> map = new HashMap<>();
        map.put("limit", String.valueOf(limit));
        // -666 marks an unset paging value
        if (offset != -666) {
            map.put("offset", String.valueOf(offset));
        }
        if (priority != -666) {
            map.put("priority", String.valueOf(priority));
        }
        ApiClient.getInstance().getFeedList(map, callback);
    }
}
