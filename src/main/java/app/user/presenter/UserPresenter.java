/*
 * Connects the account screen to the user repository. Each public method forwards its arguments to
 * UserRepositoryImpl together with a fresh callback object. That callback turns the repository's
 * three outcomes (success with data, error with a code, exception with a message and throwable)
 * into calls on the matching AccountView methods. The presenter keeps no other state, so requests
 * can repeat or overlap, each with its own callback. Success handlers cast the untyped payload to
 * the entity they expect, and most of them route a failed cast to the view's exception method.
 */
package app.user.presenter;

import android.text.TextUtils;

import app.account2.AccountView;
import app.api.ResultCallback;
import app.quiz.QuizResponse;
import app.reward2.FenreVel;
import app.user.BindGoogleAccountEntity;
import app.user.CountdownEntity;
import app.user.data.UserRepository;
import app.user.data.UserRepositoryImpl;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.solnevo.money.duit.ui.account.entity.AppVerInfoEntity;

public class UserPresenter implements UserContract {

    /**
     * Created in the constructor and never replaced; every request goes through this one instance.
     */
    private UserRepository repository;
    /**
     * Receives every result; the inner callbacks reach it through the enclosing instance, which is
     * why they are non-static inner classes.
     */
    private AccountView view;

    public UserPresenter(AccountView view) {
        this.view = view;
        repository = new UserRepositoryImpl();
    }

    @Override
    public void bindInviteCode(String code) {
        repository.bindInviteCode(code, new BindInviteCallback());
    }

    @Override
    public void fetchFeedbackQaList() {
        repository.fetchFeedbackQaList(new FeedbackQaCallback());
    }

    @Override
    public void fetchFenreVelDetail() {
        repository.fetchFenreVelDetail(new FenreVelCallback());
    }

    @Override
    public void bindGoogleAccount(int appType, String appKey, String recaptchaToken, boolean force, GoogleSignInAccount account) {
        repository.bindGoogleAccount(appType, appKey, recaptchaToken, force, account, new GoogleLoginCallback());
    }

    @Override
    public void checkNewVersion() {
        repository.checkNewVersion(new CheckVersionCallback());
    }

    @Override
    public void fetchBindMasterCountdown() {
        repository.fetchBindMasterCountdown(new BindMasterCountdownCallback());
    }

    @Override
    public void logout() {
        repository.logout(new LogoutCallback());
    }


    /**
     * Passes no payload on success; errors forward only the code in what.
     */
    private class LogoutCallback implements ResultCallback {
        @Override
        public void onSuccess(int what, Object obj) {
            view.logout();
        }

        @Override
        public void onError(int what, Object obj) {
            view.logoutErr(what);
        }

        @Override
        public void onException(String s, Throwable throwable) {
            view.logoutException(s, throwable);
        }
    }


    /**
     * Decides whether an update exists from the returned AppVerInfoEntity. Unlike most handlers
     * here it has no try/catch, so a payload of another type, or null, throws out of onSuccess.
     */
    private class CheckVersionCallback implements ResultCallback {
        @Override
        public void onSuccess(int what, Object data) {
            AppVerInfoEntity vi = (AppVerInfoEntity) data;
            // An empty or null newVersion means nothing is offered. Otherwise only exact string
            // equality counts as current: with current "1.2.0", a new "1.2.0" gives noNewVersion,
            // while "1.2.1" or any other differing string goes to findNewVersion.
            if (TextUtils.isEmpty(vi.getNewVersion())) {
                view.noNewVersion();
            } else if (vi.getNewVersion().equals(vi.getCurVersion())) {
                view.noNewVersion();
            } else {
                view.findNewVersion(vi);
            }
        }

        @Override
        public void onError(int what, Object data) {
            view.checkNewVersionErr(what);
        }

        @Override
        public void onException(String s, Throwable throwable) {
            view.checkNewVersionException(s, throwable);
        }
    }

    private class FeedbackQaCallback implements ResultCallback {

        @Override
        public void onSuccess(int what, Object data) {
            try {
                // The catch covers a wrong payload type and a null payload, since null casts fine
                // but then fails on getQuestions().
                QuizResponse resp = (QuizResponse) data;
                view.getFeedbackQaList(resp.getQuestions());
            } catch (Exception e) {
                view.getFeedbackQaListException("data convert exception.", e);
            }
        }

        @Override
        public void onError(int what, Object data) {
            view.getFeedbackQaListErr(what);
        }

        @Override
        public void onException(String s, Throwable throwable) {
            view.getFeedbackQaListException(s, throwable);
        }
    }

    private class BindMasterCountdownCallback implements ResultCallback {

        @Override
        public void onSuccess(int what, Object data) {
            try {
                // A null payload casts without error and reaches the view as null.
                CountdownEntity resp = (CountdownEntity) data;
                view.getBindMasterCountdown(resp);
            } catch (Exception e) {
                view.getBindMasterCountdownException("data convert exception.", e);
            }
        }

        @Override
        public void onError(int what, Object data) {
            view.getBindMasterCountdownErr(what);
        }

        @Override
        public void onException(String s, Throwable throwable) {
            view.getBindMasterCountdownException(s, throwable);
        }
    }

    private class BindInviteCallback implements ResultCallback {

        @Override
        public void onSuccess(int what, Object data) {
            // The payload is ignored; the catch only guards against an exception thrown by the
            // view call itself.
            try {
                view.bindMasterInviteCode();
            } catch (Exception e) {
                view.bindMasterInviteCodeException("data convert exception.", e);
            }
        }

        @Override
        public void onError(int what, Object data) {
            view.bindMasterInviteCodeErr(what);
        }

        @Override
        public void onException(String s, Throwable throwable) {
            view.bindMasterInviteCodeException(s, throwable);
        }
    }

    private class FenreVelCallback implements ResultCallback {
        @Override
        public void onSuccess(int what, Object data) {
            try {
                FenreVel resp = (FenreVel) data;
                view.getFenreVelDetail(resp);
            } catch (Exception e) {
                view.getFenreVelDetailException("data convert exception.", e);
            }
        }

        @Override
        public void onError(int i, Object o) {
            view.getFenreVelDetailErr(i);
        }

        @Override
        public void onException(String s, Throwable throwable) {
            view.getFenreVelDetailException(s, throwable);
        }
    }

    private class GoogleLoginCallback implements ResultCallback {

        @Override
        public void onSuccess(int what, Object o) {
            try {
                // A conversion failure is reported with a null message here, where the other
                // handlers pass a fixed text.
                BindGoogleAccountEntity resp = (BindGoogleAccountEntity) o;
                view.bindGoogleAccountSuccess(resp);
            } catch (Exception e) {
                view.bindGoogleAccountException(null, e);
            }
        }

        @Override
        public void onError(int what, Object o) {
            view.bindGoogleAccountError(what);
        }

        @Override
        public void onException(String s, Throwable throwable) {
            view.bindGoogleAccountException(s, throwable);
        }
    }
}
