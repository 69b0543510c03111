/*
 * Callbacks for a paged scratch-token list. Unlike the three sibling views, it does not extend
 * PointsView.
 */
package app.ellatia;

import app.rewards.ScratchListResponse;

public interface PointTokensView {
    void getPointTokensList(ScratchListResponse result);
    void getPointTokensListErr(int code,int page,int limit);
    void getPointTokensListException(int page,int limit, String msg, Throwable t);
}
