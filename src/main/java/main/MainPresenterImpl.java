/*
 * Issues the home screen's server requests through ApiClient and routes each reply to the matching
 * AdCallback method. Each request gets its own ViewCallback: its success() casts the data for the
 * view, and onSuccess turns a cast or view failure into that callback's onException. Requests run
 * independently and share only the view field. loadFirstExchangeAlerts fires two requests at once,
 * so their replies can arrive in either order.
 */
package main;

import ad.callback.AdCallback;
import app.api.ApiClient;
import app.api.ResultCallback;
import app.leaderboard.LeaderboardReward;
import app.model.FloatBannerWrapper;
import app.reward2.FenreVelReward;
import app.user2.ActionResult;
import app.user.PointsSummary;
import app.user2.FirstExchangeEntity;
import app.user2.InterstitialAd;
import app.user2.UserInfo;

import java.util.HashMap;

public class MainPresenterImpl implements MainPresenter {

    /**
     * Every callback calls into it, so it must stay non-null for as long as requests can reply.
     */
    private AdCallback view;

    public MainPresenterImpl(AdCallback view) {
        this.view = view;
    }

    @Override
    public void refreshUserInfo() {
        // Sends no parameters. A reply that is not a UserInfo reaches getUserInfosException
        // through ViewCallback; getUserInfosErr only receives server error codes.
        ApiClient.getInstance().getUserInfo(null, new ViewCallback() {
            void success(Object data) {
                view.getUserInfos((UserInfo) data);
            }

            public void onError(int code, Object data) {
                view.getUserInfosErr(code);
            }

            public void onException(String msg, Throwable t) {
                view.getUserInfosException(msg, t);
            }
        });
    }

    @Override
    public void loadPoints() {
        // A reply that is not a PointsSummary goes to getUserPointsException, not
        // getUserPointsErr.
        ApiClient.getInstance().getPoints(null, new ViewCallback() {
            void success(Object data) {
                view.getUserPoints((PointsSummary) data);
            }

            public void onError(int code, Object data) {
                view.getUserPointsErr(code);
            }

            public void onException(String msg, Throwable t) {
                view.getUserPointsException(msg, t);
            }
        });
    }

    @Override
    public void loadInterstitial() {
        ApiClient.getInstance().getInterstitialDetail(null, new ViewCallback() {
            void success(Object data) {
                view.getInterstitialDetailSuccess((InterstitialAd) data);
            }

            public void onError(int code, Object data) {
                view.getInterstitialDetailErr(code);
            }

            public void onException(String msg, Throwable t) {
                view.getInterstitialDetailException(msg, t);
            }
        });
    }

    @Override
    public void clickInterstitial(InterstitialAd interstitialAd) {
        HashMap<String, String> params = new HashMap<>();
        // The ad, its task and its rule are read before the request is made, so all three must be
        // non-null. Both ids go as decimal strings.
        params.put("task_id", String.valueOf(interstitialAd.getTask().getTaskId()));
        params.put("interstitial_rule_id", String.valueOf(interstitialAd.getRule().getId()));
        ApiClient.getInstance().clickInterstitial(params, new ViewCallback() {
            void success(Object data) {
                // Passes the same InterstitialAd back with the result, so the view knows which ad
                // the action result belongs to.
                view.clickInterstitialSuccess(interstitialAd, (ActionResult) data);
            }

            public void onError(int code, Object data) {
                view.clickInterstitialErr(code);
            }

            public void onException(String msg, Throwable t) {
                view.clickInterstitialException(msg, t);
            }
        });
    }

    @Override
    public void closeInterstitial(String interstitialRuleId) {
        HashMap<String, String> params = new HashMap<>();
        // The rule id goes into the map as given. A null id becomes a null value, which HashMap
        // allows.
        params.put("interstitial_rule_id", interstitialRuleId);
        ApiClient.getInstance().closeInterstitial(params, new ViewCallback() {
            void success(Object data) {
                // The reply data is not read, so no cast can fail on this path.
                view.closeInterstitialSuccess();
            }

            public void onError(int code, Object data) {
                view.closeInterstitialErr(code);
            }

            public void onException(String msg, Throwable t) {
                view.closeInterstitialException(msg, t);
            }
        });
    }

    @Override
    public void loadFenreVelReward() {
        ApiClient.getInstance().getFenreVelReward(null, new ViewCallback() {
            void success(Object data) {
                // A reply that is not a FenreVelReward goes to getFenreVelRewardException through
                // ViewCallback.
                view.getFenreVelReward((FenreVelReward) data);
            }

            public void onError(int code, Object data) {
                view.getFenreVelRewardCodeErr(code);
            }

            public void onException(String msg, Throwable t) {
                view.getFenreVelRewardException(msg, t);
            }
        });
    }

    @Override
    public void loadLeaderboardReward() {
        ApiClient.getInstance().getLeaderboardReward(null, new ViewCallback() {
            void success(Object data) {
                // A reply that is not a LeaderboardReward goes to getLeaderboardRewardException,
                // not the code-error method.
                view.getLeaderboardRewardSuccess((LeaderboardReward) data);
            }

            public void onError(int code, Object data) {
                view.getLeaderboardRewardCodeErr(code);
            }

            public void onException(String msg, Throwable t) {
                view.getLeaderboardRewardException(msg, t);
            }
        });
    }

    @Override
    public void loadFirstExchangeAlerts() {
        // Starts the first of two independent requests. Each alert has its own success, error and
        // exception methods, so a failure of one does not stop or hide the other.
        ApiClient.getInstance().getFirstExchangeAlert(null, new ViewCallback() {
            void success(Object data) {
                view.getFirstExchange((FirstExchangeEntity) data);
            }

            public void onError(int code, Object data) {
                view.getFirstExchangeCodeErr(code);
            }

            public void onException(String msg, Throwable t) {
                view.getFirstExchangeException(msg, t);
            }
        });
        // Sent right after the first request without waiting for its reply. Both alerts parse into
        // FirstExchangeEntity but reach different view methods.
        ApiClient.getInstance().getFirstInviteExchangeAlert(null, new ViewCallback() {
            void success(Object data) {
                view.getFirstInviteExchange((FirstExchangeEntity) data);
            }

            public void onError(int code, Object data) {
                view.getFirstInviteExchangeCodeErr(code);
            }

            public void onException(String msg, Throwable t) {
                view.getFirstInviteExchangeException(msg, t);
            }
        });
    }

    @Override
    public void loadFloatBanner() {
        ApiClient.getInstance().getFloatBanner(null, new ViewCallback() {
            void success(Object data) {
                // A reply that is not a FloatBannerWrapper is routed to
                // getActivityFloatBannerException.
                view.getActivityFloatBanner((FloatBannerWrapper) data);
            }

            public void onError(int code, Object data) {
                view.getActivityFloatBannerErr(code);
            }

            public void onException(String msg, Throwable t) {
                view.getActivityFloatBannerException(msg, t);
            }
        });
    }

    /**
     * Hands a success to success(); a reply that is not the expected type goes to onException.
     */
    private abstract static class ViewCallback implements ResultCallback {
        /**
         * Catches Exception rather than Throwable, so an Error thrown inside success() still
         * propagates to the caller.
         */
        @Override
        public void onSuccess(int code, Object data) {
            try {
                success(data);
            } catch (Exception e) {
                // Calls the anonymous subclass's own onException, so the message reaches that
                // request's exception method on the view.
                onException("data convert exception.", e);
            }
        }

        /**
         * Each implementation casts data to its request's result type and hands it to the view.
         * Both steps may throw, and onSuccess catches either.
         */
        abstract void success(Object data);
    }
}
