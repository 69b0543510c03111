package app.account2;

import com.solnevo.money.duit.ui.account.entity.AppVerInfoEntity;

import java.util.ArrayList;

import app.quiz.QuizItem;
import app.reward2.FenreVel;
import app.user.BindGoogleAccountEntity;
import app.user.CountdownEntity;

/**
 * The account screen, as app.user.presenter.UserPresenter reports to it.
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

    void findNewVersion(AppVerInfoEntity appVerInfoEntity);

    void noNewVersion();

    void checkNewVersionErr(int errCode);

    void checkNewVersionException(String errMsg, Throwable e);

    void logout();

    void logoutErr(int errCode);

    void logoutException(String errMsg, Throwable e);

    void loginByGoogleSuccess(BindGoogleAccountEntity loginEntity);

    void loginByGoogleError(int errCode);

    void loginByGoogleException(String errMsg, Throwable e);
}
