/*
 * Sends banner, submission and list requests to a BettingService and reports the replies to a
 * BeggingView. The submission forwards points, bettingId, optionId and tokens in that order to
 * placeBet. The banner and list callbacks cast the payload on success, and a failed cast there is
 * only printed. The submission callback ignores the payload and just signals success. In all three
 * callbacks, error codes and exceptions go to the matching view handlers.
 */
package app.presenter;

import app.api.ResultCallback;
import app.api.services.BettingService;
import app.api.services.BettingServiceImpl;
import app.model.BettingList;
import app.model.FloatBannerWrapper;
import app.ellatia.BeggingView;

public class BeggingPresenter implements BeggingApi {

    private BeggingView view;
    private BettingService model;

    public BeggingPresenter(BeggingView view) {
        this.view = view;
        // Each presenter creates its own BettingServiceImpl.
        model = new BettingServiceImpl();
    }

    @Override
    public void loadFloatBanner() {
        model.fetchFloatBanner(new FloatBannerCallback());
    }

    @Override
    public void submitBegging(int points, int bettingId, int optionId, int tokens) {
        // The values go to placeBet unchanged and without range checks; their order must match the
        // service signature.
        model.placeBet(points,bettingId,optionId,tokens,new SubmitBeggingCallback());
    }

    @Override
    public void loadBeggingList() {
        // The list reply is expected to be a BettingList.
        model.loadBettings(new BeggingListCallback());
    }

    private class FloatBannerCallback implements ResultCallback {
        @Override
        public void onSuccess(int code,Object o) {
            try {
                FloatBannerWrapper returnedType = (FloatBannerWrapper) o;
                view.getActivityFloatBanner(returnedType);
            } catch (Exception e) {
                // A failed cast is only printed, so the view gets no banner and no error.
                e.printStackTrace();
            }
        }
        @Override
        public void onError(int code,Object o) {
            view.getActivityFloatBannerErr(code);
        }
        @Override
        public void onException(String s, Throwable t) {
            view.getActivityFloatBannerException(s,t);
        }
    }

    private class BeggingListCallback implements ResultCallback {
        @Override
        public void onSuccess(int code,Object o) {
            try {
                BettingList returnedType = (BettingList) o;
                view.getBeggingList(returnedType);
            } catch (Exception e) {
                // A failed cast on the list is also only printed; the view hears nothing for that
                // reply.
                e.printStackTrace();
            }
        }
        @Override
        public void onError(int code,Object o) {
            view.getBeggingListErr(code);
        }
        @Override
        public void onException(String s, Throwable t) {
            view.getBeggingListException(s,t);
        }
    }

    private class SubmitBeggingCallback implements ResultCallback {
        @Override
        public void onSuccess(int code,Object o) {
            try {
                // The success payload is not read. The catch traps only exceptions thrown by the
                // view's handler and reports them as a conversion exception.
                view.submitBegging();
            } catch (Exception e) {
                view.submitBeggingException("data convert exception",e);
            }
        }
        @Override
        public void onError(int code,Object o) {
            // The error payload is dropped; only the code reaches the view.
            view.submitBeggingErr(code);
        }
        @Override
        public void onException(String s, Throwable t) {
            view.submitBeggingException(s,t);
        }
    }
}
