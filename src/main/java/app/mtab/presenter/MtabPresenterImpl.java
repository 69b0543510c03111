/*
 * Connects the view's InviteCallback to a BannerActionApi client: each public method sends one
 * request and gives the client a new ResultCallback inner object, which turns the outcome into
 * calls on the view. loadInvite requests through fetchBannerList and expects an InviteEntity;
 * loadScrollBanner requests through fetchSituation and expects an ArrayList of ScrollBannerEntity;
 * clickScrollBanner records the banner's id and action. Each callback maps onSuccess, onError and
 * onException to a success, error-code and exception method on the view, and an exception thrown
 * during onSuccess is reported through the exception method.
 */
package app.mtab.presenter;

import com.solnevo.money.duit.ui.invite.mtab.InviteCallback;
import com.solnevo.money.duit.ui.invite.mtab.entity.InviteEntity;
import com.solnevo.money.duit.ui.task.mtab.entity.ScrollBannerEntity;

import java.util.ArrayList;

import app.api.ResultCallback;
import app.api.actions.BannerActionApi;
import app.api.actions.BannerActionApiImpl;

public class MtabPresenterImpl implements MtabPresenter{

    private InviteCallback view;
    private BannerActionApi client;

    public MtabPresenterImpl(InviteCallback inviteCallback) {
        this.view = inviteCallback;
        // The client is created here and given this presenter, so the view is already stored
        // before any request can be made.
        this.client = new BannerActionApiImpl(this);
    }

    @Override
    public void loadInvite() {
        client.fetchBannerList(new InviteCallbackResult());
    }

    @Override
    public void loadScrollBanner() {
        client.fetchSituation(new ScrollBannerCallback());

    }

    @Override
    public void clickScrollBanner(ScrollBannerEntity scrollBannerEntity) {
        // The entity must be non-null; its id and action are sent, and the entity itself is kept
        // in the callback so the view learns which banner the click result belongs to.
        client.recordAction(scrollBannerEntity.getBannerId(),scrollBannerEntity.getAction(),new ClickScrollCallback(scrollBannerEntity));
    }

    private class InviteCallbackResult implements ResultCallback {

        @Override
        public void onSuccess(int requestId, Object data) {
            try {

                // A null payload passes the cast and reaches the view as null; a payload of
                // another type throws ClassCastException and is caught below.
                InviteEntity result = (InviteEntity) data;
                view.getInviteContent(result);
            } catch (Exception e) {
                view.getInviteContentException("data convert exception.", e);
            }
        }

        @Override
        public void onError(int code, Object message) {
            // Only the code reaches the view; the message argument is dropped.
            view.getInviteContentErr(code);
        }

        @Override
        public void onException(String str, Throwable t) {
            view.getInviteContentException(str, t);
        }
    }
    private class ScrollBannerCallback implements ResultCallback {

        @Override
        public void onSuccess(int requestId, Object data) {
            try {

                // The cast checks only the raw ArrayList type, not its elements, so elements of
                // another type surface later where the view reads them rather than in this catch.
                ArrayList<ScrollBannerEntity> result = (ArrayList<ScrollBannerEntity>) data;
                view.getScrollBanner(result);
            } catch (Exception e) {
                view.getScrollBannerException("data convert exception.", e);
            }
        }

        @Override
        public void onError(int code, Object message) {
            view.getScrollBannerErr(code);
        }

        @Override
        public void onException(String str, Throwable t) {
            view.getScrollBannerException(str, t);
        }
    }

    private class ClickScrollCallback implements ResultCallback {

        private ScrollBannerEntity scrollBannerEntity;

        public ClickScrollCallback(ScrollBannerEntity scrollBannerEntity) {
            this.scrollBannerEntity = scrollBannerEntity;
        }

        @Override
        public void onSuccess(int requestId, Object data) {
            // The response data is ignored: success reports the stored entity, and any exception
            // thrown by the view's own handler lands in the catch with the same fixed text.
            try {

                view.clickScrollBanner(scrollBannerEntity);
            } catch (Exception e) {
                view.clickScrollException("data convert exception.", e);
            }
        }

        @Override
        public void onError(int code, Object message) {
            view.clickScrollErr(scrollBannerEntity, code);
        }

        @Override
        public void onException(String str, Throwable t) {
            view.clickScrollException(str, t);
        }
    }

}
