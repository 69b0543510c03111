/*
 * Declares calls that report a banner view or click, identified by uuid and banner id.
 */
package app.api.services;

import app.api.ResultCallback;

public interface BannerService {

    public void recordBannerView(String uuid, int banner_id, boolean skip, ResultCallback callback );

    public void recordBannerClick(String uuid, int banner_id, ResultCallback callback );
}
