package app.ellatia;

import app.model.BettingList;
import app.model.FloatBannerWrapper;

/**
 * What BeggingPresenter reports to the betting screen: the betting list, a submitted bet and the
 * floating banner, each with its refusal code or exception.
 */
public interface BeggingView {
    void getBeggingList(BettingList bettingList);

    void getBeggingListErr(int code);

    void getBeggingListException(String errMsg, Throwable e);

    void submitBegging();

    void submitBeggingErr(int code);

    void submitBeggingException(String errMsg, Throwable e);

    void getActivityFloatBanner(FloatBannerWrapper floatBanner);

    void getActivityFloatBannerErr(int code);

    void getActivityFloatBannerException(String errMsg, Throwable e);
}
