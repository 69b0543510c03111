/*
 * Declares three banner server calls, each reporting its outcome through a supplied
 * ResultCallback.
 */
package app.api.actions;

import app.api.ResultCallback;

public interface BannerActionApi {

    public void recordAction(int banner_id, int situation, ResultCallback callback);

    public void fetchSituation(ResultCallback callback);

    public void fetchBannerList(ResultCallback callback);
}
