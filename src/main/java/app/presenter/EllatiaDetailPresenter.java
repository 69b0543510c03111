/*
 * Each request passes id and episode straight to the service with a new callback. Only the detail
 * callback reads the reply payload. The upload and unlock callbacks ignore it and just signal
 * success. Error codes and exceptions go to a handler named for each request.
 */
package app.presenter;

import app.api.ResultCallback;
import app.api.services.VideoProgressService;
import app.api.services.VideoProgressServiceImpl;
import app.ellatia.EllatiaDetailView;

import com.solnevo.money.duit.ui.activity.mtab.entity.ActivityEllatiaDetailEntity;

/**
 * Sends ellatia detail, progress upload and unlock requests to VideoProgressService and reports
 * back to EllatiaDetailView.
 */
public class EllatiaDetailPresenter implements EllatiaDetailApi {

    /**
     * Callbacks read this field when replies arrive.
     */
    private EllatiaDetailView view;
    private VideoProgressService model;

    public EllatiaDetailPresenter(EllatiaDetailView view) {
        this.view = view;
        // The service is created here, not injected.
        model = new VideoProgressServiceImpl();
    }


    @Override
    public void loadEllatiaDetail(int id, int episode) {
        model.loadEllatiaDetail(id,episode,new EllatiaDetailCallback());
    }

    @Override
    public void uploadEllatia(int id, int episode, long position) {
        // position is a long and is forwarded unchanged; no range or sign is checked here.
        model.uploadEllatia(id,episode,position,new UploadEllatiaCallback());
    }

    @Override
    public void unlockEllatia(int id, int episode) {
        model.unlockEllatia(id,episode,new UnlockEllatiaCallback());
    }

    private class EllatiaDetailCallback implements ResultCallback {
        @Override
        public void onSuccess(int code,Object o) {
            try {
                // Expects an ActivityEllatiaDetailEntity, and a wrong type is reported as a
                // conversion exception.
                ActivityEllatiaDetailEntity returnedType = (ActivityEllatiaDetailEntity) o;
                view.getEllatiaDetail(returnedType);
            } catch (Exception e) {
                view.getEllatiaDetailException("data convert exception.",e);
            }
        }
        @Override
        public void onError(int code,Object o) {
            // The error payload is dropped; only the code is passed on.
            view.getEllatiaDetailError(code);
        }
        @Override
        public void onException(String s, Throwable t) {
            view.getEllatiaDetailException(s,t);
        }
    }

    private class UploadEllatiaCallback implements ResultCallback {
        @Override
        public void onSuccess(int code,Object o) {
            try {
                // The payload is ignored. A thrown exception here can only come from the view's
                // own handler, and it is reported as a conversion exception.
                view.uploadEllatia();
            } catch (Exception e) {
                view.uploadEllatiaException("data convert exception.",e);
            }
        }
        @Override
        public void onError(int code,Object o) {
            // Only the code is passed on.
            view.uploadEllatiaError(code);
        }
        @Override
        public void onException(String s, Throwable t) {
            view.uploadEllatiaException(s,t);
        }
    }

    private class UnlockEllatiaCallback implements ResultCallback {
        @Override
        public void onSuccess(int code,Object o) {
            try {
                // As with the upload, success carries no data to the view.
                view.unlockEllatia();
            } catch (Exception e) {
                view.unlockEllatiaException("data convert exception.",e);
            }

        }
        @Override
        public void onError(int code,Object o) {
            // The error payload is dropped; only the code reaches the view.
            view.unlockEllatiaError(code);
        }
        @Override
        public void onException(String s, Throwable t) {
            view.unlockEllatiaException(s,t);
        }
    }
}
