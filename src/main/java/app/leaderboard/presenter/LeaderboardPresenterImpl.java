/*
 * Turns a board number into a one-entry request, sends it through the ApiClient singleton and
 * routes the reply to the LeaderboardView held since construction. A success is cast to
 * LeaderboardDetail, and a failed cast is reported through the same exception callback as a
 * transport failure. The view therefore sees one of three outcomes per request: the detail, an
 * error code, or a message with its throwable.
 */
package app.leaderboard.presenter;

import java.util.HashMap;

import app.api.ApiClient;
import app.api.ResultCallback;
import app.leaderboard.LeaderboardDetail;
import app.taskpoint.LeaderboardView;

/**
 * Asks the server for the leaderboard of the given board and hands the reply to the view.
 */
public class LeaderboardPresenterImpl implements LeaderboardPresenter {

    private LeaderboardView view;

    public LeaderboardPresenterImpl(LeaderboardView view) {
        this.view = view;
    }

    @Override
    public void loadLeaderboard(int type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        ApiClient.getInstance().getLeaderboardDetail(params, new ResultCallback() {
            @Override
            public void onSuccess(int code, Object data) {
                // A reply of another type throws ClassCastException here and goes to the exception
                // callback; a null reply passes the cast and reaches the view as null.
                try {
                    view.getTaskPointLeaderboardDetail((LeaderboardDetail) data);
                } catch (Exception e) {
                    view.getTaskPointLeaderboardDetailException("data convert exception.", e);
                }
            }

            @Override
            public void onError(int code, Object data) {
                view.getTaskPointLeaderboardDetailErr(code);
            }

            @Override
            public void onException(String msg, Throwable t) {
                view.getTaskPointLeaderboardDetailException(msg, t);
            }
        });
    }
}
