/*
 * Callbacks for a paged invite-reward list. The failure methods echo the page and limit, and the
 * points-summary callbacks come from PointsView.
 */
package app.ellatia;

import app.rewards.RewardRecordResponse;

public interface PointInviteView extends PointsView {
    void getPointInviteList(RewardRecordResponse result);
    void getPointInviteListErr(int code,int page,int limit);
    void getPointInviteListException(int page,int limit, String msg, Throwable t);
}
