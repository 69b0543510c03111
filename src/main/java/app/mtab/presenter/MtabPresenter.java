/*
 * Presenter contract: load invite content, load scroll banners, record a banner click.
 */
package app.mtab.presenter;

import com.solnevo.money.duit.ui.task.mtab.entity.ScrollBannerEntity;

public interface MtabPresenter {
    void loadInvite();
    void loadScrollBanner();
    void clickScrollBanner(ScrollBannerEntity scrollBannerEntity);
}
