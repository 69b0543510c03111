/*
 * Sends banner requests to an ActionService and reports the replies to a BannerView. Each callback
 * casts the payload on success, passes only the code on error, and forwards the message and
 * throwable on exception. A failed cast on the banner list goes to the view's exception handler,
 * but on the float banner it is only printed.
 */
package app.presenter;

import app.api.ResultCallback;
import app.api.services.ActionService;
import app.api.services.ActionServiceImpl;
import app.model.BannerInfo;
import app.model.FloatBannerWrapper;
import app.ellatia.BannerView;

public class BannerPresenter implements BannerApi {

    private BannerView view;
    /**
     * The presenter builds its own ActionServiceImpl in the constructor.
     */
    private ActionService model;

    public BannerPresenter(BannerView view) {
        this.view = view;
        model = new ActionServiceImpl();
    }


    @Override
    public void loadFloatBanner() {
        model.loadFloatBanner(new ActivityFloatBannerCallback());
    }

    @Override
    public void loadBannerList() {
        model.loadBannerList(new BannerListCallback());
    }


    private class BannerListCallback implements ResultCallback {
        @Override
        public void onSuccess(int code,Object o) {
            try {
                // Expects a BannerInfo; a null payload passes the cast and reaches the view as
                // null.
                BannerInfo returnedType = (BannerInfo) o;
                view.getBannerList(returnedType);
            } catch (Exception e) {
                view.getBannerListException("data convert exception.",e);
            }
        }
        @Override
        public void onError(int code,Object o) {
            view.getBannerListErr(code);
        }
        @Override
        public void onException(String s, Throwable t) {
            view.getBannerListException(s,t);
        }
    }

    private class ActivityFloatBannerCallback implements ResultCallback {
        @Override
        public void onSuccess(int code,Object o) {
            try {
                FloatBannerWrapper returnedType = (FloatBannerWrapper) o;
                view.getActivityFloatBanner(returnedType);
            } catch (Exception e) {
                // A failed cast is only printed, so the view is not told about this reply.
                e.printStackTrace();
            }
        }
        @Override
        public void onError(int code,Object o) {
            // The error payload is dropped and only the code is passed on.
            view.getActivityFloatBannerErr(code);
        }
        @Override
        public void onException(String s, Throwable t) {
            view.getActivityFloatBannerException(s,t);
        }
    }
}
