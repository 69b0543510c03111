/*
 * Sends scratch card requests to a ScratchCardService and reports each reply to a ScratchCardView.
 * Each public method passes a new callback. The detail, points and open callbacks cast the payload
 * to ScratchCard, PointsSummary and VideoRewardResult. The watched-video callback ignores the
 * payload. Every callback passes only the code on error. Failed casts, and the service's own
 * exceptions, go to the matching exception handler.
 */
package app.presenter;

import app.user.PointsSummary;
import app.api.ResultCallback;
import app.api.services.ScratchCardService;
import app.api.services.ScratchCardServiceImpl;
import app.model.ScratchCard;
import app.model.VideoRewardResult;
import app.ellatia.ScratchCardView;

public class ScratchCardPresenter implements ScratchCardApi {

    private ScratchCardView view;
    private ScratchCardService model;

    public ScratchCardPresenter(ScratchCardView view) {
        this.view = view;
        // Each presenter creates its own ScratchCardServiceImpl.
        model = new ScratchCardServiceImpl();
    }


    @Override
    public void reportWatchedVideo(int cardId) {
        // cardId is forwarded unchanged to report the watched video.
        model.reportWatchedVideo(cardId,new WatchedVideoCallback());
    }

    @Override
    public void openScratchCard(int id) {
        // id is forwarded unchanged; the reply is handled as a VideoRewardResult.
        model.openScratchCard(id,new OpenScratchCardCallback());
    }

    @Override
    public void loadScratchCardDetail() {
        // Takes no arguments; the reply is expected to be a ScratchCard.
        model.loadScratchCardDetail(new ScratchCardDetailCallback());
    }

    @Override
    public void loadUserPoints() {
        // The points reply is expected to be a PointsSummary.
        model.loadUserPoints(new UserPointsCallback());
    }

    private class ScratchCardDetailCallback implements ResultCallback {
        @Override
        public void onSuccess(int code,Object o) {
            try {
                // A null payload passes the cast and reaches the view as null.
                ScratchCard returnedType = (ScratchCard) o;
                view.getScratchCardDetail(returnedType);
            } catch (Exception e) {
                view.getScratchCardDetailException("data convert exception.",e);
            }
        }
        @Override
        public void onError(int code,Object o) {
            view.getScratchCardDetailErr(code);
        }
        @Override
        public void onException(String s, Throwable t) {
            view.getScratchCardDetailException(s,t);
        }
    }

    private class WatchedVideoCallback implements ResultCallback {
        @Override
        public void onSuccess(int code,Object o) {
            try {
                // The payload is ignored. The catch can only trap exceptions thrown by the view's
                // own handler, reported as a conversion exception.
                view.watchedVideo();
            } catch (Exception e) {
                view.watchedVideoException("data convert exception.",e);
            }
        }
        @Override
        public void onError(int code,Object o) {
            // The error payload is dropped; only the code reaches the view.
            view.watchedVideoErr(code);
        }
        @Override
        public void onException(String s, Throwable t) {
            view.watchedVideoException(s,t);
        }
    }

    private class UserPointsCallback implements ResultCallback {
        @Override
        public void onSuccess(int code,Object o) {
            try {
                // A wrong payload type fails the cast and goes to the points exception handler.
                PointsSummary returnedType = (PointsSummary) o;
                view.getUserPoints(returnedType);
            } catch (Exception e) {
                view.getUserPointsException("data convert exception.",e);
            }
        }
        @Override
        public void onError(int code,Object o) {
            view.getUserPointsErr(code);
        }
        @Override
        public void onException(String s, Throwable t) {
            view.getUserPointsException(s,t);
        }
    }

    private class OpenScratchCardCallback implements ResultCallback {
        @Override
        public void onSuccess(int code,Object o) {
            try {
                // Opening a card is answered with a VideoRewardResult, not a ScratchCard.
                VideoRewardResult returnedType = (VideoRewardResult) o;
                view.openScratchCard(returnedType);
            } catch (Exception e) {
                view.openScratchCardException("data convert exception.",e);
            }
        }
        @Override
        public void onError(int code,Object o) {
            // The error payload is dropped; only the code is passed on.
            view.openScratchCardErr(code);
        }
        @Override
        public void onException(String s, Throwable t) {
            view.openScratchCardException(s,t);
        }
    }
}
