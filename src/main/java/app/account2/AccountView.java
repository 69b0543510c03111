/*
 * Declares the account screen's callbacks, one set per request: a success method with the reply's
 * data, an Err method with the server's code and an Exception method with a message and a
 * throwable. The requests cover the feedback Q&A list, the countdown and binding of an inviter's
 * code, the FenreVel detail, the version check, logout and Google account binding. The version
 * check has two success outcomes, findNewVersion with the version data or noNewVersion.
 */
package app.account2;

import java.util.ArrayList;

import app.quiz.QuizItem;
import app.reward2.FenreVel;
import app.user.BindGoogleAccountEntity;
import app.user.CountdownEntity;
import com.solnevo.money.duit.ui.account.entity.AppVerInfoEntity;

/**
 * The account screen's callbacks: UserPresenter delivers each request's result, error code or
 * exception here.
 */
public interface AccountView {
    void getFeedbackQaList(ArrayList<QuizItem> feedbackQaList);

    void getFeedbackQaListErr(int errCode);

    void getFeedbackQaListException(String errMsg, Throwable e);

    void getBindMasterCountdown(CountdownEntity countdown);

    void getBindMasterCountdownErr(int errCode);

    void getBindMasterCountdownException(String errMsg, Throwable e);

    void bindMasterInviteCode();

    void bindMasterInviteCodeErr(int errCode);

    void bindMasterInviteCodeException(String errMsg, Throwable e);

    void getFenreVelDetail(FenreVel fenreVel);

    void getFenreVelDetailErr(int errCode);

    void getFenreVelDetailException(String errMsg, Throwable e);

    void checkNewVersionErr(int errCode);

    void checkNewVersionException(String errMsg, Throwable e);

    void findNewVersion(AppVerInfoEntity appVerInfoEntity);

    void noNewVersion();

    void logout();

    void logoutErr(int errCode);

    void logoutException(String errMsg, Throwable e);

    void bindGoogleAccountSuccess(BindGoogleAccountEntity loginEntity);

    void bindGoogleAccountError(int errCode);

    void bindGoogleAccountException(String errMsg, Throwable e);
}
