/*
 * Callbacks for a paged point-activity list. The failure methods echo the page and limit that were
 * requested.
 */
package app.ellatia;

import app.rewards.BetRecordResponse;

public interface PointActivityView extends PointsView{
    void getPointActivityList(BetRecordResponse result);
    void getPointActivityListErr(int code, int page, int limit);
    void getPointActivityListException(int page, int limit, String msg, Throwable t);
}
