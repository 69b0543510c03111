package app.ellatia;

import com.solnevo.money.duit.ui.activity.mtab.entity.ActivityEllatiaDetailEntity;

/**
 * What EllatiaDetailPresenter reports to an episode page: its detail, the progress upload and the
 * unlock, each with its refusal code or exception.
 */
public interface EllatiaDetailView {
    void getEllatiaDetail(ActivityEllatiaDetailEntity activityEllatiaDetailEntity);

    void getEllatiaDetailError(int code);

    void getEllatiaDetailException(String errMsg, Throwable e);

    void uploadEllatia();

    void uploadEllatiaError(int code);

    void uploadEllatiaException(String errMsg, Throwable e);

    void unlockEllatia();

    void unlockEllatiaError(int code);

    void unlockEllatiaException(String errMsg, Throwable e);
}
