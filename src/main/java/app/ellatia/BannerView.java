package app.ellatia;

import app.model.BannerInfo;
import app.model.FloatBannerWrapper;

/**
 * What BannerPresenter reports to the game banner screen: the banner list and the floating banner,
 * each with its refusal code or exception.
 */
public interface BannerView {
    void getBannerList(BannerInfo bannerInfo);

    void getBannerListErr(int errCode);

    void getBannerListException(String errMsg, Throwable e);

    void getActivityFloatBanner(FloatBannerWrapper floatBanner);

    void getActivityFloatBannerErr(int errCode);

    void getActivityFloatBannerException(String errMsg, Throwable e);
}
